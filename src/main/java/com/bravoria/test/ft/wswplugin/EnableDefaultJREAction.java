package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.FtClientManager;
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
 * This type defines the workbench action that enables the default JRE,
 * showing the progress in a dialog.
 * 
 * It is not intended to be instantiated by an application.
 * 
 * @see rational_ide
 */
public class EnableDefaultJREAction extends Action implements IWorkbenchWindowActionDelegate {
	/** the debug instance for this type */
	private static FtDebug debug = new FtDebug("enableDefGRE");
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
		// The whole operation is one client call. The monitor is only closed, never given a task
		// or work units.
		IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					FtClientManager.getClient("", false).enableDefaultJRE();
				} catch (RationalTestException x) {
					throw x;
				} finally {
					// The monitor is closed whether the client call returns or throws.
					monitor.done();
				}
			}
		};
		try {
			// Because fork is true, the call runs off the UI thread. Because cancelable is false,
			// the user cannot stop it.
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true, false, operation);
		} catch (Exception x) {
			String title = Message.fmt("wsw.enabledefaultenvironmentsaction.problems");
			messageDialog.showThrowableAsErrorDetail(title, x);
		}
	}
}
