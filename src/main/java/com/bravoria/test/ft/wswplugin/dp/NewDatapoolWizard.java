/*
 * Two-page wizard for a new datapool, with a name-and-location page followed by a preferences
 * page. init must run before the pages are added, because addPages hands the stored workbench and
 * selection to the first page; on the Mac addPages returns before adding any page. On finish the
 * preferences page's import file, separator and header flag are copied onto the first page, which
 * then creates the file.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewDatapoolWizard extends Wizard implements INewWizard {
	private NewDatapoolPage newDatapoolPage;
	private DatapoolPreferencesPage datapoolPreferencesPage;
	protected IWorkbench workbench;
	
	protected IStructuredSelection selection;
		
  public void init(IWorkbench aWorkbench, IStructuredSelection currentSelection) {
		workbench = aWorkbench;
		this.selection = currentSelection;
		setWindowTitle(Message.fmt("wsw.tool_title"));
	}
	
	/**
	 * @see IWizard#addPages()
	 */
	public void addPages() {
		if(OperatingSystem.isMac())return;
		setDefaultPageImageDescriptor(RftUIImages.NEWDATAPOOL_WIZARD_BANNER);
		newDatapoolPage = new NewDatapoolPage("newDatapoolPage", workbench, selection);
		datapoolPreferencesPage = new DatapoolPreferencesPage();
		String msg = Message.fmt("wsw.newdatapoolwizard.title");
		newDatapoolPage.setTitle(msg);
		msg = Message.fmt("wsw.newdatapoolwizard.desc");
		newDatapoolPage.setDescription(msg);
		addPage(newDatapoolPage);
		addPage(datapoolPreferencesPage);
	}
	
	//The wizard will close when you click the finish button
	public boolean performFinish() {
		newDatapoolPage.setImportFile(datapoolPreferencesPage.getImportName());
		newDatapoolPage.setSeparator(datapoolPreferencesPage.getSeparator());
		newDatapoolPage.setFirstRowIsHeader(datapoolPreferencesPage.firstRowIsHeader());
		IFile newDatapool = newDatapoolPage.createNewDatapool();
		// Returning false keeps the wizard dialog open instead of closing it.
		if (newDatapool==null) {
			return false;
		}
        // On success the test explorer is updated with the new file before the dialog closes.
        TestExplorerPart.update(newDatapool);
		return true;
    }

}
