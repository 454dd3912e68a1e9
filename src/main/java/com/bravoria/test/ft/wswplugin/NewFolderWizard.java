/*
 * Provides a one-page wizard that creates a test folder. init stores the workbench and selection;
 * addPages hands that selection to a NewFolderPage and sets its banner, title and description.
 * performFinish asks the page to create the folder and passes the result to
 * TestExplorerPart.update.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for creating new test folders in the test explorer.
 */
public class NewFolderWizard extends Wizard implements INewWizard {
    private NewFolderPage mainPage;

    protected IWorkbench workbench;
    protected IStructuredSelection selection;

    /**
     * Method required by INewWizard - invoked by the workbench to create a new
     * wizard for creating test folders.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
        setWindowTitle(Message.fmt("wsw.tool_title"));
    }

    public void addPages() {
        setDefaultPageImageDescriptor(RftUIImages.NEWFOLDER_WIZARD_BANNER);
        // The title and description set just below replace those the NewFolderPage constructor
        // sets, because they are applied afterwards.
        mainPage = new NewFolderPage("NewFolderPage", selection);

        String msg = Message.fmt("wsw.newfolderwizard.title");
        mainPage.setTitle(msg);
        msg = Message.fmt("wsw.newfolderwizard.desc");
        mainPage.setDescription(msg);

        addPage(mainPage);
    }

    /**
     * Called when the user clicks the 'finish' button.
     */
    public boolean performFinish() {
	// createNewFolder returns null after a cancel or an error; the wizard then stays open and
	// update is not called.
	IFolder folder = mainPage.createNewFolder();
	if (folder == null)
	    return false;
	TestExplorerPart.update(folder);
        return true;
    }
}
