package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;

import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.OpenFileAction;

/**
 * This class overrides OpenFileAction. Once the editor is opened,
 * <code>PluginUtil.highlightTestMain(true)</code> is called to make sure the
 * detail page is visible.
 */
public class OpenDatapoolAction extends OpenFileAction {

	/**
	 * Creates new OpenDatapoolAction.
	 * <p>
	 * 
	 * @param page
	 *            a workbench page
	 */
	public OpenDatapoolAction(IWorkbenchPage page) {
		this(page, null);
	}

	/**
	 * Creates new OpenDatapoolAction.
	 * <p>
	 * 
	 * @param page
	 *            a workbench page
	 * @param defaultEditor
	 *            an editor descriptor
	 */
	public OpenDatapoolAction(IWorkbenchPage page,
			IEditorDescriptor defaultEditor) {
		super(page, defaultEditor);
	}

	/**
	 * Any exception while opening or highlighting is treated as the resource being out of sync
	 * with the file system, so a datastore refresh runs instead of an error report.
	 */
	public void run() {
		try {
			super.run();
			// Called only after the editor has opened, so the detail page is visible.
			PluginUtil.highlightTestMain(true);
		} catch (Exception e) {
			// assume that the resource is out of sync with the local file system
			RefreshDatastoresAction refreshAction = new RefreshDatastoresAction(RftUIPlugin.getShell());
			refreshAction.setRefreshOption(2, false);
			refreshAction.run();
		}

	}
}
