package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Import wizard that creates a new Datapool
 * from a CSV file on disk.
 * <p> Extends Wizard.
 * <p> Implements INewWizard.
 */
public class ImportDpWizard extends Wizard implements INewWizard {

	/** Page on which to interact with import preferences. */
	private DatapoolPreferencesPage importPage;
	
	/** Page on which to save the new Datapool. */
	private NewDatapoolPage newDatapoolPage;

	/** Object representing user's current selection. */
	protected IStructuredSelection selection;
	
	/** Current active workbench. */
	protected IWorkbench workbench;
	
	/**
	 * Initialize the title, the selection and the workbench.
	 *
	 * @param aWorkbench the current workbench
	 * @param selection  the current object selection
	 */
	public void init(IWorkbench aWorkbench, IStructuredSelection selection) {

		setWindowTitle(Message.fmt("wsw.tool_title"));
		this.selection = selection;
		this.workbench = aWorkbench;
	}

	/**
	 * Add the import and _new_ Datapool creation page to this wizard.
	 */
	public void addPages() {

		// The CSV options page comes first, then the page that names the new datapool.
		importPage = new DatapoolPreferencesPage(true);
		importPage.setSelection(selection);
		addPage(importPage);

		newDatapoolPage = new NewDatapoolPage("newDatapoolPage", workbench, selection);
		String msg = Message.fmt("wsw.importdpwizard.newdatapoolpage.title");
		newDatapoolPage.setTitle(msg);
		msg = Message.fmt("wsw.importdpwizard.newdatapoolpage.desc");
		newDatapoolPage.setDescription(msg);

		addPage(newDatapoolPage);
	}

	/**
	 * Page controls are not created up front.
	 */
	public void createPageControls(Composite pageContainer) {
	}

	public boolean canFinish() {

		// Only the new datapool page decides whether the wizard can finish, so the import page's
		// own state does not block Finish.
		return newDatapoolPage.validatePage() && newDatapoolPage.isPageComplete();
	}
	
	/*
	 * Invoked via Finish button handling for the wizard. 
	 */
	public boolean performFinish() {

		try {		
			// set the import datapool name
			newDatapoolPage.setImportFile(importPage.getImportName());
			newDatapoolPage.setSeparator(importPage.getSeparator());
			newDatapoolPage.setFirstRowIsHeader(importPage.firstRowIsHeader());
			IFile file = newDatapoolPage.createNewDatapool();
			// A null file means nothing was created, and the wizard stays open.
			if ( file == null )
				return false;			
			// The explorer is updated so the new datapool shows up.
			TestExplorerPart.update(file);
			return true;
		} catch (Exception e) {
			// Any failure is shown as an error, and the wizard stays open.
			new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.importdpwizard.write_failed"), e);
			return false;
		}
	}	
}
