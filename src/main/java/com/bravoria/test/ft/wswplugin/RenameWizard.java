/*
 * Single-page wizard that renames the selected file. init stores the workbench and the selection,
 * and addPages builds the RenamePage from them. performFinish calls renameScript or renameFile
 * depending on whether the first selected file is a script. On success it updates the test
 * explorer with the new file, updates the script asset view and opens the file.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class RenameWizard extends Wizard implements INewWizard
{
    private RenamePage renamePage;
    protected IWorkbench workbench; 
    protected IStructuredSelection selection;

    public RenameWizard()
    {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    	this.workbench = workbench;
    	this.selection = selection;
        setWindowTitle( Message.fmt("wsw.tool_title"));
    }

    public void addPages()
    {
        setDefaultPageImageDescriptor(RftUIImages.RENAMESCRIPT_WIZARD_BANNER);        
        // The page is built from the fields set in init, so init must be called before the pages
        // are added.
        renamePage = new RenamePage("RenamePage", workbench, selection);
        String title = Message.fmt("wsw.renamewizard.title");
        renamePage.setTitle(title);
        String desc = Message.fmt("wsw.renamewizard.desc");
        renamePage.setDescription(desc);
        addPage(renamePage);
    }

    /**
     * @see Wizard#performFinish
     */ 
    public boolean performFinish() 
    {
    	IFile renamedFile = null;
    	if (PluginUtil.isScript((IFile) selection.getFirstElement()))
    	    renamedFile = renamePage.renameScript();
    	else
    	    renamedFile = renamePage.renameFile();
    	    
        // Null means the rename failed or was cancelled; returning false keeps the wizard open.
        if (renamedFile == null)
            return false;
        
        // Update the Test Script Explorer and the script assets view.
		TestExplorerPart.update(renamedFile); 
		// The above uses the IFile of the new script name!
		ScriptAssetPart.update();

        // The wizard closes once the rename is done, whether or not the renamed file opens.
        RftUIPlugin.openFile(renamedFile);
        return true;
    }
}
