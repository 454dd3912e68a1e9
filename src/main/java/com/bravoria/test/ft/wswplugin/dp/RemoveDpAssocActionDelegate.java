/*
 * Clears the datapool association of the script being edited. The static run picks the target
 * file: the regular script if one is active; otherwise the simplified-script form editor's input
 * file, or the file behind the text editor nested in it when one is active.
 * removeDatapoolAssocAction stops if the user declines to proceed while the script runs or cancels
 * checkout. Otherwise it saves the open file, asks for confirmation, offers to delete a private
 * datapool, stores the definition with an empty dataset name, and refreshes the script asset and
 * datapool views. The IAction entry point and RemoveDpAssocAction both reach the same static run.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.IMessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;
import com.bravoria.test.ft.wswplugin.rational_ide;
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Action delegate that removes the datapool association of the current script.
 */
public class RemoveDpAssocActionDelegate extends AbstractScriptModifyActionDelegate {

	/**
	 * These are static, so every call to run overwrites them and all instances share the values.
	 */
	private static IEditorPart editor = null;
	private static IEditorPart activeEditor = null;
	
	public void run(IAction action) {
		run();
	}
	
	public static void run() {
		rational_ide.getIDE();
		IMessageDialog messageDialog = new UIMessage();
		IFile scriptFile = RftUIPlugin.getScript();
		editor =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (scriptFile == null) {
			if(RftUIPlugin.getSimplifiedScriptEditor()==null) return;
			// When there is no regular script, the active editor is cast to a FormEditor. Its
			// getActiveEditor returns null while a form page rather than a nested editor is
			// showing.
			activeEditor=((FormEditor)editor).getActiveEditor();
			IFile modelFile = ((FileEditorInput)((FormEditor)editor).getEditorInput()).getFile();
			if(activeEditor==null){ 
				removeDatapoolAssocAction(messageDialog,modelFile);
			 }else {
			 	IFile javaFile = ((FileEditorInput)((ITextEditor)((FormEditor)editor).getActiveEditor()).getEditorInput()).getFile();
				removeDatapoolAssocAction(messageDialog,javaFile);
			 }
		}else{
			removeDatapoolAssocAction(messageDialog,scriptFile);
		}
	}

	private static void removeDatapoolAssocAction(IMessageDialog messageDialog,final IFile scriptFile ){
		if (!ScriptLauncher.proceedIfRunningScript(scriptFile, messageDialog))
			return;

		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(scriptFile);
		// checkout was cancelled
		if (rc == 1)
			return;
		
		// The open file is saved before the definition is loaded and rewritten.
		PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());
		// The project's file-system location serves as the datastore, so the definition is looked
		// up by script name under the project root.
		final String datastore = scriptFile.getProject().getLocation().toOSString();
		
		final String scriptName = RftUIPlugin.getScriptName(scriptFile);
		ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
		boolean result = messageDialog.askYesNoQuestion(Message.fmt("wsw.removeassocactiondelegate.confirm"));
		if (result) {
			// This check runs before the name is cleared, because the name is needed to find the
			// private datapool.
			if (FileManager.isPrivateDatapool(datastore, scriptDef.getDatasetName()))
				PluginUtil.askToDeletePrivateDatapool(datastore, scriptName);

			scriptDef.setDatasetName(""); //$NON-NLS-1$
			try {
				// If storing fails, the error is shown but the views below are still refreshed.
				ScriptDefinition.store(scriptDef, datastore, scriptName);
			} catch (RationalTestException e) {
				new UIMessage().showError(e.getMessage());
			}
			ScriptAssetPart.update();
			DatapoolUtil.refreshDatapoolView();
		}
	}
}
