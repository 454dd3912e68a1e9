/*
 * Single-page wizard around SaveScriptAsPage. init stores the workbench and selection, which
 * addPages passes to the page. On Finish, the page performs the copy. On success, the test
 * explorer and asset views are updated and the new file is opened.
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

public class SaveScriptAsWizard extends Wizard implements INewWizard 
{
	private SaveScriptAsPage saveAsPage;
	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	
	public SaveScriptAsWizard () 
	{
	}
	
	public void init (IWorkbench workbench, IStructuredSelection selection) 
	{
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(Message.fmt("wsw.tool_title"));
    }
	
    public void addPages() 
    {
        setDefaultPageImageDescriptor(RftUIImages.SAVESCRIPTAS_WIZARD_BANNER);
    	saveAsPage = new SaveScriptAsPage("SaveAsScriptPage", workbench, selection);    	
        String sTitle = Message.fmt("wsw.savescriptaswizard.title");
        saveAsPage.setTitle(sTitle);
        String sDescription = Message.fmt("wsw.savescriptaswizard.desc");
        saveAsPage.setDescription(sDescription);
    	addPage(saveAsPage);    	    	
    }

    // Wizard#performFinish
    public boolean performFinish() 
    {
    	// A null file means the copy was declined, cancelled or failed; returning false keeps the
    	// dialog open.
    	IFile targetFile = saveAsPage.saveAsScript();
		if (targetFile == null) return false;			
        TestExplorerPart.update(targetFile);
        ScriptAssetPart.update();
        // The result of opening the file becomes the finish result.
        return RftUIPlugin.openFile(targetFile);		
    }
}
