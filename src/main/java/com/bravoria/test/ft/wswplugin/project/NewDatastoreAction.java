/*
 * Workbench action that opens a modal wizard for creating a datastore, usable as a plain JFace
 * action or as a window action delegate. Both run entry points take one path: a fresh wizard gets
 * the two flags, and then its dialog opens.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Description: 
 * Action that opens the New Datastore wizard.
 * 
 */

public class NewDatastoreAction extends Action implements IWorkbenchWindowActionDelegate {
	/**
	 * Passed to the wizard, where either flag being true makes a successful finish hide the dialog
	 * and run a new-script action.
	 */
	private boolean bAlsoStartRecording = false;
	private boolean bAlsoCreateEmptyScript = false;

public NewDatastoreAction() {
	super();

	setImageDescriptor(RftUIImages.NEWDATASTORE_ICON);
	setToolTipText(Message.fmt("wsw.newdatastoreaction.desc"));
	setText(Message.fmt("wsw.newdatastoreaction.title"));
	
	// To support Contextual Help functionality.
	RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.newdatastoreaction");
}
public void dispose() {}
/**
 * Returns null when no workbench window is active or the current selection is not structured, such
 * as a text selection.
 */
protected IStructuredSelection getCurrentSelection() {
	IWorkbenchWindow window = RftUIPlugin.getActiveWorkbenchWindow();
	if (window != null) {
		ISelection selection = window.getSelectionService().getSelection();
		if (selection instanceof IStructuredSelection)
			return (IStructuredSelection) selection;
	}
	return null;
}
public void init(IWorkbenchWindow window) {}
public void run() {
	NewDatastoreWizard wizard = new NewDatastoreWizard();
	wizard.setAlsoCreateEmptyScript(bAlsoCreateEmptyScript);
	wizard.setAlsoStartRecording(bAlsoStartRecording);
	WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
	//create the shell and assign the tool title
	dialog.create();
	dialog.getShell().setText(Message.fmt("wsw.tool_title"));
	dialog.open();
}
/**
 * Ignores the delegate's proxy action, so menu and toolbar invocations behave exactly like run().
 */
public void run(IAction action) {
	run();
}
public void selectionChanged(IAction action, ISelection selection) {}

	/**
	 * Takes effect only on the next run(), because each run copies the value into a newly built
	 * wizard.
	 */
	public void setAlsoStartRecording(boolean bAlsoStartRecording) {
		this.bAlsoStartRecording = bAlsoStartRecording;
	}

	public void setAlsoCreateEmptyScript(boolean bAlsoCreateEmptyScript) {
		this.bAlsoCreateEmptyScript = bAlsoCreateEmptyScript;
	}
}
