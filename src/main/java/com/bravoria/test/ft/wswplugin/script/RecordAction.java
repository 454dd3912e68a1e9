package com.bravoria.test.ft.wswplugin.script;

/**
 * action which records a new script
 */
public class RecordAction extends NewScriptAction
{
	public RecordAction()
	{
		// Only this false argument distinguishes this action from its NewScriptAction base.
		super(false);
	}
}
