/*
 * Deletes the resources selected in a viewer after the user confirms, and also removes the
 * matching datastore, script, map and source-control records along with the workspace files. run
 * collects the selection, scores it into an item count and picks a confirmation dialog based on
 * ClearCase state. delete then calls deleteResource for each resource inside one cancellable
 * progress operation. deleteResource takes a different path for a script, an object map, a folder,
 * a project (datastore) or a plain file. Fields carry state between these steps: the ClearCase
 * flags and the item count, the feedback object, and answers written back by dialogs on the UI
 * thread.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.BaseCM;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The delete resources action.
 */
public class DeleteAction extends SelectionProviderAction
{

	/**
	 * Progress feedback that delete creates for each run and hands to every datastore delete call,
	 * so deleteResource relies on delete having set it first.
	 */
	UIFeedback feedback;
	protected Shell shell = RftUIPlugin.getShell();
	/**
	 * Set by getSelectedResourcesArray when any selected resource is under ClearCase. run uses it
	 * to choose the confirmation text and, outside snapshot views, to decide whether
	 * source-control records are removed.
	 */
	protected boolean bSomeFilesUnderCM = false; 
    /**
     * Set when a ClearCase resource is not in a dynamic view. run then asks with a check box, and
     * unregistering a datastore from TestManager depends on the user's answer.
     */
    private boolean bSomeFileIsInSnapshotView = false; 
    /**
     * Weighted count of selected items for the progress feedback; run resets it to zero before the
     * selection pass adds to it.
     */
    int nItemCount;
   	/**
   	 * Weights per selected item: a script counts 5, a project 3 and anything else 1, so one script
   	 * plus two files gives 7.
   	 */
   	private int SCRIPT_ITEM_COUNT = 5;
   	private int PROJECT_ITEM_COUNT = 3;
    /**
     * These hold answers from dialogs run on the UI thread; they are fields because the anonymous
     * runnables cannot assign to locals of deleteResource.
     */
    private boolean bDeleteADatastore;
    private boolean bDeleteMap;
	
	public DeleteAction(ISelectionProvider sp)
	{
		super(sp, Message.fmt("wsw.deleteaction.title")); //$NON-NLS-1$
		setDescription(Message.fmt("wsw.deleteaction.desc")); //$NON-NLS-1$
		setImageDescriptor (RftUIImages.DELETE_ICON);
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".deleteaction"});
	}
	
	/**
	 * Deletes one resource according to its kind and returns any error text. The text is empty
	 * when nothing failed or the path is already gone from disk. ClearCase failures become error
	 * text, a ClearCase interruption triggers a best-effort update of the file, and CoreException
	 * and unchecked exceptions propagate.
	 */
	final  String deleteResource (IResource resource, boolean removeFromCC, IProgressMonitor monitor) 
	throws CoreException
	{
	    // Existence is checked on the disk path; a resource already gone from disk returns empty
	    // without touching the datastore or refreshing, and so does one with no local location.
	    if (resource.getLocation() == null)
	        return "";
	    String doomedResourcePath = resource.getLocation().toOSString();
        
        // handle non-existence
        if (!(new File(doomedResourcePath).exists()))
            return "";
                
        StringBuffer errors = new StringBuffer();
        IWorkspace ws = null;
        ws = RftUIPlugin.getWorkspace();
        IResource parent = resource.getParent();
        IResource project = resource.getProject();
        // The project's disk location is the key for DatastoreDefinition, TestManager and the
        // client calls below.
        String rftProjectName = project.getLocation().toOSString();
        boolean locked = false;
        try
        {
            DatastoreDefinition ddef = DatastoreDefinition.get(rftProjectName);
            
            if (PluginUtil.isScript(resource)) {  
                ScriptDefinition sdef = RftUIPlugin.getScriptDef(resource);
                // Without a readable script definition, only the file is deleted and an error is
                // reported; delete still goes on to the remaining resources.
                if (sdef == null)
                {
                	ddef.deleteFile(doomedResourcePath, removeFromCC, null, feedback);
                  	errors.append(Message.fmt("wsw.deleteaction.unabletoreadscriptdef",doomedResourcePath));
                  	parent.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                	return errors.toString();	
                }
                
                // The mode value depends on removeFromCC: 1 when source-control records are
                // removed too, 2 otherwise.
                if (removeFromCC)
                    sdef.removeScriptAssets(feedback, 1, RftUIPlugin.getFtClient(rftProjectName, false));
                else
                    sdef.removeScriptAssets(feedback, 2, RftUIPlugin.getFtClient(rftProjectName, false));
                
                // Script support files live in a special folder under the script's parent. That
                // folder is refreshed only if its path is valid and it exists in the workspace,
                // because otherwise findMember returns null.
                String scriptSupportFilesFolderPath = PluginUtil.getSpecialFolder(resource.getParent(), IResource.FOLDER);
                Path supportFilesDir = new Path(scriptSupportFilesFolderPath);
                if ((ws.validatePath(scriptSupportFilesFolderPath, IResource.FOLDER)).isOK() && ws.getRoot().exists(supportFilesDir))
                	ws.getRoot().findMember(supportFilesDir).refreshLocal(IResource.DEPTH_INFINITE, monitor);
            }
            else if (PluginUtil.isMap(resource))
			{
				String mapName = PluginUtil.getDatastoreItemPath(resource);
				// Refreshing first makes the script-to-map references current before checking
				// whether any script still uses this map.
				DatastoreDefinition.refresh(rftProjectName);
				Enumeration enumeration = ddef.getScripts(mapName);
				List scriptNamesList = new ArrayList();
				// locked becomes true as soon as one script refers to the map; the script names
				// are kept for the confirmation dialog.
				while (enumeration.hasMoreElements()) 
					{
					locked = true;
                    scriptNamesList.add((String)enumeration.nextElement());
					}
				if (locked)
					{
					final String message = Message.fmt("wsw.deleteaction.deletemap", mapName,((IResource)resource.getProject()).getName(), scriptNamesList.toString());
					final List scriptNamesAccessor = scriptNamesList; // beat Java's per-context variable design
					// Reset so that an answer given for an earlier map does not carry over.
					bDeleteMap = false;
					// syncExec blocks until the dialog closes on the UI thread, so bDeleteMap
					// holds the user's answer before it is read below.
					RftUIPlugin.getDisplay(null).syncExec(new Runnable()
						{
						public void run()
							{
		                    Window dialog = new MessageDetailDialog
								(
								shell, Message.fmt("wsw.deleteaction.title"),
								scriptNamesAccessor.toArray(),null, message,
								MessageDialog.QUESTION, 
								new String[] 
									{IDialogConstants.YES_LABEL ,IDialogConstants.NO_LABEL }, 
								1 
								);
							bDeleteMap = (dialog.open() == Window.OK);
							}	    
						});
					}
				else
					bDeleteMap = true;

				// delete the map once the deletion is confirmed
				if (bDeleteMap)
					{
					String s[] = new String[] {doomedResourcePath};
					// Displays showing this map are closed before its file is deleted.
					RftUIPlugin.getFtClient(rftProjectName, false).closeDisplays(s, false);						
					// Strips the project path and its separator to get the project-relative asset
					// path: project C:\p and map C:\p\maps\m give maps\m.
					String assetPath = doomedResourcePath.substring(rftProjectName.length()+1, doomedResourcePath.length());
					ddef.deleteFile(doomedResourcePath, removeFromCC, null, feedback);
					ObjectMap.deleteObjectMapCache(rftProjectName, assetPath);
					// If the removed map was the project's default map, the default is cleared to
					// an empty name.
					String m = RftUIPlugin.getDefaultMapName(rftProjectName);
					if (m != null)
						if (m.equals(mapName))
							RftUIPlugin.setDefaultMapName(rftProjectName, "");
					}
				}
            else {
                
                // We should unregister the datastore from the TestManager before deleting it
                // This can fail if the TestManager user does not register the datastore
            if (resource.getType() == IResource.FOLDER)
                {
            	// The folder's contents are deleted first, then its matching support-files folder,
            	// which is found by workspace path and deleted by its disk location.
            	ddef.deleteDirectory(doomedResourcePath, removeFromCC, null, feedback);
                String scriptSupportFilesFolderPath = PluginUtil.getSpecialFolder(resource, IResource.FOLDER);
                Path supportFilesDir = new Path(scriptSupportFilesFolderPath);
                if ((ws.validatePath(scriptSupportFilesFolderPath, IResource.FOLDER)).isOK() && ws.getRoot().exists(supportFilesDir))
                    ddef.deleteDirectory(ws.getRoot().findMember(supportFilesDir).getLocation().toOSString()  , removeFromCC, null, feedback);
                 }
            else if (resource.getType() == IResource.PROJECT)
                {
            	 // A project is a whole datastore, so any TestManager registration for it is
            	 // removed before its files are deleted.
            	 TestManager tm = TestManager.getInstance();
            	 String tmProjectPath = ddef.getProjectPath();
            	 String tmProjectName = ddef.getProjectName();
            	 final String datastoreName = project.getName();

            	 bDeleteADatastore = true;
            	 
            	 /* 
            	  * If the datastore's TM project is the current TM project and privileges
            	  * are insufficient, warn the user that we will not alter the TM environment;
            	  * we'll just blow the datastore away. If the datastore belongs to another
            	  * TM project, warn the user before deleting it. If there is no TM project,
            	  * or privileges are OK, just do it.
            	  */
            	 boolean canRegister = true;
            	 // If the datastore records no TM project path, there is no prompt and canRegister
            	 // stays true.
            	 if (tmProjectPath != null)
            	 {
            		 if (tm != null && tmProjectPath.equalsIgnoreCase(tm.getTmProjectPath()))
            		 {
            			 // The privilege check happens only for the current TM project; a
            			 // datastore of another TM project keeps canRegister true.
            			 canRegister = tm.canDatastoreBeRegistered (rftProjectName);

		            	 // Warn about insufficient privilege, if necessary:
		            	 if (!canRegister)
		            	 {
		            		 RftUIPlugin.getDisplay(null).syncExec(new Runnable()
							 {
							 public void run()
								{
			            		 String message = Message.fmt("wsw.deleteaction.tmprivilegewarning");
								 Window dialog = new MessageDialog
									(
									shell, Message.fmt("wsw.deleteaction.title"), null,
									message, MessageDialog.QUESTION, 
									new String[] 
										{IDialogConstants.YES_LABEL ,IDialogConstants.NO_LABEL }, 
									1 
								 	);
								// MessageDialog returns the index of the pressed button, so Yes at
								// index 0 equals Window.OK, while No is the default at index 1 and
								// cancels the delete.
								int answer = dialog.open();
								bDeleteADatastore = (answer == Window.OK);
								} // run
							 });
		            	 } // if !canRegister
            		 }
            		 else // the datastore belongs to a TM project other than the current one
	            	 {
	            		 // Copied to a final local so the anonymous runnable can read it.
	            		 final String ddProjectName = tmProjectName;
	            		 RftUIPlugin.getDisplay(null).syncExec(new Runnable()
							 {
							 public void run()
								{
								String message = Message.fmt("wsw.deleteaction.datastoretmwarning", datastoreName, ddProjectName);
								Window dialog = new MessageDialog
									(
									shell, Message.fmt("wsw.deleteaction.title"), null,
									message, MessageDialog.QUESTION, 
									new String[] 
										{IDialogConstants.YES_LABEL ,IDialogConstants.NO_LABEL }, 
									1 
									);
								int answer = dialog.open();
								bDeleteADatastore = (answer == Window.OK);
								}
						 	 });
	            	 }
            	 }
            	 
            	 // If any prompt was refused, the project is left untouched.
            	 if (bDeleteADatastore)
            		 {
		             // Unregister the datastore from TM first, if it is registered
		             if (canRegister && tm != null && tm.getDatastoreRegisterationStatus(rftProjectName) != 0)
				            	 try
				                	{
					            	 // In a snapshot view the registration is removed only when
					            	 // the user also chose to remove source-control records;
					            	 // otherwise it is always removed.
					            	 if (bSomeFileIsInSnapshotView)
					            		{
						            	 if (removeFromCC)
						                     tm.unregisterDatastore (rftProjectName,ddef, true);
					            		}
					            	 else
					                     tm.unregisterDatastore (rftProjectName,ddef, true);
				                	}
					            catch (TestManagerException e)
				                	{
					            	 // error code 5 is ignored, anything else is rethrown
				            		 if (5 != e.errorCode)
				            			 throw e;
				                	}
	                	// Delete datastore from Eclipse workspace
            			ddef.deleteDatastore (null, removeFromCC, feedback);
                		((IProject) resource).delete(true /*deleteContent*/, true /*force*/, monitor);
            		 }
                }
            else // File or files
                {
            	// Any other resource is removed as a single file through the datastore.
            	ddef.deleteFile(doomedResourcePath, removeFromCC, null, feedback);
                }
           }
        }
        catch (ClearCaseException e) {errors.append(e.getMessage());}
        catch (RationalCMInterruptedException e) {
            // An interrupted ClearCase operation adds no error text; the file's ClearCase state is
            // updated instead, and any failure there is ignored.
            BaseCM cm = new FileCM(doomedResourcePath);
            try {cm.update();} catch (Throwable t) {}
        }
        // Refreshing the parent lets the workspace drop the removed members; for a project, the
        // parent is the workspace root.
        parent.refreshLocal(IResource.DEPTH_INFINITE, monitor);
        return errors.toString();
	}
		
	/**
	 * Runs deleteResource for every resource inside one workspace operation under a cancellable
	 * progress dialog, then shows a single error dialog covering everything that failed.
	 */
	private void delete(final IResource[] resources, final boolean removeFromCC) 
	{
		// save any file that is about to be deleted
		for (int i=0; i<resources.length; i++)
			if (resources[i] instanceof IFile)
			{
				// Each selected file that is open in the active page is saved before the deletion
				// starts.
				IWorkbenchPage page = RftUIPlugin.getActiveWorkbenchWindow().getActivePage();
				PluginUtil.saveOpenedFile((IFile)resources[i], page);			
			}
		
		try
		{
			// Copied to a final local so the operation can read it; the local hides the field of
			// the same name.
			final boolean bSomeFilesUnderCM = removeFromCC;
			// Runs forked and cancellable; a cancel arrives as InterruptedException and is ignored
			// below.
			new ProgressMonitorDialog(shell).run(true, true, new WorkspaceModifyOperation()
			{
				protected void execute(IProgressMonitor monitor) throws CoreException
				{
                    StringBuffer errors = new StringBuffer();              

                    monitor.beginTask("", 100); //$NON-NLS-1$
                    // Must be set before the loop, because every branch of deleteResource passes
                    // feedback on.
                    feedback = new UIFeedback(monitor);
                    feedback.setItemCount(nItemCount, 1);
                    for (int i=0; i<resources.length; i++)
                    {
                    	IResource resource = resources[i];
                    	// Error text from each resource is appended, and the loop moves on to the
                    	// next resource.
                    	errors.append(deleteResource(resource, bSomeFilesUnderCM, monitor));
                    }
					monitor.done();
                    // The collected error text is thrown once, after all resources were tried; the
                    // progress dialog rethrows it wrapped in InvocationTargetException.
                    if (errors.length() > 0)
                          throw new RationalTestException(errors.toString());
				}
							
			});
		}
		catch (InvocationTargetException e)
		{
			// A CoreException gets a generic delete-error message; anything else, including the
			// collected error text, is shown through toString.
			Throwable t = e.getTargetException();
			if (t instanceof CoreException)
				MessageDialog.openError(shell, 
					Message.fmt("wsw.error_title"), 
					Message.fmt("wsw.deleteaction.error")); //$NON-NLS-1$ //$NON-NLS-2$
			else
				MessageDialog.openError(shell, 
					Message.fmt("wsw.error_title"), 
					t.toString()); //$NON-NLS-1$
		}
		catch (InterruptedException e)
		{
			// ignore
		}
	}
    /**
     * Confirms and deletes the current selection, then updates the test explorer; nothing is
     * deleted if the user does not confirm.
     */
    public void run()
    {
		nItemCount=0;
        // Must come first, because it fills nItemCount and the two ClearCase flags that the
        // branches below read.
        final IResource[] resources = getSelectedResourcesArray();
        // When a snapshot view is involved, the dialog's check box decides whether ClearCase
        // records are removed.
        if (bSomeFileIsInSnapshotView)
        	{
            MessageCheckDialog dialog = new MessageCheckDialog
						(
						shell, Message.fmt("wsw.deleteaction.title"),
						Message.fmt("wsw.deleteaction.confirmcc"), null,
						Message.fmt("wsw.deleteaction.confirmdelete"), MessageDialog.QUESTION, 
						new String[] 
							{IDialogConstants.YES_LABEL ,IDialogConstants.NO_LABEL }, 
						1, 
						true
						);
				if (dialog.open() == Window.OK) 
				{
					delete (resources, dialog.getCheckValue());
					TestExplorerPart.update();
				}
        	}
        else
        	{
        	// Outside snapshot views, ClearCase removal follows from whether any file is under CM;
        	// only the wording of the question changes.
        	String message = (bSomeFilesUnderCM)
        			? Message.fmt("wsw.deleteaction.confirmdeletecc")
        			: Message.fmt("wsw.deleteaction.confirmdelete");
        	if(MessageDialog.openQuestion
        			(
        			shell,
        			Message.fmt("wsw.deleteaction.title"), //$NON-NLS-1$
        			message
        			)
				)
				{
				delete(resources, bSomeFilesUnderCM);
				TestExplorerPart.update();
				}
        	}
    }

    /**
	 * Collects the selected resources, noting whether any of them are under ClearCase.
	 */
	@SuppressWarnings("unchecked")
	private IResource[] getSelectedResourcesArray() 
    {
		// Both flags are reset on each pass so an earlier selection has no effect; run resets
		// nItemCount instead.
		bSomeFilesUnderCM=false;
		bSomeFileIsInSnapshotView = false;
		ArrayList selectedResources = new ArrayList();
		Iterator elements = this.getStructuredSelection().iterator();
		while(elements.hasNext())
		{	// collect each selected resource, then convert the list to an IResource array
			Object next = elements.next();
			// Selected items that are not workspace resources are skipped and never deleted.
			if (next instanceof IResource)
			{
				IResource e = (IResource) next;
			    String path = (e.getLocation() != null) ? e.getLocation().toOSString() : null;
	            // ClearCase is consulted only when it is installed and the item has a local
	            // location; otherwise both flags stay false.
	            if (path != null && ClearCase.isClearCaseInstalled())
	            {
	                ClearCase cc = ClearCase.getInstance();
	                if (cc.getState(path).isUnderCM())
	                {
	        			bSomeFilesUnderCM = true;
	            		// If the view type cannot be determined, the resource is not treated as
	            		// being in a snapshot view.
	            		try { if (!cc.isDynamicView(path)) bSomeFileIsInSnapshotView = true;}
	            		catch (ClearCaseException e1){}
	                }
	            }
	            // Adds this item's weight to the progress count.
	            if (PluginUtil.isScript(e))
	            	nItemCount += SCRIPT_ITEM_COUNT;
	            else if (e.getType() == IResource.PROJECT)
	            	nItemCount += PROJECT_ITEM_COUNT;
	            else
	            	nItemCount += 1;
				selectedResources.add(e);
			}		
		}
				
		IResource[] rArray  = new IResource[selectedResources.size()];
		for(int i=0; i<selectedResources.size(); i++)
			rArray[i] = (IResource) selectedResources.get(i);
		
		return rArray;
	}
}
