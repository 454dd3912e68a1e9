/*
 * Workbench-window action that opens the new-dataset wizard: selectionChanged stores the reported
 * selection, and run(IAction) passes that stored selection to run(IStructuredSelection), which
 * initializes a NewDatasetWizardFT with it and opens it in a dialog titled from the plugin's
 * messages.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NewDatasetActionDelegate extends Action implements IWorkbenchWindowActionDelegate {
	private IStructuredSelection fSelection;

	public NewDatasetActionDelegate() {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof StructuredSelection) {
			fSelection= (StructuredSelection)selection;
		} else {
			// A non-structured selection falls back to the plugin's current file as a one-element
			// selection; without such a file the last stored selection, possibly null, stays.
			IResource file=RftUIPlugin.getFile();
			if(file!=null) {
				fSelection=new StructuredSelection(file);
			}
		}
	}
    public void run(IAction action){
    	run(fSelection);
    }
	/**
	 * Runs a wizard that creates a new dataset file.
	 * 
	 * The object selection is passed to the wizard.
	 * @param selection
	 *            The initial object selection in the workbench
	 */
	public void run(IStructuredSelection selection) {
		Shell shell= RftUIPlugin.getShell();

		NewDatasetWizardFT wizard= new NewDatasetWizardFT();
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dlg=new WizardDialog(shell, wizard);
		// create() comes first because the dialog shell is only available after it.
		dlg.create();
		dlg.getShell().setText(Message.fmt("wsw.tool_title"));
		dlg.open();
	}
}
