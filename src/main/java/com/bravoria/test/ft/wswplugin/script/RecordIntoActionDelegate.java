/*
 * Inserts a recording into an existing script at the user's caret or selected element. The static
 * run works out which file and zero-based line to record into from the active editor and passes
 * them to insertRecording. That editor may be a plain Java script editor, the text page of a
 * simplified-script form editor, or a selected element on that editor's model page.
 * insertRecording saves and closes the editor, hides the datapool view, runs the recorder under a
 * progress dialog, then reopens editors, restores the insertion point and shows the views again.
 * The two steps share static fields, so run must assign editor, and activeEditor where it applies,
 * before insertRecording reads them.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ide.AppToolService;
import com.bravoria.test.ft.services.ide.EnablerService;
import com.bravoria.test.ft.services.ide.IMessageDialog;
import com.bravoria.test.ft.services.ide.OpenMapAfterRecordingService;
import com.bravoria.test.ft.services.ide.RecordIntoService;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dp.DatapoolView;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;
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
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class is a delegate class that encapsulates the real implementation
 * of action that actually supports the "Script->Record ->Record Into" function.
 * Starts the "record into" function for the current script so as to collect
 * events for that script.
 * It is used within the framework of IAction delegates, allowing its actions to be
 * bound to actions displayed on the menubar, etc.
 */
public class RecordIntoActionDelegate extends AbstractScriptModifyActionDelegate {
	
///////////////////////////////////////////////////////////////////////////
// Class data
///////////////////////////////////////////////////////////////////////////
   private static FtDebug debug = new FtDebug("wswplugin");
   /**
    * These statics are shared by run, insertRecording and its progress runnable. editor is
    * reassigned on every run, but activeEditor and modelFileForJava are assigned only in the
    * simplified-script branch of run.
    */
   private static ScriptDefinition scriptDef = null;
   private static String datastore = null;
   private static String scriptName = null;
   private static IEditorPart editor = null;
   private static IEditorPart activeEditor = null;
   private static IFile modelFileForJava = null;
   /**
    * False only when recording into the model page of a form editor; it is set inside the runnable
    * and read in the finally block to decide on Java regeneration and on offering the map.
    */
   private static boolean isJava = true;


    /**
     * An install option can turn recording off entirely; when it is set the action stays disabled
     * whatever the inherited checks would decide.
     */
    protected void refreshState() {
   		if (FtInstallOptions.getBooleanOption("com.ibm.rational.ft.wswplugin.disable.recording", false))
	        action.setEnabled(false);
		else
	        super.refreshState();
    }

///////////////////////////////////////////////////////////////////////////
// Overrides
///////////////////////////////////////////////////////////////////////////
   
	/**
	 * @see IWorkbenchWindowActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
            // The IAction argument is ignored; both this delegate and RecordIntoAction go through
            // the static run.
            run();
	}
        
   public static void run()
   {
   	rational_ide.getIDE();
   	UIMessage messageDialog=new UIMessage();
   	// Both ensure checks must pass before anything else happens; if either returns false, the
   	// action stops without recording.
   	if(!AppToolService.ensureAppToolClosed(messageDialog, 0)) return;
   	if(!EnablerService.ensureEnablerClosed(messageDialog, 0)) return;
       
      // A non-null script means a plain Java script editor is active; otherwise the
      // simplified-script form editor is tried.
      IFile scriptFile = RftUIPlugin.getScript();
      
      editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      if (scriptFile != null) {
		  ITextEditor editor = RftUIPlugin.getTextEditor();
		  ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		  int line = selection.getStartLine();
		  insertRecording (messageDialog, scriptFile, line, null);
      } else if (RftUIPlugin.getSimplifiedScriptEditor() != null) {
      	// A null active page inside the form editor means its model page is showing, so the
      	// insertion point comes from the selected test element instead of a text caret.
      	activeEditor = ((FormEditor)editor).getActiveEditor() ;
	  	IFile modelFile = ((FileEditorInput)((FormEditor)editor).getEditorInput()).getFile();
	  	modelFileForJava = modelFile;
		if (activeEditor == null) {
			TestElement selection = RftUIPlugin.getScriptSelection();
			if (selection != null) {
				scriptDef = RftUIPlugin.getScriptDef(scriptFile);
				int line = SimplifiedScriptUtility.getCumilativeCount(selection) - 1 ;
				insertRecording (messageDialog, modelFile, line, selection);
			} else {
	         // With no element selected there is no insertion point, so an error dialog is shown
	         // and nothing is recorded.
	         MessageDialog.openError(
	         	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getSite().getShell(),
	         	Message.fmt("simplifiedscriptpage.insertobject.title"),
	         	Message.fmt("simplifiedscriptpage.insertobject.description"));
			}
		} else {
			// a text editor page is active, so the file passed to the recorder is the Java source
			// and not the Visual Script model.
	  		IFile javaFile = ((FileEditorInput)((ITextEditor)((FormEditor)editor).getActiveEditor()).getEditorInput()).getFile();
		  	ITextEditor textEditor = ((ITextEditor)((FormEditor)editor).getActiveEditor());
		  	ITextSelection selection = (ITextSelection) textEditor.getSelectionProvider().getSelection();
			int line = selection.getStartLine();
			insertRecording (messageDialog, javaFile, line, null);
		}
      }
   }
   
   /**
    * The order matters: the file is saved and its editor closed before the recorder rewrites it.
    * Editors and views are restored in the finally block, so they come back even when recording
    * fails.
    */
   private static void insertRecording (final IMessageDialog messageDialog, final IFile scriptFile, final int line, TestElement selectedElement) {
   		
	   // if the script is still running, the user may cancel; otherwise go on
		if (!ScriptLauncher.proceedIfRunningScript(scriptFile, messageDialog))
	   		return;
	
	   CheckoutOnDemandWizard cow = new CheckoutOnDemandWizard();
   	// Cancelling the checkout wizard stops before any file is saved or any editor is closed.
   	int rc = cow.run(scriptFile);
   	if (rc == Window.CANCEL)
		return;
		
		PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());
		
		ITextEditor editor = RftUIPlugin.getTextEditor();
		// Whether a text editor was open decides what is reopened afterwards: the script itself,
		// or modelFileForJava for the form editor.
		boolean wasEditorOpen = (editor != null);
		if (wasEditorOpen) {
   		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
			editor.close(true);
   	} else if (RecordIntoActionDelegate.editor instanceof FormEditor) {
   		((FormEditor)RecordIntoActionDelegate.editor).close(true);
   	}
   	
		// get the size of the map file if it exists
		File mapFile = null;
		scriptDef = RftUIPlugin.getScriptDef(scriptFile);
		String mapName = scriptDef.getMapName();
		datastore = scriptFile.getProject().getLocation().toOSString();
		if (mapName != null && !mapName.equals("")) {
			mapFile = new File(datastore,mapName);
		}
		// The map size is taken before recording and is 0 when the script has no map name;
		// File.length also gives 0 for a file that does not exist.
		long oldMapSize = (mapFile != null) ? mapFile.length():0;
		
		/*
		* Prefer the datapool named by the selected test element and fall back
		* to the dataset name from the script definition.
		*/
		String dpName = SimplifiedScriptUtility.getDatapoolName(selectedElement);
		if (dpName == null)
			dpName = scriptDef.getDatasetName();
		// The datapool name is copied into a final local so the anonymous runnable can read it.
		final String datapoolName = dpName;
		IFile realDFile = null;
	   boolean realDOpenEditor = false;
	   boolean realDOpenView = false;
		
   	if (dpName != null) {
   		realDFile = (IFile) RftUIPlugin.getFileResource(dpName, scriptFile.getProject());
   		// The return value says whether the datapool was open in an editor, which decides if it is
   		// reopened in the finally block.
   		realDOpenEditor = PluginUtil.saveOpenedDatapoolInEditor (realDFile, true);
   	}
   	IWorkbenchPage page = RftUIPlugin.getActivePage();
   	IViewPart datapoolView = page.findView ("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
   	// An open datapool view is hidden and disposed for the duration of recording and flagged for
   	// reopening; failures while hiding are only traced.
   	if (datapoolView != null) {
   		realDOpenView = true;
   		try {
	   		page.hideView (datapoolView);
	   		((DatapoolView)datapoolView).dispose();
   		} catch (Exception ex) {
   			debug.trace ("Exception while hiding view:" + ex.getMessage());
   		}
   	}
		
   	IRunnableWithProgress r = new IRunnableWithProgress () {
	    		
   		public void run (IProgressMonitor monitor)
   			throws InvocationTargetException
   		{
			// The recording encoding is applied to the script's helper .java file before
			// recording, so both files use the same encoding.
			String resEnc = PluginUtil.setRecordEncoding(scriptFile, scriptFile.getProject());
			IResource helperfile = RftUIPlugin.getFileResource (ScriptDefinition.getScriptHelperFile(datastore, RftUIPlugin.getScriptName(scriptFile), "java"));
			PluginUtil.setFileResourceEncoding(helperfile, resEnc, monitor);
			scriptName = RftUIPlugin.getScriptName(scriptFile);
			UIFeedback uiFeedback = new UIFeedback (monitor);
   			RecordIntoService ris = new RecordIntoService (IDEModes.getInstance(), messageDialog, uiFeedback);
   			// The Java path is used unless a form editor was active with its model page showing.
   			if ((RecordIntoActionDelegate.editor instanceof FormEditor) && activeEditor == null) 
   				isJava = false;
   			else
   				isJava = true;
			// The recorder receives the one-based line and returns the updated definition, which
			// replaces scriptDef and is refreshed in the workspace.
			scriptDef = ris.run(datastore, scriptName, line + 1, resEnc, isJava, datapoolName);
			PluginUtil.refreshScript (scriptDef, monitor);
   		}
		};
	    	
   	try {
      	  // The runnable is forked with cancel disabled. An InterruptedException is ignored, while
      	  // a failure inside the runnable arrives wrapped in InvocationTargetException and is
      	  // shown as an error detail.
      	  new ProgressMonitorDialog(RftUIPlugin.getShell())
	    		.run (true, false, r);
      } catch (InterruptedException ex) {
      } catch (InvocationTargetException ex) {
	 			String sError = Message.fmt("wsw.recordintoactiondelegate.problems");
         	UIMessage dialog = new UIMessage();
         	dialog.showThrowableAsErrorDetail(sError, ex);
	  	} finally {
	      // For model-page recordings, Java code is regenerated from the updated model after
	      // recording.
	      if (!isJava)
	      	SimplifiedScriptUtility.generateJETJaveCode(scriptFile);
	   	RftUIPlugin.activatePerspective();
   	
	   	TestExplorerPart.update(scriptFile);
   		
   		ScriptAssetPart.update();
   		
	   	if (realDOpenEditor)
	   		RftUIPlugin.openFile(realDFile);
   	
	   	if (wasEditorOpen) {
	   		RftUIPlugin.openFile (scriptFile);
	   	} else {
	   		RftUIPlugin.openFile (modelFileForJava);
	   	}
	   	
			// restore the insertion point in the reopened editor
			if (RecordIntoActionDelegate.editor instanceof FormEditor) {

				// When a text page was active before recording, the reopened form editor is
				// switched to the page for the same input. The caret is placed at the start of the
				// recorded line, or at the document end when line is negative.
				if (activeEditor != null) {
		   		RecordIntoActionDelegate.editor = 
		   			PlatformUI.
		   				getWorkbench().
		   				getActiveWorkbenchWindow().
		   				getActivePage().
		   				getActiveEditor();
		   		IEditorPart[] part = ((FormEditor)RecordIntoActionDelegate.editor)
		   			.findEditors(activeEditor.getEditorInput());
				if (part != null && part.length > 0) {
					((FormEditor)RecordIntoActionDelegate.editor).setActiveEditor(part[0]);
					IDocumentProvider documentProvider = ((ITextEditor)part[0]).getDocumentProvider();
					IDocument document = documentProvider.getDocument(((ITextEditor)part[0]).getEditorInput());
					try {
	   					int offset;
						if (line >= 0) {
							offset = document.getLineOffset(line);
						} else {
							offset = document.getLength();
						}
						((ITextEditor)part[0]).selectAndReveal(offset, 0);	
						IWorkbenchPage partPage = part[0].getSite().getPage();
						partPage.activate(RecordIntoActionDelegate.editor);
					} catch (Exception ex) {}
				}
			} else {
		  			// For model-page recordings, the model file is loaded again through EMF so the
		  			// group that received the recording can be selected in the editor tree.
		  			ResourceSetImpl rsImpl = new ResourceSetImpl ();
					RecordIntoActionDelegate.editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					URI uri = URI.createFileURI(((FileEditorInput)RecordIntoActionDelegate.editor.getEditorInput()).getFile().getLocation().toString());
					Resource resource = rsImpl.createResource(uri);
					RFTScript script = null;
		  			try {
						resource.load(Collections.EMPTY_MAP);
						script = (RFTScript)resource.getContents().get(0);
						if (script != null) {
			   				// select the group where the recording was inserted
			   				Object[] obj = SimplifiedScriptUtility.getGroupAndIndexForInsertion (script, line + 1);
			   				// getGroupAndIndexForInsertion is given the same one-based line the
			   				// recorder used, and only its first element, the group, is selected.
			   				if ( obj != null && obj.length > 0) {
								RecordIntoActionDelegate.editor.getSite().getSelectionProvider().setSelection(
									new TreeSelection(new TreePath(new Object[] {obj[0]})));
							}
			   			}
					} catch (Exception ex) {}
				}
			} else
				RftUIPlugin.gotoLine(line);
	    	// The datapool view comes back only if it was open before recording; a missing page or
	    	// a failed showView leaves it closed.
	    	if (realDOpenView) {
				try {    	
					page = RftUIPlugin.getActivePage();
		       		if (page == null) return;
    			    page.showView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
				} catch (PartInitException ex) {
					//ignore exception
				}
			}
		
	   // The map-opening service runs only for Java recordings whose map file was larger than 600
	   // bytes before recording, and it is given that old size.
	   if (oldMapSize > 600 && isJava == true) {
	      OpenMapAfterRecordingService oms = new OpenMapAfterRecordingService (messageDialog);
	      oms.run (datastore, scriptName, scriptDef, oldMapSize);
	   }
		}
   }
}
