/*
 * Action that opens the new-folder wizard, started with the current selection from its selection
 * provider. openWizard is static, so other callers such as the workbench window delegate can open
 * the same wizard without creating an action.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Creates a new folder off of a chosen folder.
 * 
 */
 
public class NewFolderAction extends SelectionProviderAction {

public NewFolderAction(ISelectionProvider provider) {
	super(provider, Message.fmt("wsw.newfolderaction.name"));
	setImageDescriptor(RftUIImages.NEWFOLDER_ICON);
	setToolTipText(Message.fmt("wsw.newfolderaction.desc"));
	WorkbenchHelp.setHelp(this, new Object[] { IRftUIConstants.PLUGIN_ID + ".newfolderaction"});
}

public void run() {
	openWizard(getStructuredSelection());
}

public static void openWizard(IStructuredSelection selection) {
	Shell shell = RftUIPlugin.getShell();
	NewFolderWizard wizard = new NewFolderWizard();
	IWorkbench wb = ((AbstractUIPlugin) RftUIPlugin.getDefault())
			.getWorkbench();
	wizard.init(wb, selection);
	wizard.setNeedsProgressMonitor(true);
	WizardDialog dialog = new WizardDialog(shell, wizard);
	dialog.create();
	// The title is set after create(), once the dialog's shell exists.
	dialog.getShell().setText(Message.fmt("wsw.tool_title"));
	dialog.open();
}

}
