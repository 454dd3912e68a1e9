package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

/**
 * This action is used to update checked out files
 */
public class UpdateCMButtonAction extends AbstractCMButtonAction
{
	protected UpdateCMCoreAction	updateCMCoreAction	= null;

	public UpdateCMButtonAction()
	{
		// One core action is created per button and reused for every click, keeping the shell
		// current at construction.
		updateCMCoreAction = new UpdateCMCoreAction(RftUIPlugin.getShell());
	}

	/**
	 * Implement abstract function from parent class
	 */
	public ICMCoreAction getCoreAction()
	{
		return updateCMCoreAction;
	}
}
