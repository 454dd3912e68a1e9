/*
 * Inserts callScript invocations into the script being edited, one for each script resource
 * selected in a view. run first finds the target script, either from the plugin or from the active
 * form editor, and runs checkout on demand. It then picks a mode. With a text editor, it builds
 * Java source lines and replaces the current text selection with them. With a simplified-script
 * tree selection, it builds ScriptMethod elements, loads the script model through EMF, inserts
 * them after the selected element and saves. Folders are expanded by the two folder helpers, and
 * the shared insertedScripts vector keeps each script name from being inserted twice in one run.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.Value;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class InsertCallScriptAction extends SelectionProviderAction {
    
    ISelectionProvider provider = null;
    /**
     * Target script of the current run, reassigned at the start of every run. Selected files are
     * compared against it so that the script is never inserted as a call to itself.
     */
    IFile currentScript;
    /**
     * ScriptMethod elements gathered in simplified-script mode. The vector is cleared at the start
     * of run and emptied into the model near its end.
     */
    Vector callScriptElements = new Vector();
    /**
     * Names of scripts already inserted in this run. A script selected both directly and through
     * its folder therefore yields only one call.
     */
    Vector insertedScripts = new Vector();
    FtDebug debug = new FtDebug("simplifiedScripting");
	
	/**
	 * Label, tooltip and help context come from message keys. The provider handed to the
	 * superclass is the source that getStructuredSelection reads in run.
	 */
	public InsertCallScriptAction(ISelectionProvider provider){
	    super(provider, Message.fmt("wsw.insertcallscriptaction.name"));
		
		setText(Message.fmt("wsw.insertcallscriptaction.name"));
				
		setToolTipText(Message.fmt("wsw.insertcallscriptaction.desc"));
		
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.insertcallscriptaction");
		this.provider = provider;
	}
	
	public void run(){
        //check if a script file is open.
        //if so, then insert on the current editor
        //else, report an error
        UIMessage messageDialog = new UIMessage();
	    boolean fNotFromDatastore = false;
	    TestElement element = null;
	    ITextSelection textSelection = null;
	    ITextEditor textEditor = null;
	    // Cleared before any early return, so elements from an earlier run cannot be inserted
	    // again.
	    callScriptElements.removeAllElements();
	    
	    currentScript = RftUIPlugin.getScript();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		Object part = page.getActiveEditor();
		
		// When the plugin reports no script but a form editor is active, the script file is taken
		// from that editor's input. The cast assumes the input is a FileEditorInput.
		if ((currentScript == null) && (part instanceof FormEditor)) {
			currentScript = ((FileEditorInput)
			     ((FormEditor)part).getEditorInput()).getFile();
		}
		
		if (currentScript == null){
		    messageDialog.showError(Message.fmt("wsw.insertcallscriptaction.noscript"));
		    return;
		}
		
		//With respect to checkout on demand for scripts in Datastore,
        //If script is opened from outside, open it for editing and continue
        CheckoutOnDemandWizard wizard=new CheckoutOnDemandWizard();
        int rc = wizard.run(currentScript);
        if ( rc == 1 )
        {
            return; // Cancel editing the script
        }
		
		// Text mode: the Java editor's selection marks where the source lines go, and an empty
		// selection aborts the run.
		if (part instanceof ITextEditor) {
			
			textEditor = RftUIPlugin.getTextEditor();
		    textEditor.setFocus();
		    textSelection = (ITextSelection) textEditor.getSelectionProvider().getSelection();
			if (textSelection.isEmpty()) {
			    messageDialog.showError(Message.fmt("wsw.insertcallscriptaction.nolineselected"));
				return ;
			}
			
		} else {
			
			// The simplified script editor decides the mode here. With no active page, its tree
			// selection (element) is used; an active text page is treated like the Java editor. If
			// no simplified editor is open, both textEditor and element stay null.
			part = RftUIPlugin.getSimplifiedScriptEditor();
			if (part != null) {
				IEditorPart ePart = ((FormEditor) part).getActiveEditor();
				if (ePart == null) {
					element = RftUIPlugin.getScriptSelection();
				    if (element == null) {
				        MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getSite().getShell(),
				        		Message.fmt(("simplifiedscriptpage.insertobject.title")),
				        		Message.fmt(("simplifiedscriptpage.insertobject.description")));
				        return;
				    }
				} else {
					textEditor = (ITextEditor) ePart;
				    textEditor.setFocus();
				    textSelection = (ITextSelection) textEditor.getSelectionProvider().getSelection();
					if (textSelection.isEmpty()) {
					    messageDialog.showError(Message.fmt("wsw.insertcallscriptaction.nolineselected"));
						return ;
					}
				}
			}
		}
		
        IStructuredSelection strSelection = getStructuredSelection();
        // Each selected entry is cast to IResource, so the view is expected to supply only
        // workspace resources.
        Iterator iter = strSelection.iterator();
        String insert = "";
        boolean fRecursive = false;
        boolean fAskAboutRecursive = true;
        insertedScripts.removeAllElements();
        
        while(iter.hasNext()){
            
            IResource res = (IResource) iter.next();
            
            // Resources from another project are skipped but flagged, which turns the final step
            // into a warning.
            if (!res.getProject().equals(currentScript.getProject())){
                fNotFromDatastore = true;
                continue;
            }
                
            if (res instanceof IFile){
                if (textEditor != null) {
                    insert += getInsertScriptString((IFile) res);
                } else if (element != null) {
                    addCallScriptTestElement((IFile) res);
                }
            } else if ( res instanceof IContainer){

                // The subfolder question is asked only once, on the first folder, and its answer
                // applies to every later folder in the selection. Cancel aborts before anything is
                // written.
                if (fAskAboutRecursive) {
                    fAskAboutRecursive = false;
                    
                    int rtnVal = messageDialog.askYesNoCancelQuestion(Message.fmt("wsw.insertcallscriptaction.addscriptsfromsubfolder"));
                    if (rtnVal == messageDialog.CANCEL())
                        return;
                    fRecursive = (rtnVal == messageDialog.YES());
                }

                // Without a text editor, folders always go down the element path.
                if (textEditor != null) {
                    insert += getInsertFolderScriptsString((IContainer) res, fRecursive);
                } else {
                    addFolderCallScriptTestElement((IContainer) res, fRecursive);
                }
            }            
            
        }
        
        //check if we have any meaningful data to add...
        if (insert.equals("") && (callScriptElements.size() == 0)) {
            messageDialog.showError(Message.fmt("wsw.insertcallscriptaction.checkselection"));
            return;
        }
        
        if (!insert.equals("")) {
	        // The inserted text replaces whatever range is selected, so a non-empty selection is
	        // overwritten.
	        IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
	        try {
	            document.replace(textSelection.getOffset(), textSelection.getLength(), insert);
	        } catch (BadLocationException e) {
	    	    messageDialog.showError(Message.fmt("wsw.insertcallscriptaction.nolineselected"));
	    	    return;
	        }
	        // The caret moves to the end of the inserted text. For example, offset 40 plus 30
	        // inserted characters gives a caret at 70 with length 0.
	        ITextSelection newtextSelection = new TextSelection(textSelection.getOffset() + insert.length(), 0);
	        textEditor.getSelectionProvider().setSelection(newtextSelection);
	        
        } else if (callScriptElements.size() > 0) {
        
            //add the call script elements to the script model
            ResourceSetImpl rsi = new ResourceSetImpl();
            // The script model is read from the file's location on disk into a new resource set.
            URI fileURI = URI.createFileURI(currentScript.getLocation().toOSString());
			Resource res = rsi.createResource(fileURI);
			try {
				res.load(Collections.EMPTY_MAP);
			} catch (Exception e) {
				// a load failure that leaves no model is reported and ends the run
				if (res.getContents().isEmpty()) {
					messageDialog.showError(e.toString());
					return;
				}
			}

            // The first root object of the loaded resource is taken to be the RFTScript.
            RFTScript script = (RFTScript)res.getContents().get(0);
            // The selected element's cumulative position in the script is converted into its
            // containing group and its index within that group.
            int startLine = SimplifiedScriptUtility.getCumilativeCount(element);
            Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine);
            TestElementGroup group = (TestElementGroup) groupAndIndex[0];
            int index = ((Integer) groupAndIndex[1]).intValue();   
            // If the item at that index is itself a group, the calls go at the start of that
            // group. Otherwise they go right after the item, so index 2 becomes 3. With no group
            // found, they go at the top of the script.
            if (group != null) {
                Object obj = group.getTestElements().get(index);
                if (obj instanceof TestElementGroup) {
                    group = (TestElementGroup) obj;
                    index = 0;
                } else
                    index++;
            } else {
                group = (TestElementGroup) script;
                index = 0;
            }
            Iterator callScriptElementsIter = callScriptElements.iterator();
    		while (callScriptElementsIter.hasNext()) {
    			ScriptMethod method = (ScriptMethod)callScriptElementsIter.next();
    			// Post-incrementing keeps the calls in selection order, each placed after the
    			// previous one.
    			group.getTestElements().add(index++, method);
    		}
            
            SimplifiedScriptUtility.saveScript(script);
            
        }
        
        // A skipped foreign resource produces only a warning. The editor is then neither saved nor
        // reopened, even if other calls were inserted.
        if (fNotFromDatastore) {
            messageDialog.showWarning(Message.fmt("wsw.insertcallscriptaction.notfromdatastore"));
        } else {
            if ((part instanceof FormEditor) && (currentScript != null)){
	            
	            // Saves the open script, then reopens the form editor's input in the simplified
	            // editor. A failure to open is only traced when debugging is enabled.
	            PluginUtil.saveOpenedFile(currentScript, RftUIPlugin.getActivePage(), true);
				try {
					RftUIPlugin.getActivePage().openEditor(((IEditorPart)part).getEditorInput(), RftUIPlugin.getSimplifiedEditorId());
				} catch (PartInitException e) {
					if (FtDebug.DEBUG)
					    debug.stackTrace("Exception in InsertCallScript Action", e, 2);
				}
	
	        }
	       
        }
		
	}
	
	/**
	 * Returns one Java source line for a script file. If the file is the current script, the line
	 * is a comment holding a message; if its name is new in this run, the line is a callScript
	 * call. Duplicates and non-script files yield an empty string. For a script named Login, the
	 * line is two tabs, callScript("Login"); and a newline.
	 */
	private String getInsertScriptString(IFile file) {
        
        String insert = "";
        
        if (PluginUtil.isScript(file) || PluginUtil.isVisualScript(file)) {
            String scriptName = RftUIPlugin.getScriptName(file);
            
            if (currentScript.equals(file)){
                String msg = Message.fmt("wsw.insertcallscriptaction.currentscript", scriptName);
                insert +=  ("\t\t// ");
	            insert += (msg);
	            insert += ("\n");
            } else if (!insertedScripts.contains(scriptName)){
                insertedScripts.add(scriptName);
                insert += ("\t\tcallScript(\"");
                insert += (scriptName);
                insert += ("\");\n");
            } 
            
        }
        
        return insert;
        
   }
	
   /**
    * Model-mode counterpart of getInsertScriptString. It builds a ScriptMethod named callScript
    * with one argument whose value is the quoted name, e.g. "Login" with the quotes kept. The
    * current script and names already inserted are skipped.
    */
   private void addCallScriptTestElement(IFile file) {
       ScriptMethod element = null;
       if (PluginUtil.isVisualScript(file) || PluginUtil.isScript(file)) {
           String scriptName = RftUIPlugin.getScriptName(file);
           if (!currentScript.equals(file) && !insertedScripts.contains(scriptName)) {
               insertedScripts.add(scriptName);

               element = VisualscriptFactory.eINSTANCE.createScriptMethod();
               element.setName("callScript");
               Argument arg = VisualscriptFactory.eINSTANCE.createArgument();
               Value val = VisualscriptFactory.eINSTANCE.createValue();
               val.setValue("\"" + scriptName + "\"");
               arg.setTestelement(val);
               element.getArgument().add(arg);
           }            

       }
       if (element != null) {
           callScriptElements.add(element);
       }
   }
   
   /**
    * Concatenates the lines for the scripts directly in the container and descends into subfolders
    * only when fRecursive is true. A container whose members cannot be read contributes an empty
    * string.
    */
   private String getInsertFolderScriptsString(IContainer container, boolean fRecursive) {
        IResource[] members = null;
        
        try { // get members of the selected container
            members = container.members();
        } catch (CoreException ex) {}
        if (members==null) return "";
            
        String insert = "";
        for (int i = 0; i < members.length; i++) {
            IResource res = members[i];
            if (res instanceof IContainer && fRecursive) { 
                insert += getInsertFolderScriptsString((IContainer)res, true);
            } else if (res instanceof IFile) {
		        if (PluginUtil.isScript((IFile)res) || PluginUtil.isVisualScript((IFile)res)) {
                    insert += getInsertScriptString((IFile)res);
                }            
            }
        }
        return insert;
   }

   /**
    * Same walk as getInsertFolderScriptsString, but it appends elements to callScriptElements
    * instead of returning text. An unreadable container adds nothing.
    */
   private void addFolderCallScriptTestElement(IContainer container, boolean fRecursive) {
       IResource[] members = null;
       
       try { // get members of the selected container
           members = container.members();
       } catch (CoreException ex) {}
       if (members==null) return; 
           
       for (int i = 0; i < members.length; i++) {
           IResource res = members[i];
           if (res instanceof IContainer && fRecursive) { 
               addFolderCallScriptTestElement((IContainer)res, true);
           } else if (res instanceof IFile) {
               // the current script is never added as a call to itself
               if ((PluginUtil.isVisualScript((IFile)res) || PluginUtil.isScript((IFile)res)) && !RftUIPlugin.getScriptName(res).equals(RftUIPlugin.getScriptName(currentScript))) {
                   addCallScriptTestElement((IFile)res);
               }            
           }
       }
   }

}
