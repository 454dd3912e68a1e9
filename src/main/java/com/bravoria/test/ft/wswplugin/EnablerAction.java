package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.services.ide.AppToolService;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This type defines the workbench action that opens the environment enabler.
 * 
 * It is not intended to be instantiated by an application.
 * 
 * @see rational_ide
 */
public class EnablerAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * EnablerAction constructor.
	 */
	public EnablerAction() {
		WorkbenchHelp.setHelp(this, IRftUIConstants.PLUGIN_ID + ".enableraction");
	}
	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}
	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// The delegate entry point and the plain Action entry point share one body.
		run();
	}
	/**
	 * @see IAction#run()
	 */
	public void run() {
		// Only when the application tool is confirmed closed does the action mark an operation
		// started and launch the enabler. Otherwise it does nothing.
		if (AppToolService.ensureAppToolClosed(new UIMessage(), 1)) {
			// this means that the application tool closed OK, and it is safe for us
			rational_ide.getIDE().setOperationStarted();
			
			// The enabler runs off the calling thread, so the workbench action returns at once.
			EnablerThread eketh = new EnablerThread(this);
			eketh.start();
		}
	}
	
	static class EnablerThread extends Thread {
		private final EnablerAction action;
		
		public EnablerThread(EnablerAction action) {
			this.action = action;
			// This is a daemon thread, so an enabler call still in progress does not keep the JVM
			// running at exit.
			setDaemon(true);
		}
		
		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			
			FtClientManager.getClient("", false).enableEnvironment(null, true);
			
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}
}
