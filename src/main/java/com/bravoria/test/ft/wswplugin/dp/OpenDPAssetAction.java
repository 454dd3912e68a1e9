/*
 * Opens the datapool selected in a tree viewer in a CSV editor, resolving the datapool against the
 * datastore of the script currently being edited. The constructor sets the action's localized
 * label, its icon, its tooltip and its help context. run looks for the regular script first and
 * falls back to the simplified script, then loads that script's definition. It joins the
 * definition's datastore directory with the selected datapool's name, maps the resulting absolute
 * path to a workspace file, and opens that file. If the editor fails to open, the stack trace is
 * printed and an error dialog titled with the action's text is shown.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.DataSetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.Datapool;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.part.FileEditorInput;

public class OpenDPAssetAction extends SelectionProviderAction {
	/**
	 * This is the same provider that is passed to the superclass; run reads the selection from it
	 * and casts it to a TreeSelection whose first element is a Datapool.
	 */
	private ISelectionProvider viewer;
	private DataSetManager dataSetManager = new DataSetManager();

	public OpenDPAssetAction(ISelectionProvider viewer) {
		super(viewer,Message.fmt("wsw.opendpassetaction.name"));
		this.viewer = viewer;
		setImageDescriptor(RftUIImages.DATAPOOL_ICON);
		setToolTipText(Message.fmt("wsw.opendpassetaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.opendpassetaction");
	}

	/**
	 * Opens the selected datapool of the current script in the CSV editor.
	 */
	public void run() {
		IFile currentScript = RftUIPlugin.getScript();
		// If neither kind of script is active, or no definition loads for it, run returns without
		// opening anything.
		if(currentScript == null) currentScript = RftUIPlugin.getSimplifiedScript();
		ScriptDefinition scriptDef=null;
		
		if(currentScript != null) scriptDef=RftUIPlugin.getScriptDef(currentScript);
		if(scriptDef == null) return;
		String datastore = scriptDef.getDatastore();
		String dpName = ((Datapool)((TreeSelection)viewer.getSelection()).getFirstElement()).getName();
		File dataFile = null;
		// The name is resolved under the datastore, so datastore "C:\ws\proj" with name "dp/a.csv"
		// gives the file C:\ws\proj\dp\a.csv.
		if(dpName!=null && !dpName.equals("")) dataFile = new File(datastore, dpName);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath path = Path.fromOSString(dataFile.getAbsolutePath());
		// getFileForLocation maps the absolute file-system path back to a workspace IFile, which
		// the FileEditorInput needs.
		IFile location =	workspace.getRoot().getFileForLocation(path);
		try {
			// The final true activates the editor after it opens.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new FileEditorInput(location), "com.ibm.rational.test.lt.ui.internal.browser.CSVEditor",true);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), getText(), e.getMessage());
		}
	}

}
