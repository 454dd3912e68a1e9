/*
 * Wizard that hosts one RenameAssetPage for the selection passed to init and asks that page to do
 * the rename when Finish is pressed. init must run before addPages, because the page is built from
 * the stored workbench and selection.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**  
* The <code>RenameAssetWizard</code> class creates a wizard for renaming a test asset.
*/
public class RenameAssetWizard extends Wizard implements INewWizard {
    private RenameAssetPage renameAssetPage;
    protected IWorkbench workbench;
    protected IStructuredSelection selection;
	
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
    }     
        
    public void addPages(){     
        setDefaultPageImageDescriptor(RftUIImages.RENAMEASSET_WIZARD_BANNER);     
        renameAssetPage = new RenameAssetPage("RenameAssetPage", 
                                              workbench, 
                                              selection);
        renameAssetPage.setTitle(Message.fmt("wsw.renameassetwizard.title"));
        renameAssetPage.setDescription(Message.fmt("wsw.renameassetwizard.desc"));
        addPage(renameAssetPage);
    }
    
	public boolean performFinish() {
	    
	    // ScriptAssetPart is refreshed only after a successful rename; returning false leaves the
	    // wizard open once the page has shown its error.
	    if(renameAssetPage.renameAsset()) {
            ScriptAssetPart.update();
	        return true;
	    } else {
	        return false;  
	    }	
	}
}
