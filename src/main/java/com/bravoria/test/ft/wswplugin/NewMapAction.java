/*
 * Provides a workbench action that keeps the latest structured selection and, when run, opens a
 * NewMapWizard in a WizardDialog. The wizard is started with that selection and the plugin's
 * workbench.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NewMapAction implements IWorkbenchWindowActionDelegate {
    private IStructuredSelection fSelection;

    public NewMapAction() {
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    }

    public void selectionChanged(IAction action, ISelection selection) {
	// fSelection stays null until the first selection event, and run passes whatever value it
	// holds to the wizard.
	fSelection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection
		: StructuredSelection.EMPTY;
    }

    public void run(IAction action) {
        Shell shell = RftUIPlugin.getShell();
        NewMapWizard wizard = new NewMapWizard();
        wizard.init(((AbstractUIPlugin) RftUIPlugin.getDefault()).getWorkbench(), fSelection);
        // NewMapPage runs its work through the wizard container with a progress monitor, so the
        // dialog must be set to provide one.
        wizard.setNeedsProgressMonitor(true);
        WizardDialog dialog = new WizardDialog(shell, wizard);
	// create is called before open so the dialog's shell exists when its text is set on the next
	// line.
	dialog.create();
	dialog.getShell().setText(Message.fmt("wsw.tool_title"));
        dialog.open();
    }
}
