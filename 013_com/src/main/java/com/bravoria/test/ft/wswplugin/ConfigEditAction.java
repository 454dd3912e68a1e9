/*
 * Workbench action that opens the application configuration editor through the FT client, starting
 * a new thread on each run so that the call happens off the caller's thread. The constructor
 * attaches a context-help id built from the plugin id.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class ConfigEditAction extends Action implements IWorkbenchWindowActionDelegate {

	public ConfigEditAction() {
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".configeditaction"});
	}

	public void dispose() {
	}
	public void init(IWorkbenchWindow window) {
	}
	public void selectionChanged(IAction action, ISelection selection) {
	}
	public void run(IAction action) {
		// Delegate calls and plain action calls both end in the same thread start, so they behave
		// the same.
		run();
	}
	public void run() {
		(new ConfigEditThread(this)).start();
	}

	static class ConfigEditThread extends Thread {
		private final ConfigEditAction owner;

		ConfigEditThread(ConfigEditAction owner) {
			super();
			this.owner = owner;
		}
		public void run() {
			RftUIPlugin.getFtClient("", false).editApplications(null, true);
		}
	}
}
