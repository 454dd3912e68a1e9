/*
 * Links a test script to a datapool chosen by the user and stores that name in the script's
 * definition. run finds the script file, either the selected script or the file behind the
 * simplified script editor. assocDatapoolAction checks that the script is not running and is
 * checked out, shows SelectDatapoolDialog, and creates the script's private datapool file if it is
 * needed. It then saves the definition and refreshes the asset and datapool views. The static
 * fields carry the script and datapool names from one step to the next.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.IMessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.rational_ide;
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class AssocScriptFileActionDelegate extends AbstractScriptModifyActionDelegate
{
    private static final FtDebug debug = new FtDebug( "wswplugin" );
	/**
	 * These are static, so they hold the values of the most recent run. dpStructureChanged reads
	 * scriptName as set by assocDatapoolAction and overwrites datapoolName.
	 */
	private static String datapoolName = null;
	private static String scriptName = null;
	private static IEditorPart editor = null;
	private static IEditorPart activeEditor = null;

	public void run(IAction action) 
	{
		run();
	}
	
	public static void run() 
	{		
		rational_ide.getIDE();
		UIMessage messageDialog = new UIMessage();
		IFile scriptFile = RftUIPlugin.getScript();
		
		editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			
		// When no script is selected, the active editor is used only if a simplified script editor
		// is present. If its nested active editor is null, the model file behind the form editor
		// is used; otherwise the text editor's own file is used.
		if (scriptFile == null) {
			
			if (RftUIPlugin.getSimplifiedScriptEditor() == null)
				return;
			
			activeEditor = ((FormEditor)editor).getActiveEditor();
			IFile modelFile = ((FileEditorInput)((FormEditor)editor).getEditorInput()).getFile();
	
			if (activeEditor == null)
				assocDatapoolAction(messageDialog, modelFile);
			else {
				IFile javaFile = ((FileEditorInput)((ITextEditor)((FormEditor)editor).getActiveEditor()).getEditorInput()).getFile();
				assocDatapoolAction(messageDialog,javaFile);
			}
		}
		else {
			assocDatapoolAction(messageDialog,scriptFile);
		}
	}
	
	
	private static void assocDatapoolAction(IMessageDialog messageDialog, IFile scriptFile) {
		
		// if the script is running, then it can not be modified 
		if(!ScriptLauncher.proceedIfRunningScript(scriptFile, messageDialog))
			return;				

		// Return code 1 ends the action. Code 3 refreshes the script's entry in the test explorer
		// before going on.
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int returnCode = wizard.run(scriptFile);
		if(returnCode == 1)
			return;
		else
			if(returnCode == 3) 
				TestExplorerPart.update(scriptFile);
		
		PluginUtil.saveOpenedFile(scriptFile,RftUIPlugin.getActivePage());
				
		// The project folder acts as the datastore. The definition is loaded from it by script
		// name, and the current dataset name is kept to compare with the new choice.
		String datastore = scriptFile.getProject().getLocation().toOSString();
		scriptName = RftUIPlugin.getScriptName(scriptFile);
		ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
		
		SelectDatapoolDialog dialog = new SelectDatapoolDialog(RftUIPlugin.getShell());
		String oldName = scriptDef.getDatasetName();
		dialog.setAttributes(scriptFile.getProject(), scriptDef.getDatasetName());

		int ret = dialog.open();
		
		if (ret != Dialog.OK)
			return;
		datapoolName = dialog.getDatapool();

		if(datapoolName != null)
		{
			// The user is asked to delete the old private datapool only when the script moves from
			// a private datapool to a shared one.
			if(oldName != null && !oldName.equals(""))
			{
				if(FileManager.isPrivateDatapool(datastore, oldName))
				{
					if(!FileManager.isPrivateDatapool(datastore, datapoolName))
					{
						PluginUtil.askToDeletePrivateDatapool(datastore, scriptName);
					}
				}
			}
							
			// A private choice is replaced by the script's own private dataset name. Its file is
			// created and filled with a newly built dataset only when it is missing, and then the
			// helper folder is refreshed.
			if(FileManager.isPrivateDatapool(datastore, datapoolName))
				{
						datapoolName = FileManager.getPrivateDatasetName(scriptName);
						File newFile = new File(datastore, datapoolName);
						if (!newFile.exists()) {
							try
							{
								newFile.createNewFile();
							} 
							catch (Exception e) 
							{
								String sError = Message.fmt("wsw.assocscriptfileactiondelegate.problems");
								UIMessage applicationMessage = new UIMessage();
								applicationMessage.showThrowableAsErrorDetail(sError, e);
							}
							DataSet dataSet = FtDataSetFactory.get().constructDataset(datastore, datapoolName);
							FtDataSetFactory.get().saveAs(dataSet, newFile);
							try
							{
								PluginUtil.refreshHelperFolder(scriptFile);
							}
							catch (Exception coreExc)
							{
								if(FtDebug.DEBUG)
									debug.warning("Exception refreshing helper folder after added private datapool: "+coreExc);
							}
						}
					}
					
			// The definition is stored even when no file was created, so the link is kept whenever
			// the dialog returns a name.
			scriptDef.setDatasetName(datapoolName);
			try
			{
				ScriptDefinition.store(scriptDef, datastore, scriptName);
			}
			catch (RationalTestException e)
			{
				String sError = Message.fmt("wsw.assocscriptfileactiondelegate.problems");
				UIMessage applicationMessage = new UIMessage();
				applicationMessage.showThrowableAsErrorDetail(sError, e);
			}
			ScriptAssetPart.update();
			DatapoolUtil.refreshDatapoolView();
		}
	}

	/**
	 * Returns true when exactly one of the two datapool files exists, or when any column of the
	 * old dataset is missing from the new one. For example, old columns {A, B} and new columns {A,
	 * C} give true; extra columns in the new dataset do not. Private names are first mapped to the
	 * current script's private dataset name. Both datasets are unloaded before either return that
	 * follows loading them.
	 */
	private static boolean dpStructureChanged(String datastore, String oldDataset, String newDataset) {
		if(oldDataset == null || oldDataset.equals(""))
			return false;
				
		if(FileManager.isPrivateDatapool(datastore, oldDataset))
			oldDataset = FileManager.getPrivateDatasetName(scriptName);
				
		if(FileManager.isPrivateDatapool(datastore, newDataset))
			newDataset = FileManager.getPrivateDatasetName(scriptName);
		datapoolName = newDataset;

		File oldFile = new File(datastore, oldDataset); 
		File newFile = new File(datastore, newDataset); 

		if((oldFile.exists() && !newFile.exists()) || (!oldFile.exists() && newFile.exists()))
			return true;
				
			if(!oldFile.exists() && !newFile.exists())
				return false;
				
		DataSet oldDataSet = FtDataSetFactory.get().loadForEdit(oldFile, true);
		DataSet newDataSet = FtDataSetFactory.get().loadForEdit(newFile, true);		
		
		int index;
		String[] oldHeaders = new String[DatasetUtil.getColumnCount(oldDataSet)];

		for (int i = 0; i < oldHeaders.length; i++){
			oldHeaders[i] = DatasetUtil.getColumnName(oldDataSet, i);
			index = DatasetUtil.getColumnIndex(newDataSet, oldHeaders[i]);

			if (index == -1){
				FtDataSetFactory.get().unload(oldDataSet);
				FtDataSetFactory.get().unload(newDataSet);
				return true;
			}
		}
		
		FtDataSetFactory.get().unload(oldDataSet);
		FtDataSetFactory.get().unload(newDataSet);
		return false;
		
	}		
}
