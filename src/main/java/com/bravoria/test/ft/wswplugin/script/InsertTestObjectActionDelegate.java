/*
 * Inserts a test object into a test script, which is either a plain Java script or a simplified
 * script shown in a form editor, on its tree page or on its nested Java page. run picks the target
 * file and start line from the active editor and stores the editors in static fields.
 * createTestObjectAction reads those fields: it checks whether a script is running, offers
 * checkout, saves, and runs the insertion under a progress dialog. It then regenerates code,
 * rebuilds the project, and either adds the object in the text editor or reselects it in the
 * reopened tree. Every run overwrites the shared static fields.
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
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class InsertTestObjectActionDelegate extends AbstractScriptModifyActionDelegate {

	/**
	 * Set inside the progress runnable; null means nothing was inserted, and the finally block
	 * decides all follow-up work on it.
	 */
	static String testObjectName = null;
	/**
	 * Model file of the simplified script, kept so the form editor can be reopened after it is
	 * closed on the tree page.
	 */
	private static IFile modelFileForJava = null;
	/**
	 * Null on the form editor's tree page, where it has no nested editor; otherwise the nested
	 * text editor or, for plain scripts, the workbench's active editor.
	 */
	private static IEditorPart activeEditor = null;
	private static IEditorPart editor = null;
	/**
	 * False only in the tree-page case; it is passed to insertTestObject and selects JET code
	 * regeneration afterwards.
	 */
	private static boolean isJava = true;

	public InsertTestObjectActionDelegate() {
		super();
	}

	public void run(IAction action) {
		run();
	}

	public static void run() {
		final UIMessage messageDialog = new UIMessage();

		final IFile scriptFile = RftUIPlugin.getScript();
		// The simplified-script branch below casts this editor to FormEditor.
		editor = (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
		if (scriptFile == null) {
			// With no plain script and no simplified script editor, only activeEditor is set and
			// nothing is inserted.
			if (RftUIPlugin.getSimplifiedScriptEditor() != null) {
				activeEditor = ((FormEditor) editor).getActiveEditor();
				final IFile modelFile = ((FileEditorInput) ((FormEditor) editor).getEditorInput()).getFile();
				modelFileForJava = modelFile;
				if (activeEditor == null) {
					TestElement test_element = RftUIPlugin.getScriptSelection();

					if (test_element != null) {

						// On the tree page the start line is the cumulative count computed for the
						// selected test element.
						int startLine = SimplifiedScriptUtility.getCumilativeCount(test_element);
						createTestObjectAction(messageDialog, modelFile, startLine);
					} else {
						// With no test element selected, an error dialog is shown and no insertion
						// happens.
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.getActiveEditor().getSite().getShell(),
								Message.fmt("simplifiedscriptpage.insertobject.title"),
								Message.fmt("simplifiedscriptpage.insertobject.description"));
					}
				} else {
					IFile javaFile = ((FileEditorInput) activeEditor.getEditorInput()).getFile();
					ITextSelection selection = (ITextSelection) ((ITextEditor) activeEditor).getSelectionProvider()
							.getSelection();
					// On the nested Java page, the Java file is the target and the text
					// selection's start line is the insertion point.
					int startLine = selection.getStartLine();
					createTestObjectAction(messageDialog, javaFile, startLine);
				}
			} else
				activeEditor = editor;
		}

		else {
			activeEditor = editor;
			// A plain script gets start line -1, which is passed on unchanged to insertTestObject.
			createTestObjectAction(messageDialog, scriptFile, -1);
		}
	}

	private static void createTestObjectAction(final UIMessage messageDialog, final IFile scriptFile,
			final int startLine) {
		rational_ide.getIDE();

		// Stops here when proceedIfRunningScript returns false for a script that is currently
		// running.
		if (!ScriptLauncher.proceedIfRunningScript(scriptFile, messageDialog)) {
			return;
		}

		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(scriptFile);
		// A return code of 1 from the checkout wizard ends the action before anything is saved or
		// changed.
		if (rc == 1) {

			return;
		}

		PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());
		// Reset so that a name left over from an earlier run cannot trigger the follow-up steps in
		// the finally block.
		testObjectName = null;

		// On the tree page the form editor is closed with saving, and reopened from
		// modelFileForJava afterwards.
		if (editor instanceof FormEditor && activeEditor == null)
			((FormEditor) editor).close(true);
		IRunnableWithProgress r = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				String scriptEncoding = PluginUtil.setRecordEncoding(scriptFile, scriptFile.getProject());

				// The datastore is the project's location on disk; ScriptDefinition uses it to
				// locate the script and its helper.
				String datastore = scriptFile.getProject().getLocation().toOSString();
				String scriptName = RftUIPlugin.getScriptName(scriptFile);
				ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
				
				IResource scriptHelper = RftUIPlugin.getFileResource(ScriptDefinition.getScriptHelperFile(datastore, scriptName, "java"));
				// The script helper file is given the same encoding the script uses for recording.
				PluginUtil.setFileResourceEncoding(scriptHelper, scriptEncoding, monitor);
				
				IDEModes ideModes = IDEModes.getInstance();
				InsertIntoService iis = new InsertIntoService(new UIFeedback(monitor), ideModes);
				// Same test as the one that closed the form editor. For example, on the tree page
				// editor is a FormEditor and activeEditor is null, so isJava becomes false and JET
				// code is regenerated later.
				if (editor instanceof FormEditor && activeEditor == null)
					isJava = false;
				else
					isJava = true;

				testObjectName = iis.insertTestObject(scriptDef, datastore, scriptName, scriptEncoding, startLine,
						isJava);
				PluginUtil.refreshScript(scriptDef, monitor);
			}
		};

		try {
			// Runs the runnable on a forked thread without a cancel button; its exceptions arrive
			// wrapped in InvocationTargetException.
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true, false, r);
		}

		catch (InterruptedException ie) {
			// Returning here still runs the finally block.
			return;
		}

		catch (InvocationTargetException ite) {
			final String errorText = Message.fmt("wsw.inserttestobjectactiondelegate.problems");

			// The finally block still runs, so a name set before the failure still triggers
			// rebuild and editor updates.
			messageDialog.showThrowableAsErrorDetail(errorText, ite);
			return;
		}

		finally {
			if (testObjectName != null) {
				if (isJava == false)
				SimplifiedScriptUtility.generateJETJaveCode(scriptFile);
				// Refresh the Test explorer viewer
				TestExplorerPart.update();
				ScriptAssetPart.update();

				try {
					// On build failure the error is shown and the closed form editor is reopened
					// before returning.
					scriptFile.getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
				} catch (CoreException ce) {
					final String errorText = Message.fmt("wsw.inserttestobjectactiondelegate.build.problems");

					messageDialog.showThrowableAsErrorDetail(errorText, ce);
					if (editor instanceof FormEditor && activeEditor == null)
						RftUIPlugin.openFile(modelFileForJava);
					return;
				}

				// This is true in every case except the tree page, so plain scripts and the nested
				// Java page get the object added through CodeInsert.
				if ((editor instanceof FormEditor) == false
						|| ((editor instanceof FormEditor) && activeEditor != null)) {
					CodeInsert insertObject = new CodeInsert();
					insertObject.addTestObjectToCurrentScript(testObjectName, (ITextEditor) activeEditor);
				}

				if (editor instanceof FormEditor && activeEditor == null) {

					// The model is reopened in the editor, then loaded separately through EMF to
					// work out which tree node to select.
					RftUIPlugin.openFile(modelFileForJava);

					ResourceSetImpl resSet = new ResourceSetImpl();
					URI fileUri = URI
							.createFileURI(((FileEditorInput) editor.getEditorInput()).getFile().getLocation().toString());
					Resource script = resSet.createResource(fileUri);

					RFTScript scriptModel = null;

					try {
						script.load(Collections.EMPTY_MAP);
						// The first root object of the resource is taken as the script model.
						scriptModel = (RFTScript) script.getContents().get(0);

						if (scriptModel != null) {
							// startLine + 1 is passed, and the first element of the returned array
							// becomes the tree selection.
							Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(scriptModel,
									startLine + 1);
							if (groupAndIndex != null && groupAndIndex.length > 0)
								// The form editor was closed above, so the reopened one is the active editor.
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()
										.getSite().getSelectionProvider().setSelection(new TreeSelection(new TreePath(new Object[] { groupAndIndex[0] })));
						}

					} catch (Exception e) {
					}

				}

			} else if (editor instanceof FormEditor && activeEditor == null) {
				// Nothing was inserted on the tree page, so the form editor closed earlier is
				// reopened.
				RftUIPlugin.openFile(modelFileForJava);
			}
		}
	}

}
