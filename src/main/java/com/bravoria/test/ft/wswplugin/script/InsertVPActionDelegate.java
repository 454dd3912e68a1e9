/*
 * Inserts a verification point into a test script from whichever editor is active. run() picks the
 * target file and line: the current plain script with no line, or, in a simplified-script form
 * editor, either the line of the selected tree element or the caret line of the embedded Java text
 * page. createVPAction then returns early if the running-script check or checkout wizard refuses,
 * saves the file, and runs the insertion service in a progress dialog. Afterwards it refreshes
 * views and then either inserts code into the text editor or reopens the model and selects the new
 * element. The static fields carry editor and VP state from run() into createVPAction and its
 * background runnable, so run() must set them first.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.InsertIntoService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class InsertVPActionDelegate extends AbstractScriptModifyActionDelegate {

  /**
   * This is the contructor for the Insert VP Action Delegate.
   * 
   */
  public InsertVPActionDelegate() {
    super();
  }

  /**
   * Inserts a VP into a script. Script must be checked out and not be
   * running.
   */

  /** Stores information about the VP that is created. */
  private static String[] vpParams = null;
  /** 
   * Simplified script model file; it is opened again once the VP is created
   * and the script model tree is selected at the line of VP creation.
   */
  private static IFile modelFileForJava = null;
 
  /**
   * The editor that receives inserted code: the nested page of a form editor, or the whole editor
   * otherwise; null means the form editor's tree page is showing, so the model, not Java text, is
   * the target.
   */
  private static  IEditorPart activeEditor = null;
  /**
   * Workbench's active editor as captured at the start of run(); createVPAction and its runnable
   * test it to tell form-editor targets from text-editor ones.
   */
  private static  IEditorPart editor = null;
  /**
   * False only when the target is the form editor's tree page; then Java code is regenerated from
   * the model once insertion ends.
   */
  private static boolean isJava = true;

  public void run( IAction action ) {
	  run();
  }

  /**
   * method to create the VP, called either from menu or toolbar handlers
   *
   */
  public static void run() {

    UIMessage messageDialog = new UIMessage();

    final IFile scriptFile = RftUIPlugin.getScript();
    // Captured before any branching because createVPAction closes and reopens editors and must
    // still know which editor started the action.
    editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

    if(scriptFile == null) {

    	if(RftUIPlugin.getSimplifiedScriptEditor() != null) { 
	    	// FormEditor.getActiveEditor returns null when the visible page is a form page rather
	    	// than a nested editor, which selects the tree-selection branch below.
	    	activeEditor = ((FormEditor)editor).getActiveEditor();
	    	final IFile modelFile = ((FileEditorInput)((FormEditor)editor).getEditorInput()).getFile();
	    	// Kept in a static field so the finally block of createVPAction can reopen the model
	    	// after the form editor has been closed.
	    	modelFileForJava = modelFile;
	    	if(activeEditor == null) {
	    		final TestElement element = RftUIPlugin.getScriptSelection(); // selected element gives the line where the Java code is inserted
	    		int startLine =0;
	    		if(element != null) {
	    		// The line is the cumulative count SimplifiedScriptUtility computes for the
	    		// selected element; the finally block later passes startLine + 1 back to locate
	    		// the inserted element.
	    		startLine = SimplifiedScriptUtility.getCumilativeCount(element);
	    		}
	    		else {
	    			// Without a selected element there is no insertion point, so an error dialog
	    			// is shown and nothing is inserted.
	    			MessageDialog.openError(
	    					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getSite().getShell(),
	    					Message.fmt(
	    					"simplifiedscriptpage.insertobject.title"),
	    					Message.fmt(
	    					"simplifiedscriptpage.insertobject.description")
	    			        );
	    			return;
	    		}
	    			
	    		createVPAction(messageDialog, modelFile, startLine);
	    	}
	    	else {
	    		IFile javaFile = ((FileEditorInput)activeEditor.getEditorInput()).getFile();
	    		// JFace reports ITextSelection.getStartLine as a zero-based line, which is handed
	    		// on unchanged as startLine.
	    		ITextSelection textSelection = (ITextSelection)((ITextEditor)activeEditor).getSelectionProvider().getSelection();
	    		 int startLine = textSelection.getStartLine();
	    		createVPAction(messageDialog, javaFile, startLine);
	    	}
    	}
    	else { // Default JAva Editor
    		activeEditor = editor;
    	}
    } 
    else { 
    	activeEditor = editor;
    	// No line is derived for a plain script file; -1 is passed on as startLine.
    	createVPAction(messageDialog, scriptFile, -1);
    }
  }
  
  private static void createVPAction(final UIMessage messageDialog, final IFile scriptFile, final int startLine) {
	  String sError;
	    rational_ide.getIDE();
	    // Stops before any change when ScriptLauncher.proceedIfRunningScript returns false for
	    // this file.
	    if ( !ScriptLauncher.proceedIfRunningScript( scriptFile, messageDialog ) ) return; 

	    CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
	    // Cancelling the checkout wizard aborts, so the service never edits a file that was not
	    // checked out.
	    int rc = wizard.run( scriptFile );
	    if (rc == Window.CANCEL) return;
	  
	    // The file is saved before the runnable starts, so the service works on the file as it is
	    // on disk.
	    PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());
	    // On the tree page the form editor is closed here; the finally block reopens
	    // modelFileForJava after insertion.
	    if( (editor instanceof FormEditor) && activeEditor == null) {
	    	((FormEditor)editor).close(true);
	    }
	    
	    isJava = !((editor instanceof FormEditor) && activeEditor == null);
	    // Reset so a failed or empty run leaves null and the finally block skips all view and
	    // editor updates.
	    vpParams = null;
	    IRunnableWithProgress r = null;
	    r = new IRunnableWithProgress() {
	      
	      public void run( IProgressMonitor monitor ) throws InvocationTargetException {
	        // The record encoding set on the script is applied to its Java helper file as well, on
	        // the same monitor.
	        String scriptEncoding = PluginUtil.setRecordEncoding( scriptFile, scriptFile.getProject() );
	        String datastore = scriptFile.getProject().getLocation().toOSString();
	   
	        String scriptName = RftUIPlugin.getScriptName( scriptFile );
	        IResource scriptHelper = RftUIPlugin.getFileResource(
	          ScriptDefinition.getScriptHelperFile( datastore, scriptName, "java" ));
	        PluginUtil.setFileResourceEncoding( scriptHelper, scriptEncoding, monitor );
	        
	       
	        IDEModes ideModes = IDEModes.getInstance();
	        ScriptDefinition scriptDef = ScriptDefinition.load( datastore, scriptName );
	       
	        InsertIntoService iis = new InsertIntoService( new UIFeedback( monitor ), ideModes );
	        
	        if((editor instanceof FormEditor) && activeEditor == null) {
	        	isJava = false;
	        }
	        else {
	        	isJava = true;
	        }
	      
	        // Returns strings whose prefix names the value; the finally block strips the prefix
	        // plus one separator character, so an entry such as VP=check1 yields check1.
	        vpParams = iis.insertVP( scriptDef, datastore, scriptName, scriptEncoding, startLine, isJava ); 
	       
	        PluginUtil.refreshScript(scriptDef, monitor );

	      } // run()
	    }; // runnablewithprogress()


	    try {
	      ProgressMonitorDialog pmon = new ProgressMonitorDialog( RftUIPlugin.getShell() );
	      // fork is true, so the runnable runs off the UI thread; cancelable is false, so the user
	      // cannot stop it.
	      pmon.run( true, false, r );
	    } catch ( InterruptedException intE ) {
	    } catch ( InvocationTargetException targetE ) {
	       sError = Message.fmt( "wsw.insertvpactiondelegate.problems" );
	      // Errors thrown inside the runnable arrive wrapped in InvocationTargetException and are
	      // shown with their detail.
	      messageDialog.showThrowableAsErrorDetail( sError, targetE );
	    } finally {
	    	// The finally block runs after success or failure; for a model target the Java code is
	    	// regenerated from the model each time.
	    	if (!isJava) {
	    	SimplifiedScriptUtility.generateJETJaveCode(scriptFile);
	    	}
	    	String vpName = null;
	    	String vpTestObjectName = null;
	    	// update tools
	    	if (vpParams != null) {
	    		for( int i = 0; i < vpParams.length; i++){
	    			// Entries are scanned in order, so when several start with the same prefix the
	    			// last one wins.
	    			if (vpParams[ i ] != null && vpParams[i].startsWith("VP")) {
	    				vpName = (vpParams[i].substring("VP".length()+1));
	    			}
	    			else if (vpParams[ i ] != null && vpParams[i].startsWith("TestObjectName")) {
	    				vpTestObjectName = (vpParams[i].substring("TestObjectName".length()+1));
	    			}
	    		}
	    	}
	    	
	    	// Views are refreshed only when a VP name came back from the service.
	    	if( vpName != null){
	     		TestExplorerPart.update();
	    		
	    		//resync Asset View
	    		ScriptAssetPart.update();
	    	
	    		//only insert the text if editor is a java code editor
	    		if ((!(editor instanceof FormEditor)) ||
	    				((editor instanceof FormEditor) && activeEditor != null) ) {
	    			//Insert code into code editor
	    			CodeInsert codeInsert = new CodeInsert();
	    			// Reached only for text-editor targets, where activeEditor holds an
	    			// ITextEditor that receives the generated VP code.
	    			codeInsert.addVpToCurrentScript(vpName, vpTestObjectName, (ITextEditor)activeEditor);
	    		}
	    	}
	    	
	    	// For the tree page, the closed model editor is reopened and the model loaded again
	    	// from the same file to select the inserted element.
	    	if ((editor instanceof FormEditor) && activeEditor == null) {
			RftUIPlugin.openFile(modelFileForJava);
   
			ResourceSetImpl rsImpl = new ResourceSetImpl();
			URI uri = URI.createFileURI((((FileEditorInput)editor.getEditorInput()).getFile()).getLocation().toString());
			Resource resource = rsImpl.createResource(uri);
			RFTScript script =null;
			try {
				resource.load(Collections.EMPTY_MAP);
				// The first root object of the loaded resource is taken as the script model.
				script = (RFTScript)resource.getContents().get(0);
				if (script != null) {
					 // Adds one to the cumulative count taken from the tree selection before
					 // locating the group and index of the inserted element.
					 Object[] obj = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine + 1);
					 if (obj != null && obj.length >0) {
						 // The form editor was closed above, so the reopened one is the active editor.
						 PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getSite().getSelectionProvider().setSelection(new TreeSelection(new TreePath( new Object[]{obj[0]})));
					 }
				}
			} catch(Exception ex) {
				// Do nothing
			}
	    	}

	    } // finally
	   

  } // createVPAction()
} // class InsertVPActionDelegate
