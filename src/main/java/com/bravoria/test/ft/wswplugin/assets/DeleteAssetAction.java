/*
 * Deletes the test objects, verification points and datapool selected in an asset view from their
 * script. run sorts the selection by asset kind and hands the names to DeleteAssetActionService.
 * It then asks the user to confirm the listed assets, checks the script out on demand, and runs
 * the deletion in a progress dialog before refreshing the asset and datapool views.
 * selectionChanged enables the action only while some selected asset reports that it can be
 * deleted.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.DeleteAssetActionService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dp.DatapoolUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class DeleteAssetAction extends SelectionProviderAction 
{
    private DeleteAssetActionService service;

	public DeleteAssetAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.deleteassetaction.name"));
		setDescription(Message.fmt("wsw.deleteassetaction.desc"));
		setImageDescriptor(RftUIImages.DELETE_ICON);
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.deleteassetaction");
	}

	public void run() 
	{
		IStructuredSelection selection = getStructuredSelection();
		List<String> testObjectNames = new ArrayList<>();
		List<String> vpNames = new ArrayList<>();
		String privateDpName = null;
		IResource scriptResource = null;
		Object[] objArray = selection.toArray();
		for (int i = 0; i < objArray.length; i++) 
		{
			if (objArray[i] instanceof ITestAsset) 
			{
				ITestAsset asset = (ITestAsset) objArray[i];
				// The script of the first asset in the selection is taken, and every name
				// collected below is deleted from that one script.
				if(scriptResource == null)
				  scriptResource = asset.getScript();
				if (asset instanceof TestObject) {
				  testObjectNames.add(asset.getLabel());
				} else if (asset instanceof VerificationPoint) {
				  vpNames.add(asset.getLabel());
				} else if (asset instanceof Datapool) {
				  // Only one datapool name is kept, so with several Datapool assets selected the
				  // last one in selection order wins.
				  privateDpName = asset.getLabel();
				}
			}
		}
		// A selection with no ITestAsset leaves scriptResource null, so nothing happens.
		if(scriptResource != null)
		{
			final String script = RftUIPlugin.getScriptName(scriptResource);
			String datastore  = scriptResource.getProject().getLocation().toOSString();
			service = new DeleteAssetActionService(datastore, script);
			service.setTestObjects(testObjectNames);
			service.setVPs(vpNames);
			service.setDatapool(privateDpName);
			UIMessage uiMessage = new UIMessage();
			int assetCount = service.getAssets().length;
			boolean delete = false;
			// When the service has nothing to delete, delete stays false and no question is shown.
			if(assetCount > 0)
			  delete = uiMessage.askYesNoQuestion(
			      Message.fmt("wsw.deleteassetaction.deleteassets"), 
			      service.getAssets(), 
			      "com.bravoria.test.ft.wswplugin.deleteassetaction");
			if(delete)
			{
			  // Check out the script on demand before updating it
			  int rc = new CheckoutOnDemandWizard().run((IFile)scriptResource);
			  // A return code of 1 from the checkout wizard ends the action without deleting.
			  if (rc == 1)
				  return;

			  IRunnableWithProgress op = new IRunnableWithProgress()
			  {
				  public void run(IProgressMonitor monitor)
				  throws InvocationTargetException 
				  {
					  try
					  {
						  ScriptDefinition scriptDef = service.deleteAssets(new UIFeedback(monitor));
						  PluginUtil.refreshScript (scriptDef, monitor);
					  }
					  finally
					  {
						  monitor.done();
					  }
				  }
			  };
			  try
			  {
				  // Runs op on a forked thread (first argument true) with cancel disabled (second
				  // false); exceptions from op, including ones wrapped in
				  // InvocationTargetException, land in the catch below.
				  new ProgressMonitorDialog(RftUIPlugin.getShell()).
				  run(true, false, op);
			  }
			  catch (Exception e)
			  {
				  String sError = Message.fmt("wsw.deleteassetaction.problems");
				  uiMessage.showThrowableAsErrorDetail(sError, e);
			  }
			  // The views are refreshed whether or not the deletion failed.
			  ScriptAssetPart.update();
			  DatapoolUtil.refreshDatapoolView();
			}
		}
	}

	public void selectionChanged(IStructuredSelection selection) {
		// Starts disabled and turns on at the first selected asset whose canBeDeleted returns
		// true, such as a private Datapool; an ObjectMap never enables it.
		this.setEnabled(false);
		Object[] objArray = selection.toArray();
		for (int i = 0; i < objArray.length; i++) {
			if (objArray[i] instanceof ITestAsset) {
				ITestAsset testAsset = (ITestAsset)objArray[i];
				if(testAsset.canBeDeleted())
				{
				  this.setEnabled(true);
				  return;
				}
			}
		}
    }
}
