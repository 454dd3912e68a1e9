/*
 * Generates a system report from the workbench and tells the user where it was written. run()
 * hands SystemReport.run() to a progress dialog. When that returns normally, it shows an
 * information dialog with the report's output file path. When it fails, it shows an error dialog
 * with the underlying cause. The action delegate entry point forwards to run(), and the other
 * delegate methods do nothing.
 */
package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.application.SystemReport;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Triggers the system report generator.
 */
public class SystemCheckAction extends Action implements IWorkbenchWindowActionDelegate {
	
    /**
     * A single SystemReport per action instance is reused on every run; the same object both runs
     * and later supplies the output path shown to the user.
     */
    private SystemReport report = new SystemReport();

	private FtDebug debug = new FtDebug("wswplugin"); //$NON-NLS-1$
	
	/** Run the action. */
    public void run() {
        // The runnable never reads the monitor, so it reports no progress and does not itself
        // check for cancellation.
        IRunnableWithProgress r = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                report.run();
            }
        };
        try {
            ProgressMonitorDialog d = new ProgressMonitorDialog(RftUIPlugin.getShell());
            // fork=true runs the report on a separate thread while the dialog keeps the UI
            // responsive, cancelable=true offers a cancel button, and the call blocks until the
            // runnable ends.
            d.run(true, true, r);
            // Reached only if the progress dialog returned without throwing; the parent shell is
            // null here, unlike the error dialog below.
            MessageDialog.openInformation(null, 
                    Message.fmt("systemcheck.completetitle"), //$NON-NLS-1$
                    Message.fmt("systemcheck.completemessage", report.getOutputFilePath())); //$NON-NLS-1$
        } catch (Exception e) {
		    // Debug output is written only when debugging is on; failures other than a cancel are
		    // reported in an error dialog.
		    if( FtDebug.DEBUG ) {
		        debug.error("Unable to create System Report "+e.getMessage()); //$NON-NLS-1$
		        debug.stackTrace("Error creating system report", e, 0); //$NON-NLS-1$
		    }
		    if( !(e instanceof InterruptedException) ) {
		        // The progress dialog wraps exceptions thrown by the runnable in
		        // InvocationTargetException, so the wrapped cause is shown instead; e.g. a
		        // RuntimeException from report.run() appears as itself rather than as the wrapper.
		        Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
		        MessageDialog.openError(RftUIPlugin.getShell(), "System Report", //$NON-NLS-1$
		                "Unable to create System Report: " + cause); //$NON-NLS-1$
		    }
        }
    }

    /**
     * Delegate entry point: the proxy action argument is ignored and the work goes through run().
     */
    public void run(IAction action) {
        run();
    }


    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {}

    /* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
    public void init(IWorkbenchWindow window) {}

    /* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
    public void selectionChanged(IAction action, ISelection selection) {}

}
