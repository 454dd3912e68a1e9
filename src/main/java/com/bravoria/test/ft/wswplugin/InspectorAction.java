/*
 * A workbench action that runs the object inspector tool without blocking the caller. Both run
 * entry points mark the IDE operation as started, and a daemon thread then runs the inspector and
 * marks the operation completed.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Inspector Action delegate class
 */
public class InspectorAction  extends Action  implements IWorkbenchWindowActionDelegate
{
	public InspectorAction()
	{
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.inspectoraction"); //$NON-NLS-1$
		
	}
	
	public void dispose()
	{
	}

	/**
	 * @param window
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * @param action
	 * @param selection
	 */
	public void selectionChanged(IAction action, ISelection selection){}

	/**
	 * @param action
	 */
	public void run(IAction action){ run();}

	class RunInspectorThread extends Thread 
	{	
		public RunInspectorThread() {
			// As a daemon thread, it does not keep the JVM alive while the inspector call is still
			// running.
			setDaemon(true);
		}
		public void run()
		{
			GlobalFtDebugLogging.logThreadStart(this);
			FtClientManager.getClient("", false).runTestObjectInspectorTool(true); //$NON-NLS-1$
			
			// This pairs with the setOperationStarted call in run(), and it is reached only after
			// runTestObjectInspectorTool returns.
			rational_ide.getIDE().setOperationCompleted();
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}
	
	public void run()
	{
			rational_ide.getIDE().setOperationStarted();
			new RunInspectorThread().start();
	}
	
}
