package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.OpenDatastorePage;
import com.bravoria.test.ft.wswplugin.script.NewScriptAction;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Description:  Wizard that opens an existing datastore as a project in the workspace.
 */
public class OpenDatastoreWizard extends BasicNewResourceWizard {
	/**
	 * These flags are set by OpenDatastoreAction before the dialog opens. If either is true, a
	 * successful finish goes on to run NewScriptAction.
	 */
	private boolean bAlsoStartRecording = false;
	private boolean bAlsoCreateEmptyScript = false;

	private OpenDatastorePage openDatastorePage = null;

	public OpenDatastoreWizard() {
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		super.addPages();
		openDatastorePage = new OpenDatastorePage("OpenDatastorePage");
		setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);
		openDatastorePage.setTitle(Message.fmt("wsw.opendatastorewizard.title"));
		openDatastorePage.setDescription(Message.fmt("wsw.opendatastorewizard.desc"));
		addPage(openDatastorePage);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(RftUIImages.DATASTORE_WIZARD_BANNER);
	}

	/**
	 * A datastore that fails to open keeps the wizard open.
	 */
	public boolean performFinish() {
		IProject datastore = DatastoreUtil.openDatastore(openDatastorePage, getContainer());
		if (datastore == null)
			return false;
		Datastore.selectAndReveal(datastore);

		if (bAlsoStartRecording || bAlsoCreateEmptyScript) {
			getContainer().getShell().setVisible(false);
			new NewScriptAction(bAlsoCreateEmptyScript).run();
		}
		return true;
	}

	public void setAlsoStartRecording(boolean bAlsoStartRecording) {
		this.bAlsoStartRecording = bAlsoStartRecording;
	}

	public void setAlsoCreateEmptyScript(boolean bAlsoCreateEmptyScript) {
		this.bAlsoCreateEmptyScript = bAlsoCreateEmptyScript;
	}
}
