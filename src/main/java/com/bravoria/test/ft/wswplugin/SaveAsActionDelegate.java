/*
 * Delegate that opens the Save Script As wizard through SaveScriptAsActionDelegate.run.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.action.IAction;

public class SaveAsActionDelegate extends AbstractScriptModifyActionDelegate 
{   
	public void run (IAction act)
	{
		SaveScriptAsActionDelegate.run();
	}
}
