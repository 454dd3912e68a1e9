/*
 * A menu action gives the current script a new, empty private datapool. It first runs checkout on
 * the script and stops if that returns 1. Otherwise it derives the private dataset name from the
 * script name and saves a new dataset to that path under the project location. It then writes the
 * name into the script definition and refreshes the script asset view.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

public class CreatePrivateDatapoolAction extends SelectionProviderAction
{

	public CreatePrivateDatapoolAction(ISelectionProvider viewer)
	{
		super(viewer, Message.fmt("wsw.createprivatedatapoolaction.name"));
		setImageDescriptor(RftUIImages.DATAPOOL_ICON);
		setToolTipText(Message.fmt("wsw.createprivatedatapoolaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.createprivatedatapoolaction");
	}

	public void run()
	{
		IFile script = RftUIPlugin.getScript();
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		// Returning here leaves everything unchanged, because no dataset file has been created
		// yet.
		int rc = wizard.run(script);
		if (rc == 1)
			return;

		ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(script);
		String datastore = script != null ? script.getProject().getLocation().toOSString() : "";
		String dpName = FileManager.getPrivateDatasetName(scriptDef.getScriptName());

		File dataFile = new File(datastore, dpName);
		DataSet dp = FtDataSetFactory.get().constructDataset(datastore, dpName);
		// The dataset file is written before the definition is updated, so a later store failure
		// leaves the file in place.
		FtDataSetFactory.get().saveAs(dp, dataFile);

		// update script definition and store it
		scriptDef.setDatasetName(dpName);
		try {
			// Writes straight to the definition's own file rather than resolving it from datastore
			// and script name.
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		}
		catch (RationalTestException e) {
			String sError = Message.fmt("wsw.createprivatedatapoolaction.problems");
			// After a failure the error is shown, and the asset view below is still updated.
			new UIMessage().showThrowableAsErrorDetail(sError, e);
		}

		ScriptAssetPart.update();
	}
}
