/*
 * Enables testing for the default environments inside a non-cancellable progress dialog. On
 * Windows it first sets the foreground lock timeout, then it enables the running Java, the browser
 * Java plug-in and every listed browser against the current configuration, and finally stores that
 * configuration. run loads the configuration into a field that the set methods read, so it must be
 * set before they run. Each completed step reports 250 units of work, and any exception is shown
 * in an error dialog.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.enabler.Enabler;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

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

public class EnableDefaultEnvironventsAction extends Action implements IWorkbenchWindowActionDelegate
{

	/**
	 * Loaded inside the progress runnable before any set method uses it; null until run has
	 * started.
	 */
	private Configuration configuration;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

    /**
     * Lets the same work run when invoked as a workbench window action.
     */
    public void run(IAction action)
    {
        run();
    }
    
	public void run() 
	{
		IRunnableWithProgress runnable = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor)
				throws InvocationTargetException
			{
				try
				{
					// Budgets six steps of 250 units each; every enabled environment reports
					// worked(250).
					monitor.beginTask(Message.fmt("wsw.plugin.enablingenvironments"), 6*250);
					monitor.subTask(Message.fmt("wsw.plugin.enablingenvironments"));
					
					configuration=ConfigurationManager.getCurrentConfig();
					setOSEnvironment(monitor);
					setJavaEnvironment(monitor);
					setJavaAppletEnvironment(monitor);
					setBrowserEnvironments(monitor);
					
					monitor.subTask(Message.fmt("wsw.plugin.enablingenvironments"));
					ConfigurationManager.storeCurrentConfig();
				}
				catch (RationalTestException e)
				{
					throw e;
				}
				finally
				{
					monitor.done();
				}
			}
		};
						
		try
		{
			// Forked to a background thread and not cancellable; exceptions from the runnable
			// reach the catch below wrapped in InvocationTargetException.
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true /*fork*/, false /*cancelable*/, runnable);
		}
		catch (Exception e)
		{
			Throwable t = e;
			if (e instanceof InvocationTargetException && ((InvocationTargetException)e).getTargetException() != null)
				t = ((InvocationTargetException)e).getTargetException();
			MessageDialog.openError(RftUIPlugin.getShell(), 
				Message.fmt("wsw.tool_title"), //$NON-NLS-1$
				Message.fmt("wsw.plugin.enablingenvironments.error", t.toString(), t.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
		}
	
	}
	
	private void setOSEnvironment(IProgressMonitor monitor)
	{
        if (OperatingSystem.isWindows()) 
        {
	        monitor.subTask(Message.fmt("wsw.plugin.settingflt"));
            // If setting the timeout fails, the step ends without reporting work.
            try { OperatingSystem.setForegroundLockTimeout(0); }
            catch (Exception e) { return; }
            monitor.worked(250);
        }
	}

	
	private void setJavaEnvironment(IProgressMonitor monitor)
    {
        // Enables the JVM that this workbench itself runs on.
        String javaPath = System.getProperty("java.home"); //$NON-NLS-1$
        if (null != javaPath)
        {
			monitor.subTask(Message.fmt("wsw.plugin.enablingenvironment", javaPath));
			Enabler.enableNoUI(javaPath, configuration);
			monitor.worked(250);
        }
    }
	
	
	private void setJavaAppletEnvironment(IProgressMonitor monitor)
	{
        if (OperatingSystem.isWindows()) 
        {
        	String appletViewerPath = null;
        	// If the lookup fails, the applet step is skipped; a null path also enables nothing.
        	try { appletViewerPath = OperatingSystem.getBrowserJavaPluginFilePath(); }
        	catch (Exception e) { return; }
            if (appletViewerPath != null)
            {
				monitor.subTask(Message.fmt("wsw.plugin.enablingenvironment", appletViewerPath));
				Enabler.enableNoUI(appletViewerPath, configuration);
				monitor.worked(250);
            }
        }
	}
	
	private void setBrowserEnvironments(IProgressMonitor monitor)
	{
        if (OperatingSystem.isWindows()) 
        {
        	String bpaths = OperatingSystem.getAllBrowsers();
            // A null or blank browser list means there is nothing to enable.
            if (bpaths == null) return;
            if (bpaths.trim().equals("")) return; //$NON-NLS-1$

            // A trailing separator is appended so the loop also picks up the last entry: a;b
            // becomes a;b; and yields a, then b.
            StringBuffer buf = new StringBuffer(bpaths);
            buf.append(';');
            String tmpPath = buf.toString();
            int i=0;
            int semiColon=tmpPath.indexOf(';');
            while (semiColon != -1)
            {
            	String s;
                s = tmpPath.substring(i,semiColon);
				monitor.subTask(Message.fmt("wsw.plugin.enablingenvironment", s));
				Enabler.enableNoUI(s, configuration);
				monitor.worked(250);
                // Moves past the separator before searching for the next one.
                i = semiColon+1;
                semiColon = tmpPath.indexOf(';', i);
            }
        }
	} // private void setBrowserEnvironments()

}
