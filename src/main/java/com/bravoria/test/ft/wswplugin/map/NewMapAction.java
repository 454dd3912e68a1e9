/*
 * Workbench window action that opens the new map wizard for the last selection it was given.
 * selectionChanged records that selection, falling back to the current file when the selection is
 * not a StructuredSelection, and disables the action on Mac. run builds the wizard with the
 * recorded selection and shows it in a dialog titled with the tool name.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/*
 * NewMapAction opens the new map wizard for the
 * current selection.
 *
 * NewMapAction
 *
*/
public class NewMapAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Set only by selectionChanged; stays null until a usable selection or current file has been
	 * seen.
	 */
	private IStructuredSelection fSelection;

	public NewMapAction() {
	}

	/*************************************************
	 *
	 * dispose
	 *
	 **************************************************/
	public void dispose() {
	}

	/*************************************************
	 *
	 * @param window IWorkbenchWindow
	 *
	 * init
	 *
	 ***************************************************/
	public void init(IWorkbenchWindow window) {
	}

	/*************************************************
	 *
	 * @param action IAction
	 * @param selection ISelection
	 *
	 * selectionChanged
	 *
	 ***************************************************/
	public void selectionChanged (IAction action, ISelection selection) {
		// no map utility on Mac
		if (OperatingSystem.isMac())
		{
			action.setEnabled(false);
			return;
		}
		
		// Only the concrete StructuredSelection class is taken as is; other selection types use
		// the fallback below.
		if (selection instanceof StructuredSelection){
			fSelection = (StructuredSelection)selection;
			return;
		}
		
		// otherwise fall back to the current file, if any
		IResource file = RftUIPlugin.getFile();
		// With no current file, the previously stored selection stays in place.
		if (file!=null)
			fSelection = new StructuredSelection(file);
	}
	
	/*****************************************************
	 * @param action	IAction
	 *
	 * run
	 *
	 ******************************************************/
	public void run(IAction action) {
		run(fSelection);
	}
	
	/*****************************************************
	 * @param selection IStructuredSelection
	 *
	 * run
	 *
	 ******************************************************/
	public void run(IStructuredSelection selection) {
		
		Shell shell = RftUIPlugin.getShell();

		NewMapWizard wizard = new NewMapWizard ();
		
		wizard.init(RftUIPlugin.getDefault().getWorkbench(),  selection);
		// Requests the dialog's progress area for the wizard's work.
		wizard.setNeedsProgressMonitor (true);

		WizardDialog dialog = new WizardDialog (shell, wizard);

		// create builds the shell, so it must come before getShell.
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();	
	}
}
