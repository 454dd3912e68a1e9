/*
 * Connects the new folder wizard to a workbench window action by remembering the last usable
 * selection and passing it to NewFolderAction.openWizard when run.
 */
package com.bravoria.test.ft.wswplugin.folder;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NewFolderActionDelegate implements IWorkbenchWindowActionDelegate {

	/**
	 * Stays null until a usable selection arrives, and is then passed as null to the wizard.
	 */
	private IStructuredSelection fSelection;
	
	public void dispose() {}
	public void init(IWorkbenchWindow window) {}
	
	public void selectionChanged(IAction action, ISelection selection) 
	{
		// A structured selection is kept as is; any other kind falls back to the file reported by
		// RftUIPlugin.getFile.
		if (selection instanceof StructuredSelection){
			fSelection= (StructuredSelection) selection;
		}
		else{
			IResource file = RftUIPlugin.getFile();
			// When no file is reported, the previously stored selection is kept.
			if (file != null)
				fSelection = new StructuredSelection(file);
		}
	}

	public void run (IAction action) 
	{
		NewFolderAction.openWizard( fSelection);
	}
}
