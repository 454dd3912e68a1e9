/*
 * Single-page wizard that associates the project selected at init time with an RMT project chosen
 * on AssociateRMTProjectPage. init takes the handle, name and location from the first selected
 * element, so it must run before performFinish. The name and location are kept in static fields
 * shared by every instance. On finish, the datastore is updated with the chosen RMT project; if
 * that succeeds, the RMT project is recorded against the selected project's name.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.mtinterfaces.IKeywordInterfaces;
import com.bravoria.test.ft.wswplugin.rmt.RMTUtil;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class AssociateRMTWizard extends BasicNewResourceWizard {
	private AssociateRMTProjectPage openRMTassociationPage;
	private IProject newProject;
	private IProject rftProject = null;
	/**
	 * Static: the most recent init of any instance overwrites these values for all instances.
	 */
	private static String projectname = ""; //$NON-NLS-1$
	private static String projectpath = ""; //$NON-NLS-1$
	
	public AssociateRMTWizard() {
		super();
			setNeedsProgressMonitor(true);
		}
	
	public String getProjectname(){
		return projectname;
	}
	
	public void addPages() {
		super.addPages();
		
		// The title and description set here replace those the page's constructor already set.
		openRMTassociationPage = new AssociateRMTProjectPage("AssociateRMTProjectPage"); //$NON-NLS-1$
		setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);
		String msg = Message.fmt("wsw.openrmtprojectwizard.title"); //$NON-NLS-1$
		openRMTassociationPage.setTitle(msg);
		msg = Message.fmt("wsw.openrmtprojectwizard.desc"); //$NON-NLS-1$
		openRMTassociationPage.setDescription(msg);
		addPage(openRMTassociationPage);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench,currentSelection);
		setWindowTitle(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
		// The first selected element must be an IProject.
		rftProject = (IProject)currentSelection.getFirstElement();
		projectpath = ((IProject)currentSelection.getFirstElement()).getLocation().toOSString();
		projectname = ((IProject)currentSelection.getFirstElement()).getName();
	}
		
	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER );
	}

	/**
	 * Associates the selected RFT project with the RMT project chosen on the page.
	 */
	public boolean performFinish() {
		IProject rmtProjectHandle = openRMTassociationPage.getProjectHandle();
		String rmtProjectName = rmtProjectHandle.getName();
		String RmtPath = openRMTassociationPage.getLocationPath().toOSString();
		// The selected project's location, not its name, is passed as the project argument to the
		// update.
		String rftProjectName = projectpath;
		
		IKeywordInterfaces ikeyObj = null;
		
		// A null result makes the finish return false, which keeps the wizard open.
		newProject = DatastoreUtil.updateDatastore(rmtProjectName, RmtPath, rftProjectName, getContainer(),rmtProjectHandle);
		
		if (newProject == null) {
			return false;
		} else {
			
			String mytestPath = openRMTassociationPage.getLocationPath().toOSString();
			// The association is recorded under the selected project's name, using the page's
			// chosen location.
			RMTUtil.updateRmtProject(projectname, mytestPath);
			
			
			int lastSepIndex = rftProjectName.lastIndexOf(File.separator);
			
			// Any Throwable here is swallowed, so the finish still returns true after a successful
			// update.
			try {
				if (null != ikeyObj )
				  ikeyObj.updateKeywordView(rftProject, true);
				
			} catch (Throwable e) {
				// a failed keyword view refresh does not fail the association
			}
			return true;
		}
	}
}
