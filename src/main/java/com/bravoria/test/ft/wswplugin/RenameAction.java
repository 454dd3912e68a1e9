/*
 * Menu action that opens the rename wizard on the current selection of its selection provider. run
 * creates a RenameWizard and initialises it with the workbench and the structured selection. It
 * enables a progress monitor so the page's rename operation can report progress, then creates and
 * opens the dialog.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class RenameAction extends SelectionProviderAction
{
    protected Shell shell;

    public RenameAction(ISelectionProvider provider)
    {
        super(provider, Message.fmt("wsw.renameaction.title"));
        shell = RftUIPlugin.getShell();
        WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".renameaction"});
    }

    public void run()
    {
        RenameWizard wizard = new RenameWizard();
        // init must come before dialog.create, because creating the dialog builds the page from
        // the selection stored here.
        wizard.init(RftUIPlugin.getDefault().getWorkbench(), getStructuredSelection());
        wizard.setNeedsProgressMonitor(true);
        WizardDialog dialog = new WizardDialog(shell, wizard);
        dialog.setMinimumPageSize(350, 80);
        dialog.create();
        dialog.getShell().setText( Message.fmt("wsw.tool_title"));
        dialog.open();
    }
}
