/*
 * Workbench window action that opens the new-folder wizard. It keeps the selection from the latest
 * selectionChanged call and passes it to NewFolderAction.openWizard on run; before any such call
 * it is null.
 */
package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NewFolderActionDelegate implements IWorkbenchWindowActionDelegate {
	
	private IStructuredSelection fSelection;

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		fSelection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}

	public void run(IAction action) {
		NewFolderAction.openWizard(fSelection);
	}
}
