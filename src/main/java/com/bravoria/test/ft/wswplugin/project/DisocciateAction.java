package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.Logstore;
import com.bravoria.test.ft.wswplugin.mtinterfaces.IKeywordInterfaces;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * A simple action that plugs into the workbench's Functional Test Explorer to enable
 * a user to remove the association between a Functional Test datastore and its RMT project.
 */
public class DisocciateAction extends SelectionProviderAction {

	/**
	 * Constructor to create this action
	 * @param provider is the object that provides the selection.
	 */
	public DisocciateAction(ISelectionProvider provider)	{
		// The same localized title is used for the menu label and, below, for the description.
		super(provider, Message.fmt("wsw.disassociationaction.title"));
		
		setDescription(Message.fmt("wsw.disassociationaction.title"));
		setImageDescriptor(RftUIImages.DISASSOCIATE_RMT_ICON);
		setDisabledImageDescriptor(RftUIImages.DISABLED_DISASSOCIATE_RMT_ICON);
		RftUIPlugin.getHelpSystem().setHelp(this,"com.bravoria.test.ft.wswplugin.disconnectaction");
	}
	
	/**
	 * The default run method. This is called when a user selects the
	 * menu item from the Functional Test Explorer.
	 */
	public void run()
	{
		// Only IProject entries are acted on; any other selected object is skipped without a
		// message.
		Iterator iter = this.getStructuredSelection().iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next instanceof IProject) {
				IProject project = (IProject)next;				
				try {					
					// The datastore definition is looked up by the project's file-system location.
					// A null result skips the disassociation but still refreshes the keyword view.
					String datastore = project.getLocation().toOSString();
					DatastoreDefinition dsDef = DatastoreDefinition.get(datastore);						
					RftUIPlugin.getShell();
                    if(dsDef != null) {
						//run the CheckoutOnDemandWizard
						File fileResource = new File(dsDef.getDatastoreDefinitionFileName());
						CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
						int rc = wizard.run(fileResource);
						// A return code of 1 from the checkout wizard ends the whole run. Later
						// selected projects are not processed and the explorer is not refreshed.
						if (rc == 1) {
							return;
						}							
						String message = null;
						// The warning is chosen in this order: inaccessible project file first,
						// then clean or dirty.
						if(!RMTUtil.isRftProjectFileAccesible(dsDef)){
							message = Message.fmt("wsw.disassociatermt_inaccesible.warning");	
						} else {
							if(!RMTUtil.isRftProjectDirty(dsDef)){
								message = Message.fmt("wsw.disassociatermt.warning");
							}else{
								message = Message.fmt("wsw.disassociatermt_dirty.warning");	
							}
						}						
						boolean disassociate = new UIMessage().askYesNoQuestion(message);					
						// Answering No ends the whole run, not just this project, so later
						// selections are left associated.
						if(!disassociate)
							return;							
						//delete the rft project here
						if(!RMTUtil.isRftProjectDirty(dsDef)){
							deleteRftProjectFile(dsDef);							 
						}
						// Both the path and the name are cleared before storing, so the saved
						// definition keeps no RMT link.
						dsDef.setRMTProjectPath(null);
						dsDef.setRMTProjectName(null);
						//Save the change 
						dsDef.store();
					}					
				} catch (Exception ex) {
					// Any failure in the steps above is printed and shown to the user. It ends the run, skipping
					// later projects and the final explorer refresh.
					System.out.println(ex.getLocalizedMessage());
					new UIMessage().showError(ex.toString());
					return;
				}			
				try {
					// Failures here are caught as Throwable and fall back to refreshing the
					// explorer, so the refresh still happens when keyword support is absent.
					if(ikeyObj != null)
						ikeyObj.updateKeywordView(null, true);
				} catch (Throwable t) {
					// if keyword extensibility is not created.
					TestExplorerPart.update();
				}				
			}
		}
			// Runs once after all projects, including when the selection is empty or holds no
			// projects.
			TestExplorerPart.update();
	}
	
	/**
	 * Indicates that we're enabled if only data store(s) are selected.
	 */
	public boolean onlyDatastoresSelected() {
		// An empty selection yields true. Any non-project or logstore entry yields false.
		Iterator iter = this.getStructuredSelection().iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next instanceof IProject) {
				if (Logstore.isLogstore((IProject)next) == true)
					return false;
			} else
				return false;
		}
		return true;
	}
	
	/**
	 * Indicates whether any open editor belonging to the given project
	 * has unsaved changes.
	 */
	private boolean areAnyDirtyEditors(IProject project)
	{		
		// An editor is matched by the part of its tooltip before the first "/", compared with the
		// project name. For example, "Proj1/scripts/A.java" gives "Proj1". getPart(false) does not
		// restore editors, so editors not yet instantiated are never checked.
		boolean bDirty=false;
		IWorkbenchWindow [] windows = RftUIPlugin.getWorkbenchWindows();
		for (int k = 0; (windows!=null) && (k < windows.length); k++) 
		{
			IWorkbenchPage[] pages = windows[k].getPages();
			for ( int m = 0; (pages!=null) && (m < pages.length); m++) 
			{
				IEditorReference[] editors = pages[m].getEditorReferences();							
				for (int j = 0; (editors!=null) && (j < editors.length); j++) 
				{
					if(editors[j] != null)
					{
						IEditorPart ep = (IEditorPart)editors[j].getPart(false);
						if(ep != null)
						{
							String sProjectName = ep.getTitleToolTip();                           
							if(sProjectName != null)
							{
								int x = sProjectName.indexOf("/");
								if(x != -1)
								  sProjectName = sProjectName.substring(0,x);

								String sDatastoreName = project.getName();
								if(sDatastoreName != null && sProjectName != null)
								{
									if(sProjectName.equals(sDatastoreName))
									{
										if(ep != null && ep.isDirty()) 
										{
											bDirty = true;
											// This leaves only the innermost loop, but bDirty
											// stays true, so the result is still correct; the
											// remaining pages and windows are still scanned.
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		} 
		return bDirty;
	}

	public boolean canClose(IProject project){
		boolean bDirty = areAnyDirtyEditors(project);
		if (bDirty){
			// Shows the error itself, so callers only need the boolean.
			new UIMessage().showError(Message.fmt("wsw.disconnect.cant"));
			return false;
		}
		return true;
	}				
	
	public void deleteRftProjectFile(DatastoreDefinition dsDef){
		
		String rmtProjectPath = dsDef.getAbsolutePathforMTProject();		
		// The file removed is ".rftproject" directly under the absolute RMT project path.
		rmtProjectPath += File.separator + ".rftproject";
		File f = new File (rmtProjectPath);
		UIMessage uimsg = new UIMessage();
		
		// Each failed check shows one error and returns without throwing, so the caller goes on to
		// clear the association anyway.
		if(!f.exists()){
			uimsg.showError(Message.fmt("wsw.disassociationaction.disassociatefail"));
			return;
		}		
		if(!f.canWrite()){
			uimsg.showError(Message.fmt("wsw.disassociationaction.permission_invalid"));
			return;
		}		
		boolean success = f.delete();		
		if(!success){
			uimsg.showError(Message.fmt("wsw.disassociationaction.failure"));
		}
	}

	IKeywordInterfaces ikeyObj;	
}
