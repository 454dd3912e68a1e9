/*
 * Opens the wizard that creates a new helper superclass, and works both as a workbench window
 * action delegate and as a plain action. The workbench reports selection changes into a stored
 * selection, and both run entry points pass that stored selection on. Before the wizard opens, the
 * datastores are refreshed. The wizard is then initialized with the workbench and the selection
 * and shown in a dialog titled with the tool name.
 */
package com.bravoria.test.ft.wswplugin.superscript;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;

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

public class NewSuperScriptAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Last selection seen by selectionChanged; it stays null until that is called, and it is
	 * handed to the wizard so its page can preselect a container.
	 */
	private IStructuredSelection fSelection;

	/*
	 * (non-Javadoc) Method declared in IWorkbenchWindowActionDelegate @see
	 * IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc) Method declared in IWorkbenchWindowActionDelegate @see
	 * IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * (non-Javadoc) Method declared in IActionDelegate @see
	 * IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof StructuredSelection) {
			fSelection = (StructuredSelection) selection;
		} else {
			// For a non-structured selection the plugin's current file becomes a one-element
			// selection; when there is no such file, the previous selection is kept.
			IResource file = RftUIPlugin.getFile();
			if (file != null)
				fSelection = new StructuredSelection(file);
		}
	}

	/*
	 * (non-Javadoc) Method declared in IActionDelegate @see
	 * IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		run(fSelection);
	}
	
	public void run() {
		run(fSelection);
	}

	public void run(IStructuredSelection selection) {
		
		Shell shell = RftUIPlugin.getShell();
		RefreshDatastoresAction action = new RefreshDatastoresAction(shell);
		action.setRefreshOption(2, false);
		action.run();

		NewSuperScriptWizard wizard = new NewSuperScriptWizard();
		if (wizard == null)
			return;

		// init must come before the dialog is created, because the wizard's addPages builds its
		// page from the workbench and selection that init stores.
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));//$NON-NLS-1$
		dialog.open();
	}
}
