/*
 * Opens RenameAssetWizard on the current selection in a wizard dialog with a progress monitor,
 * using the plugin shell captured when the action is built.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

public class RenameAssetAction extends SelectionProviderAction {
    protected Shell shell;
	public RenameAssetAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.renameassetaction.name"));
	   this.shell = RftUIPlugin.getShell();
		setDescription(Message.fmt("wsw.renameassetaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.renameassetaction");
	}

	public void run() {
		RenameAssetWizard wizard = new RenameAssetWizard();
		wizard.init(RftUIPlugin.getDefault().getWorkbench(),
			getStructuredSelection());
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setMinimumPageSize(350, 80);
		// create builds the dialog shell, so the title can be set only after it and before open.
		dialog.create();
        dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();
	}

}
