package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This type defines the workbench action that enables the default
 * environments, showing the progress in a dialog.
 * 
 * It is not intended to be instantiated by an application.
 * 
 * @see rational_ide
 */
public class EnableDefaultEnvironmentsAction extends Action implements IWorkbenchWindowActionDelegate {
	/** the debug instance for this type */
	private static FtDebug debug = new FtDebug("enableDefEnv");
	/** used for the progress indicator */
	private static final int PROGRESS_SIZE = 1500;
	/** the unifying error message instance */
	private static final UIMessage messageDialog = new UIMessage();
	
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
		run();
	}
	/**
	 * @see IAction#run()
	 */
	public void run() {
		// The 1500-unit budget is spent as 100 units after the setup step and at most 1400 units
		// across the environments.
		IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					monitor.beginTask(Message.fmt("wsw.plugin.enablingenvironments"), PROGRESS_SIZE);
					if (OperatingSystem.isWindows()) {
						monitor.subTask(Message.fmt("wsw.plugin.settingflt"));
						try {
							// A failure here is ignored, so enabling still goes ahead.
							OperatingSystem.setForegroundLockTimeout(0);
						} catch (Exception x) {
						}
					
					}
					monitor.subTask(Message.fmt("wsw.plugin.enablingenvironments"));
					int workfactor = 100;
					monitor.worked(workfactor);
					rational_ft_client client = FtClientManager.getClient("", false);
					int count = client.getDefaultEnvironmentsCount();
					// the remaining 1400 units are split between the environments
					workfactor = 0;
					// With no environments the share stays 0 and the loop below never runs, which
					// also avoids dividing by zero.
					if (count != 0) {
						// This is integer division. With 3 environments each gets 1400 / 3 - 1 =
						// 465 units, 1395 in all, so the total stays under PROGRESS_SIZE.
						workfactor = Math.round(1400 / count) -1;
					}
					for (int i = 0 ; i < count ; i++) {
						// Each call enables one environment, and its result is formatted into the
						// subtask label. It is called exactly count times.
						monitor.subTask(Message.fmt("wsw.plugin.enablingenvironment", client.enableNextDefaultEnvironment()));
						monitor.worked(workfactor);
					}
					monitor.subTask(Message.fmt("wsw.plugin.enablingenvironments"));				
				} catch (RationalTestException x) {
					throw x;
				} finally {
					// This runs on success and on failure, so the dialog's progress always
					// finishes.
					monitor.done();
				}
			}
		};
		try {
			// Because fork is true, the operation runs off the UI thread. Because cancelable is
			// false, the user cannot stop it midway.
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true, false, operation);
		} catch (Exception x) {
			String title = Message.fmt("wsw.enabledefaultenvironmentsaction.problems");
			messageDialog.showThrowableAsErrorDetail(title, x);
		}
	}
}
