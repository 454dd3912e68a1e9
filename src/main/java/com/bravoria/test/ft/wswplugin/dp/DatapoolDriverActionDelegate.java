/*
 * Runs the datapool driver on a test script, starting from either a plain Java script editor or
 * the simplified script form editor. run() works out which editor is active, the script file and a
 * zero-based start line, then hands them to createDatapoolAction. That method picks the datapool,
 * checks the script out, closes the script and datapool editors, hides the datapool view and runs
 * DatapoolDriverService in a modal progress dialog. Its finally block then regenerates code for
 * simplified scripts, reopens the closed files, restores the selection near the start line and
 * shows the datapool view again. The steps pass state through static fields, so the anonymous
 * runnable and the finally block read values set earlier in the same call.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.common.DP;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.AppToolService;
import com.bravoria.test.ft.services.ide.DatapoolDriverService;
import com.bravoria.test.ft.services.ide.EnablerService;
import com.bravoria.test.ft.services.ide.IMessageDialog;
import com.bravoria.test.ft.util.FtDebug;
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
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class DatapoolDriverActionDelegate extends AbstractScriptModifyActionDelegate
{
	private static final FtDebug debug = new FtDebug("wswplugin");
	/**
	 * Static state written by run and createDatapoolAction and read later by the progress runnable
	 * and the finally block; each invocation overwrites it.
	 */
	private static ScriptDefinition scriptDef = null;
	private static String datastore = null;
	private static String scriptName = null;
	private static String datapoolName = null;
	/**
	 * Active workbench editor captured when run starts; the runnable checks whether it is a
	 * FormEditor to decide between Java and simplified mode.
	 */
	private static IEditorPart editor = null;
	/**
	 * For the simplified editor this is the form's active page, which is null on the test script
	 * page; for plain scripts it is the editor itself.
	 */
	private static IEditorPart activeEditor = null;

	/**
	 * Assigned only on the simplified-editor path; the finally block reopens it when no text
	 * editor was open.
	 */
	private static IFile modelFileForJava = null;

	/**
	 * Set inside the runnable: false only when the captured editor is a FormEditor with no active
	 * page, which makes the finally block call SimplifiedScriptUtility.generateJETJaveCode.
	 */
	private static boolean isJava = true;

	public DatapoolDriverActionDelegate()
	{
		super();
	}

	/**
	 * Delegates to the static run so the same flow can be started without an action.
	 */
	public void run( IAction action )
	{
		run();
		return;
	}

	public static void run()
	{
		rational_ide.getIDE();

		UIMessage messageDialog = new UIMessage();
		
		// Stops before anything else when either the application tool or the enabler could not be
		// closed; both report through the same dialog.
		if (!AppToolService.ensureAppToolClosed(messageDialog, 0) || !EnablerService.ensureEnablerClosed(messageDialog, 0)) {
			return;
		}
		
		IFile scriptFile = RftUIPlugin.getScript();
		ITextEditor textEditor = null;
		// Remains -1 when no line is known; createDatapoolAction then reveals the end of the
		// document instead of a line offset.
		int startLine = -1;

		// Support for the simplified script editor
		editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (scriptFile == null) {
			if (RftUIPlugin.getSimplifiedScriptEditor() != null) {
				// The casts assume the active editor is a FormEditor whenever the simplified
				// script editor is present.
				activeEditor = ((FormEditor)editor).getActiveEditor();
				FileEditorInput i = (FileEditorInput)((FormEditor) editor).getEditorInput();
				IFile file = i.getFile();
				modelFileForJava = file;
				if (activeEditor == null) { 
					// implies test script page
					TestElement te = RftUIPlugin.getScriptSelection();
					TestElementGroup tg = null;
					if (te != null) {
						tg = (TestElementGroup)te.eContainer();
						startLine = SimplifiedScriptUtility.getCumilativeCount(te) - 1;
						createDatapoolAction(messageDialog,file,startLine);
					} else {
						// With no selected test element there is no insertion point, so only an
						// error dialog is shown and no driver runs.
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getSite().getShell(),Message.fmt("simplifiedscriptpage.insertobject.title"),Message.fmt("simplifiedscriptpage.insertobject.description"));
					}
					return;
				} else {
					// Java page of the form editor: the Java file behind that page and its
					// selection's start line are used.
					FileEditorInput jf = (FileEditorInput)((ITextEditor)((FormEditor) editor).getActiveEditor()).getEditorInput();
					IFile javafile = jf.getFile();
					ITextEditor te = (ITextEditor)((FormEditor) editor).getActiveEditor();
					ITextSelection ts = (ITextSelection) (te.getSelectionProvider().getSelection());
					startLine = ts.getStartLine();
					createDatapoolAction(messageDialog,javafile,startLine);
					return;
				}
			} else {
				// Neither a script nor a simplified editor: only activeEditor is recorded and
				// nothing runs.
				activeEditor = editor;
			}
		} else {
			activeEditor = editor;
			textEditor = RftUIPlugin.getTextEditor();
			ITextSelection ts = (ITextSelection) (textEditor.getSelectionProvider().getSelection());
			startLine = ts.getStartLine();						
			createDatapoolAction(messageDialog,scriptFile,startLine);
		}
	}

	/**
	 * Checks come first (running script, datapool, checkout, edit status) and each can return
	 * before any editor is closed or the driver starts.
	 */
	private static void createDatapoolAction(IMessageDialog messageDialog,IFile scriptFile,int startLine) {
		IFile dpFile;
		ITextEditor textEditor;
		boolean dpOpenInEditor;
		boolean dpOpenInView;
		
		if(!ScriptLauncher.proceedIfRunningScript(scriptFile, messageDialog)) { 
			return; 
		}

		scriptDef = RftUIPlugin.getScriptDef(scriptFile);

		// The project's file-system location serves as the datastore passed to the driver and used
		// to find the script helper file.
		datastore = scriptFile.getProject().getLocation().toOSString();

		// use the datapool of the enclosing top level window group, if any;
		// otherwise fall back to the datapool associated with the script
		TestElement te = RftUIPlugin.getScriptSelection();
		TestElementGroup tg = null;
		datapoolName = null;
		if (te != null) {
			tg = (TestElementGroup)te.eContainer();
			// Walks up the containers until it reaches a TopLevelWindowGroup with at least one
			// datapool entry, or null; the first entry's name is then used.
			while ((tg != null) && !(tg instanceof TopLevelWindowGroup) || (tg instanceof TopLevelWindowGroup && ( ((TopLevelWindowGroup)tg).getDp().isEmpty()))) {
				tg = (TestElementGroup)tg.eContainer();
			}
			if (tg != null) {
				if (! ((TopLevelWindowGroup)tg).getDp().isEmpty())  {
					datapoolName = ((TopLevelWindowGroup)tg).getDp().get(0).getDatapoolName();
				}
			}
		}
		// Falls back to the dataset associated with the script definition.
		if (datapoolName == null) {
			datapoolName = scriptDef.getDatasetName();
		}	
		if (null == datapoolName) {
			UIMessage message = new UIMessage();
			message.showError(Message.fmt("wsw.datapool.not_associated.message"));
			return;
		}

		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(scriptFile);
		// A checkout wizard return code of 1 ends the action; any other code continues.
		if (rc == 1) {
			return;
		}

		// Don't execute the driver if it's not checked out.
		if (!DatapoolUtil.checkStatusBeforeEdit(scriptFile)) {
			return;
		}

		// save the current editor, in case we need to reopen it when done.
		PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());

		dpFile = null;
		// Captured before closing so the finally block knows whether to reopen the script file or
		// the model file.
		textEditor = RftUIPlugin.getTextEditor();
			
		// This local hides the static editor field; the runnable still reads the static one
		// through the class name.
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (textEditor != null) {
			// Closing with true saves pending changes before the driver runs on the file.
			textEditor.close(true);
		} else if (editor instanceof FormEditor) {
			((FormEditor) editor).close(true);
		}

		dpOpenInEditor = false;
		dpOpenInView = false;

		if (datapoolName != null) {
			// The datapool is resolved in the script's project; the returned flag decides whether
			// dpFile is reopened in the finally block.
			dpFile = (IFile) RftUIPlugin.getFileResource(datapoolName, scriptFile.getProject());
			dpOpenInEditor = PluginUtil.saveOpenedDatapoolInEditor(dpFile, true);
		}

		// Starting from a form editor always has the datapool view shown again when done.
		if (!dpOpenInView && editor instanceof FormEditor) {
			dpOpenInView = true;
		}
		
		// if the datapool view is open, hide it and show it again when done
		IWorkbenchPage page = RftUIPlugin.getActivePage();
		IViewPart view = page.findView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
		if (view != null) {
			dpOpenInView = true;
			try {
				page.hideView(view);
				((DatapoolView)view).dispose();
				
			} catch (Exception exc) {
				// Failures while hiding are only traced; dpOpenInView is already true, so the view
				// is still shown later.
				debug.trace("Exception while hiding view:" + exc.getMessage());
			}
		}
		

		// run the datapool driver in a modal progress dialog.
		final IFile scriptFileFinal = scriptFile;
		final int startLineFinal = startLine;
		IRunnableWithProgress r = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				// The script's record encoding is also applied to its Java helper file.
				String scriptEncoding = PluginUtil.setRecordEncoding(scriptFileFinal, scriptFileFinal.getProject());
				IResource scriptHelper = RftUIPlugin.getFileResource(ScriptDefinition.getScriptHelperFile(datastore, RftUIPlugin.getScriptName(scriptFileFinal), "java"));
				PluginUtil.setFileResourceEncoding(scriptHelper, scriptEncoding, monitor);
				scriptName = RftUIPlugin.getScriptName(scriptFileFinal);
				UIFeedback uiFeedback = new UIFeedback(monitor);
				DatapoolDriverService ds = new DatapoolDriverService(uiFeedback, IDEModes.getInstance());
				if (DatapoolDriverActionDelegate.editor instanceof FormEditor && activeEditor == null)
					isJava = false;
				else
					isJava = true;
				ds.run(scriptDef, datastore, scriptName, startLineFinal+1, scriptEncoding, isJava, datapoolName);
				PluginUtil.refreshScript(scriptDef, monitor);	
			}
		};
		
		try {
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(RftUIPlugin.getShell());
		
			// fork=true runs the driver off the UI thread and cancelable=false offers no cancel
			// button.
			pmd.run(true, false, r);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			// Driver failures arrive wrapped in InvocationTargetException and are shown with their
			// detail.
			String sProblems = Message.fmt("wsw.datapooldriveractiondelegate.problems");
			(new UIMessage()).showThrowableAsErrorDetail(sProblems, e);
		} finally {
			// Runs whether the driver succeeded or failed, so editors and the view are restored
			// either way.
			if (!isJava) {
				SimplifiedScriptUtility.generateJETJaveCode(scriptFile);
			}
			RftUIPlugin.activatePerspective();
			TestExplorerPart.update(scriptFile);
			ScriptAssetPart.update();

			if (dpOpenInEditor) {
				RftUIPlugin.openFile(dpFile);
			}
			String scriptFileName = scriptFile.getFullPath().toOSString();

			// Reopens whichever script editor was closed: the text editor's file or the simplified
			// model file.
			if (textEditor != null ) {
				 RftUIPlugin.openFile(scriptFile);
			} else {
				 RftUIPlugin.openFile(modelFileForJava);
			}
			if (editor instanceof FormEditor) {
				if (activeEditor != null) {
					editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					// Finds the page in the reopened form editor that matches the earlier Java
					// page's input, then reveals the start line there or, for a negative
					// startLine, the end of the document.
					IEditorPart part []  = ((FormEditor) editor).findEditors(activeEditor.getEditorInput());
					if (part != null && part.length > 0) {
						((FormEditor) editor).setActiveEditor(part[0]);	   
						IDocumentProvider documentProvider = ((ITextEditor)part[0]).getDocumentProvider();
						final IDocument document = documentProvider.getDocument(((ITextEditor)part[0]).getEditorInput());
						try {
							int offset;
							if(startLine >= 0) {
								offset = document.getLineOffset(startLineFinal) ;
							} else {
								offset = document.getLength();
							}
							((ITextEditor)part[0]).selectAndReveal(offset,0);
							IWorkbenchPage workbenchPage = part[0].getSite().getPage();
							workbenchPage.activate(editor);								
						} catch (Exception e) {}
					}
				} else {
					// The form editor was closed above, so the reopened one is the active editor.
					editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					// Loads the simplified script model from the reopened form editor's file and
					// selects the group mapped from startLine+1, the same line passed to the
					// driver.
					ResourceSet visualResourceSet = new ResourceSetImpl();
					URI visualEditorURIObject = URI.createFileURI(((FileEditorInput) ((FormEditor) editor).getEditorInput()).getFile().getLocation().toString());
					Resource resource = visualResourceSet.createResource(visualEditorURIObject);
					try {
						resource.load(Collections.EMPTY_MAP);
						RFTScript script = (RFTScript) resource.getContents().get(0);
						if (script != null) {
							Object obj[] = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script,startLineFinal+1);
							if (obj != null && obj.length > 0) {
								editor.getSite().getSelectionProvider().setSelection(
										new TreeSelection(
												new TreePath(new Object[] { obj[0] }))
									);									
							}
						}
					} catch (Exception e) {}
				}
			}

			// bring the datapool view back up
			if (dpOpenInView) {
				try {
				    page = RftUIPlugin.getActivePage();
				    // A null page returns from the finally block, which also skips gotoLine below.
				    if (page == null) {
						return;
				    }
					page.showView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
				} catch (PartInitException e){
		   	    }
			}
			// Moves to the zero-based start line as the last step.
			RftUIPlugin.gotoLine(startLineFinal);
		}
	}
	
}
