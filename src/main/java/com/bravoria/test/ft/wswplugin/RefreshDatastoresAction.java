/*
 * Refreshes every workspace project that has the plugin's nature, treating each project's location
 * on disk as a datastore directory. A project whose directory is gone is reported in an error
 * dialog and removed from the workspace. The remaining projects become the selection for a
 * standard Eclipse RefreshAction, and the test explorer is updated afterwards. When doRefresh is
 * true, each remaining datastore also has its registration status checked (only if logged in) and
 * its definition reloaded.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class RefreshDatastoresAction extends Action implements IWorkbenchWindowActionDelegate
{
	private Shell shell;
	/**
	 * When false, run still rebuilds the refresh selection but skips the registration check and
	 * the definition reload; it defaults to true.
	 */
	private boolean doRefresh = true;

	public RefreshDatastoresAction() 
	{
		// The no-argument constructor sets no label, icon or tooltip; it only takes the shell from
		// the plugin.
		shell = RftUIPlugin.getShell();
	}

	public RefreshDatastoresAction(Shell shell) 
	{
		super(Message.fmt("wsw.refreshdatastoresaction.title"));
		this.shell = shell;
		setImageDescriptor(RftUIImages.REFRESH_ICON);
		setToolTipText(Message.fmt("wsw.refreshdatastoresaction.desc"));
        WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".refreshdatastoresaction"});
	}

	public void dispose()
	{
	}
	
	public void init(IWorkbenchWindow window)
	{
	}
    
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}
	
	public void run(IAction action) 
	{
       // The proxy action is ignored; this does exactly what the plain run does.
       run();
	}
	
	public void run() 
	{
       RefreshAction action = new RefreshAction(shell);
       IProject[] projects = RftUIPlugin.getWorkspace().getRoot().getProjects();
       List sel = new ArrayList();
       TestManager tm = TestManager.getInstance();

       try
       {
			for (int i = 0; i < projects.length; i++)
			{
				if (projects[i].isOpen() && projects[i].hasNature(IRftUIConstants.NATURE_ID))
				{
					// The project location, as an OS path, is used as the datastore path for the
					// existence check and for the registration and reload calls.
					String datastoreLocation = ((IResource)projects[i]).getLocation().toOSString();
					
					// Make sure the datastore hasn't been deleted (i.e., that we still have a physical datastore).
					File testfile = new File(datastoreLocation);
					if (testfile.exists())
					{
						sel.add(projects[i]);
	
						// Is this refresh optional.
						if (doRefresh) {
							// Update datastore registration
							if (tm != null && tm.isLoggedIn())
								tm.getDatastoreRegisterationStatus(datastoreLocation);
	
							// Reload the datastore definition
							DatastoreDefinition.get(datastoreLocation, true, true);
						}
					} else {
						// The datastore doesn't exist, so delete the project.
						final String sProject = projects[i].getName();
						// syncExec blocks until the dialog is closed, so the project is deleted
						// only after the user has seen the message.
						RftUIPlugin.getDisplay(RftUIPlugin.getShell()).syncExec(new Runnable() {
							public void run() 
							{
								MessageDialog.openError(RftUIPlugin.getShell(),
									Message.fmt("wsw.tool_title"),
									Message.fmt("wsw.cantfind_datastore",sProject));
							}});
						// Removes the project from the workspace without deleting its contents
						// (false), with force (true) and no progress monitor.
						projects[i].delete(false, true, null);
					}
				}
			}
       } catch(CoreException e) {
		   // Stop scanning on failure; the refresh below still runs.
       }

       // Only projects whose directory exists are refreshed; if a CoreException ended the scan
       // early, only those collected before it are included.
       action.selectionChanged(new StructuredSelection(sel.toArray()));
       action.run();

       TestExplorerPart.update();
	}

	/**
	 * Specify the refresh option
	 *
	 * @param doRefresh true == force full refresh; false == don't force full refresh.
	 */
	public void setRefreshOption(boolean doRefresh)
	{
		this.doRefresh = doRefresh;
	}

	/**
	 * Sets a refresh option by number: option 2 is the full refresh that setRefreshOption(boolean)
	 * sets; option 1, the refresh of the workspace projects, always runs.
	 */
	public void setRefreshOption(int option, boolean value)
	{
		if (option == 2)
			this.doRefresh = value;
	}
}
