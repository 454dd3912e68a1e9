package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Update wizard 1st and only page
 */
public class UpdatePage extends BaseCMActionPage implements Listener
{
	private IStructuredSelection m_selection = null;
	/**
	 * Projects from the selection, rebuilt by checkDatastores on every finish.
	 */
	private Vector			datastoreList = new Vector(20);

	public UpdatePage(String pageId, IWorkbench workbench, IStructuredSelection selection)
	{
		super(pageId, workbench, selection);

		// Must exist before createControl, which builds its controls from it.
		m_listPart = new CMListPart(this);

		// give list box a header description
		m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.updatepage"));
		// make header bigger
		m_listPart.setCheckboxHeaderSize(12);

		// always have update selected
		setPageComplete(true);
		// createControl hands this selection to the list part.
		m_selection = selection;
	}

	public void setVisible(boolean visible)
 	{
 		super.setVisible(visible);
 	}


	// create controls
    public void createControl(Composite parent)
    {
        Composite topComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
        topComposite.setLayout(layout);
        topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // create controls from list part
		m_listPart.createControl(topComposite, ISelectionItem.UPDATE_OPERATION, m_selection);

        setControl(topComposite);
        // this page is always complete
        setPageComplete(validatePage());
        Dialog.applyDialogFont(topComposite);        
        RftUIPlugin.getHelpSystem().setHelp(topComposite, "com.bravoria.test.ft.wswplugin.updatepage");
    }

	// update the selected items, then check the versions of selected datastores
	public boolean performFinish()
	{
        // create list of checked files
		List selectionList = getSelectionList();

        // collect the selected datastores
		checkDatastores();   
		
		
		// process the list of files
		Iterator i = selectionList.iterator();
		boolean bInterrupted = false;
		
		while(i.hasNext() && bInterrupted == false)
		{
			final ISelectionItem si = (ISelectionItem) i.next();
			
			// see if we should process (all datapools perhaps)
			if(!si.shouldBeProcessed())
				continue;
				
			// the actual update is run within this operation so the user can interrupt the process
			WorkspaceModifyOperation op = new WorkspaceModifyOperation(){
				protected void execute(IProgressMonitor monitor) throws CoreException
				{
					try
					{
						// Progress runs from 0 to 100; done() sits in finally so the monitor ends
						// even if run or refresh throws.
						monitor.beginTask("", 100);
						si.run(monitor);
						si.refresh(monitor);
					}
					finally
					{
						monitor.done();
					}
				}  
			}; 
			
			try
			{
				// run the operation through the container (allows user interrupt)
				(getContainer()).run(true, true, op);
			}
			catch(InterruptedException e)
			{
				// Cancelling from the dialog stops processing of all remaining items.
				bInterrupted = true;
			}
			catch(InvocationTargetException e)
			{	
				Throwable rationalException = e.getTargetException();
				// A CM interrupt is handled like a cancel with no error dialog; any other failure
				// is reported and the loop continues.
				boolean bIsInterrupt = rationalException instanceof RationalCMInterruptedException;
				if(bIsInterrupt == false)
				{
					String sError = Message.fmt("wsw.update_cm_problems");
					new UIMessage().showThrowableAsErrorDetail(sError, rationalException);
				}
				else 
					bInterrupted = true;
			}
		}
		
		// Version checks run even after an interrupt, on the projects collected before the updates
		// started.
		if (datastoreList.size() > 0)
		{
			Iterator elements = datastoreList.iterator();
			while (elements.hasNext())
			{
				Object o = elements.next();
				if (o instanceof IResource)
				{
					IResource resource = (IResource) o;
					switch(resource.getType())
					{
						case IResource.PROJECT:
							checkDatastoreVersion(resource);	
							break;
					}	
				}
			}
			// Both paths return true, so the wizard always closes.
			return true;
		}
		return true;
	}

	// handleevent allows for extra processing that may be needed
	public void handleEvent(Event ev)
	{
		// Completeness is recomputed on every list event.
		setPageComplete(validatePage());
	}
	
	// collect all selected datastores
	private void checkDatastores()
	{
		// start fresh
		datastoreList.clear();
		
		Iterator elements = m_selection.iterator();
		boolean bInterrupted = false;

		while (elements.hasNext() && bInterrupted == false)
		{
			Object o = elements.next();
			if (o instanceof IResource)
			{
				IResource resource = (IResource) o;
				switch(resource.getType())
				{
					case IResource.PROJECT:
						// Only projects are kept; other resources in the selection are ignored.
						datastoreList.addElement(resource);
					break;
				}
			}
		}	
	}		
	
	// check datastore version of project and remove it if not compatible
	private void checkDatastoreVersion(IResource resource)
	{
		// A major version that differs from the current one removes the project and its logstore
		// from the workspace. delete(false, true, null) forces the removal but leaves the contents
		// on disk.
		String sDatastoreLocation = resource.getProject().getLocation().toOSString();
		DatastoreDefinition datastore = DatastoreDefinition.get(sDatastoreLocation);	
		if (datastore.compareMajorVersion() != 0)
		{
			IProject logstore;
			IProject project;
			try
			{
				// Remove the datastore (project) and its logstore from the 
				// workspace.  However, leave the underlying directories alone.
 				project = (IProject)resource;
 				// Resolve the logstore before the project is removed from the workspace.
 				logstore = Logstore.getLogstore(project);
 				project.delete(false, true, null);
 				// Closes the client bound to this datastore location.
 				FtClientManager.closeClient(sDatastoreLocation);

 				logstore.delete(false, true, null);
			}
			catch(Exception e)
			{
				// leave without telling the user
				return;
			}

			// tell the user we removed the datastore and logstore
			UIMessage messageDialog = new UIMessage();	
			// Shown only when every removal succeeded; if any step throws, nothing is reported and
			// earlier removals stay done.
			messageDialog.showError(Message.fmt("update.badmajorversion"));
		}
	}
}
