package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.services.ide.EnablerService;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This type defines the workbench action that opens the application
 * configuration editor.
 * 
 * It is not intended to be instantiated by an application.
 * 
 * @see rational_ide
 */
public class ConfigEditAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * ConfigEditAction constructor.
	 */
	public ConfigEditAction() {
		// The help context id is built from PLUGIN_ID, so renaming the plugin id changes this id
		// too.
		WorkbenchHelp.setHelp(this, IRftUIConstants.PLUGIN_ID + ".configeditaction");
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
		// When this returns false, nothing is started and the operation is not marked started.
		if (EnablerService.ensureEnablerClosed(new UIMessage(), 1)) {
			// this means that the enabler closed OK, and it is safe for us
			rational_ide.getIDE().setOperationStarted();
			
			// The editor call runs on its own thread, so the workbench action returns without
			// waiting for it.
			ConfigEditThread eketh = new ConfigEditThread(this);
			eketh.start();
		}
	}
	
	static class ConfigEditThread extends Thread {
		private final ConfigEditAction action;
		
		public ConfigEditThread(ConfigEditAction action) {
			this.action = action;
			// This is a daemon thread, so an editor call still in progress does not keep the JVM
			// running at exit.
			setDaemon(true);
		}
		
		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			
			FtClientManager.getClient("", false).editApplications(null, true);
			
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}
}
