/*
 * Workbench-window action that opens the new-datapool wizard in a dialog: selectionChanged stores
 * the reported selection, and run(IAction) passes it to run(IStructuredSelection), which
 * initializes the wizard with it before opening the dialog.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.sys.OperatingSystem;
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

public class NewDatapoolActionDelegate extends Action implements IWorkbenchWindowActionDelegate {
	private IStructuredSelection fSelection;

	public NewDatapoolActionDelegate() {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// On the Mac the action is switched off and nothing is stored, so any earlier selection
		// stays in place.
		if(OperatingSystem.isMac()){
			action.setEnabled(false);
			return;
		}
		if (selection instanceof StructuredSelection) {
			fSelection= (StructuredSelection)selection;
		} else {
			// A non-structured selection falls back to the plugin's current file as a one-element
			// selection; with no such file the earlier selection, possibly null, is kept.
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
	 * Runs a wizard that creates a new datapool file.
	 * 
	 * The object selection is passed to the wizard.
	 * @param selection
	 *            The initial object selection in the workbench
	 */
	public void run(IStructuredSelection selection) {
		Shell shell= RftUIPlugin.getShell();

		NewDatapoolWizard wizard= new NewDatapoolWizard();
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dlg=new WizardDialog(shell, wizard);
		// Created first, since the dialog shell whose title is set next exists only after
		// create().
		dlg.create();
		dlg.getShell().setText(Message.fmt("wsw.tool_title"));
		dlg.open();
	}
}
