/*
 * Wizard page that renames the selected test asset. It shows the current name, checks each edit of
 * the new name through RenameAssetService, and on finish runs the service's rename inside a
 * workspace operation. It then rewrites calls to the asset in the script open in the text editor
 * and saves that editor. createControl must run before handleEvent or renameAsset, because it sets
 * the asset, project and service they use.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.services.ide.RenameAssetService;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.texteditor.ITextEditor;

public class RenameAssetPage extends WizardPage implements Listener {

    private IStructuredSelection selection;
    private IWorkbench workbench = null;
        
    private Text assetNewNameText;  

    String assetOldName;
    /**
     * Latest text of the name field. It is set on each Modify event and read by the rename
     * operation, and stays null until the user edits the field.
     */
    String assetNewName;
    private ITestAsset asset;
    private IFile script;
    IProject project;
    boolean isTestObject;
    
    RenameAssetService renameAssetService;
    private static FtDebug debug = new FtDebug("renameAssetPage");
    
    public RenameAssetPage(String pageName, IWorkbench workbench, IStructuredSelection selection) {
        super(pageName);
        // Finish stays disabled until handleEvent accepts a typed name.
        setPageComplete(false);
        this.selection = selection;
        this.workbench = workbench;
    }
       
    public void createControl(Composite parent) {       
	    Composite composite = new Composite(parent, SWT.NONE);
	    
	    GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
	    composite.setLayout(new GridLayout());
	    composite.setLayoutData(data);
	    
	    // Assumes the first selected element is an ITestAsset with a script; any other element
	    // makes this cast fail.
	    asset = (ITestAsset) selection.getFirstElement();
	    script = asset.getScript();
	    project = asset.getScript().getProject();
	    String currentProjectName = project.getLocation().toOSString();
	    String currentScriptName = RftUIPlugin.getScriptName(script);
		isTestObject = (asset instanceof TestObject);
		renameAssetService = new RenameAssetService(currentProjectName, 
		                                            currentScriptName,
		                                            isTestObject);
		
        Label label;
        
	    assetOldName = asset.getLabel();
	    label = new Label(composite, SWT.NONE);
	    label.setText(Message.fmt("wsw.renameassetpage.currentname"));
	    label = new Label(composite, SWT.NONE);
	    label.setText(assetOldName);	    
	    
	    label = new Label(composite, SWT.NONE);
	    label.setText(Message.fmt("wsw.renameassetpage.newname"));
	    assetNewNameText = new Text(composite, SWT.BORDER);
	    // The text is set before the Modify listener is added, so filling in the old name neither
	    // triggers validation nor completes the page.
	    assetNewNameText.setText(assetOldName);
		// Selecting the whole name lets the first keystroke replace it.
		assetNewNameText.setSelection(0, assetOldName.length());
		assetNewNameText.addListener(SWT.Modify, this);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 250;
        assetNewNameText.setLayoutData(data);
        assetNewNameText.setFocus();
	    
	    setControl(composite);
        Dialog.applyDialogFont(composite);
	    WorkbenchHelp.setHelp(parent, "com.bravoria.test.ft.wswplugin.assets.renameassetpage");
    }

    public boolean renameAsset() {
	    IRunnableWithProgress op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				try {
					renameAssetService.rename(new UIFeedback(monitor), assetOldName, assetNewName);
				
					// Test objects are called as name(), other assets as nameVP(); for example,
					// renaming button to okButton turns button() into okButton().
					if(isTestObject) 
						replace(assetOldName + "()", assetNewName + "()");
					else
						replace(assetOldName + "VP()", assetNewName + "VP()");
					  
                    monitor.worked(200);
		    		project.refreshLocal(IProject.DEPTH_INFINITE, monitor);
				}
				finally {
                    monitor.done();
				}
			}
	    };
	    //end of operation
	    
        try {
            // use CheckoutOnDemandWizard to wrap checking out the file, if necessary;
            // the rename runs only when the checkout was not cancelled
            CheckoutOnDemandWizard checkoutWizard = new CheckoutOnDemandWizard();
            // The operation runs forked and cannot be cancelled; exceptions it throws arrive
            // wrapped in InvocationTargetException.
            if (checkoutWizard.run(asset.getScript()) != 1)
                getContainer().run(true, false, op);
        } 
        catch(InvocationTargetException e) {
            // On any failure the error is shown and false is returned, so performFinish keeps the
            // wizard open.
            String msg = Message.fmt("wsw.renameassetpage.problems");
            UIMessage message = new UIMessage();
            message.showThrowableAsErrorDetail(msg, e);
            return false;
        }
        catch(Exception e) {
            String msg = Message.fmt("wsw.renameassetpage.problems");
            UIMessage message = new UIMessage();
            message.showThrowableAsErrorDetail(msg, e);
            return false;
        }  
        
        return true;
	    
	}

	/**
	 * Replaces case-sensitive, whole-identifier occurrences of val with txt in the current text
	 * editor's document, then saves it. Because it is queued with asyncExec on the UI thread, it
	 * runs after the workspace operation has returned rather than inside it.
	 */
	final void replace(final String val, final String txt) 
	    {Display.getDefault().asyncExec( new Runnable() { 
		                                      public void run() { 
	        int num; 
		    ITextEditor textEditor = RftUIPlugin.getTextEditor(); 
		    IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());  
	        
		    try { 
			    // Matching does not enforce word boundaries here, so the neighbouring characters
			    // are checked below.
			    num = document.search(0, val, true, true, false);
			    while (num > -1) { 
				    boolean will_insert = false; 
				    
				    // replace only whole identifiers
				    if (num==0) { 
					    // At offset 0 there is no preceding character, so only the one after the
					    // match is checked.
					    will_insert = !Character.isJavaIdentifierPart(document.getChar(val.length())); 
					}  
					else { 
						char prev = document.getChar(num-1); 
						char next = document.getChar(num+val.length()); 
						will_insert = !Character.isJavaIdentifierPart(prev) && !Character.isJavaIdentifierPart(next); 
					} 
					
					if (will_insert) { 
						document.replace(num, val.length(), txt); 
					} 
					// After a replacement, resuming at num + txt.length skips the inserted text.
					// That way a new name containing the old one, such as ab() becoming xab(), is
					// not matched again.
					num = document.search(num+txt.length(), val, true, true, false); 
				} 
			} 
			catch(BadLocationException e) 
			{ } 
			// Saves without asking the user to confirm.
			RftUIPlugin.getActivePage().saveEditor(textEditor,false); 
			} 
		}); 	     
	}
	
    public void handleEvent(Event event) {
        assetNewName = assetNewNameText.getText();
        // A null message means the name is valid, which clears the error and enables Finish.
        String errorMessage = renameAssetService.validateAssetName(assetOldName, assetNewName);
		setErrorMessage(errorMessage);
		setPageComplete(errorMessage == null);
    }
}
