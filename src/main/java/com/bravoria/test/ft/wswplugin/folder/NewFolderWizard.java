package com.bravoria.test.ft.wswplugin.folder;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * New-wizard for a test folder. init must run before addPages, since the page takes the selection
 * stored there.
 */
public class NewFolderWizard extends Wizard implements INewWizard 
{	

	private NewFolderPage mainPage;

    	
    /**
     * The workbench.
     */
    protected IWorkbench  workbench;

    /**
     * The selected object from the workbench.
     */
    protected IStructuredSelection selection;
 
    public NewFolderWizard() 
	{
		super();
    }
    
    public void init( IWorkbench aWorkbench, IStructuredSelection currentSelection) 
    {
        this.workbench = aWorkbench;
        this.selection = currentSelection;
        this.setWindowTitle( Message.fmt("wsw.tool_title") );
    }        
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() 
	{
		setDefaultPageImageDescriptor(RftUIImages.NEWFOLDER_WIZARD_BANNER);
					
		mainPage = new NewFolderPage("NewFolderPage", selection);
		String msg = Message.fmt("wsw.newfolderwizard.title");		 //$NON-NLS-1$
		// Overrides the title and description that the page constructor set.
		mainPage.setTitle( msg ); 		// Title (bold area)
		msg = Message.fmt("wsw.newfolderwizard.desc");		
		mainPage.setDescription( msg ); 	// Description	
		this.addPage(mainPage);
	}
	
	
	/**
	 * Returns false when createNewFolder returned null after an interruption or failure. The
	 * wizard then stays open, and TestExplorerPart.update is not called.
	 */
	public boolean performFinish() {
		IFolder folder = mainPage.createNewFolder();
		if (folder == null)
			return false;
		TestExplorerPart.update( folder );
		return true;
	}
}
