package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.script.NewScriptAction;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Description:  Wizard that creates a new datastore.
 * 
 */

public class NewDatastoreWizard extends BasicNewResourceWizard{
	/**
	 * These flags are set by NewDatastoreAction before the dialog opens. If either is true, a
	 * successful finish goes on to run NewScriptAction.
	 */
	private boolean bAlsoStartRecording = false;
	private boolean bAlsoCreateEmptyScript = false;

	public NewDatastorePage newDatastorePage = null;

public NewDatastoreWizard() {
	setNeedsProgressMonitor(true);
}
/**
 * Add the pages to the wizard.
 */
public void addPages() {
	super.addPages();
	// Without a license no page is added and newDatastorePage stays null.
	if (!RftUIPlugin.isLicenseAvailable(false))
		return; //no license: the page is not added.
	newDatastorePage = new NewDatastorePage("NewDatastorePage");
	setDefaultPageImageDescriptor(RftUIImages.NEWDATASTORE_WIZARD_BANNER);
	String msg = Message.fmt("wsw.newdatastorewizard.title");
	newDatastorePage.setTitle(msg);
	msg = Message.fmt("wsw.newdatastorewizard.desc");
	newDatastorePage.setDescription(msg);
	addPage(newDatastorePage);
}

/**
 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
 */
public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
	super.init(workbench, currentSelection);
	//As the last step set the title for the tool 
	setWindowTitle(Message.fmt("wsw.tool_title"));
}
/**Set the page Image Descriptor
 */
protected void initializeDefaultPageImageDescriptor() {
	setDefaultPageImageDescriptor(RftUIImages.NEWDATASTORE_WIZARD_BANNER);
}
/**
 * @see IWizard#performFinish()
 */
public boolean performFinish() {
	// A null result keeps the wizard open by returning false, and finished() is not called.
	IProject newDatastore = DatastoreUtil.createNewDatastore(newDatastorePage, getContainer());
	if (newDatastore == null)
		return false;
	newDatastorePage.finished();
	Datastore.selectAndReveal(newDatastore);

	if (bAlsoStartRecording || bAlsoCreateEmptyScript) {
		// The wizard shell is hidden so it does not stay on screen while the script action runs.
		// The wizard closes once true is returned.
		getContainer().getShell().setVisible(false);
		new NewScriptAction(bAlsoCreateEmptyScript).run();
	}
	return true;
}
/* (non-Javadoc)
 * Method declared on IWizard.
 */
public boolean canFinish() {
	// Finish is enabled only on a complete page that has no next page. For NewDatastorePage, this
	// depends on validatePage alone.
	IWizardPage currentPage = getContainer().getCurrentPage();
	if (currentPage.getNextPage() == null)
		if (currentPage.isPageComplete())
			return true;
	return false;
}
/**
 * Returns the wizard's page at index 0, or null if no page was added.
 *
 * @return the IWizardPage
 */
public IWizardPage getMyPage(){
	IWizardPage myPage = null;
	IWizardPage[] pages = getPages();
	if (pages.length > 0)
		myPage = pages[0];

	return myPage;
}
/* (non-Javadoc)
 * Method declared on Wizard.
 */
public void addPage(IWizardPage page) {
	super.addPage(page);
}
	public void setAlsoStartRecording(boolean bAlsoStartRecording) {
		this.bAlsoStartRecording = bAlsoStartRecording;
	}

	public void setAlsoCreateEmptyScript(boolean bAlsoCreateEmptyScript) {
		this.bAlsoCreateEmptyScript = bAlsoCreateEmptyScript;
	}
}
