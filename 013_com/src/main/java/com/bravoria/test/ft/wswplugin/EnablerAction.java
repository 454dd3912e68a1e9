/*
 * Starts environment enablement on its own thread each time the action is invoked, either directly
 * or as a workbench window action delegate, so the caller does not wait for the client to finish.
 * The delegate lifecycle methods do nothing.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class EnablerAction extends Action implements IWorkbenchWindowActionDelegate
{
	public EnablerAction()
	{
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".enableraction"});
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		run();
	}

	public void run()
	{
		
		new EnablerThread(this).start();
	}




	static class EnablerThread extends java.lang.Thread
	{
		private final EnablerAction owner;

		EnablerThread(EnablerAction _owner)
		{
			owner = _owner;
		}

		public void run()
		{
			// Runs on the new thread; the client is looked up with an empty project name before
			// enableEnvironment is called.
			RftUIPlugin.getFtClient("", false).enableEnvironment (null, true);
		}
	}
}
