package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Action that saves the current script to another location and name.
 * By calling a delegate, the methods run and the ones contained
 * in the interface IWorkbenchWindowActionDelegate are actions that
 * can  be publicly called.
 */
public class SaveScriptAsActionDelegate extends AbstractScriptModifyActionDelegate {

	/**
	 * Constructor for SaveScriptAsActionDelegate.
	 */

	public SaveScriptAsActionDelegate() {
		super();
		// Message keys for the base class's file and action texts.
		setFileText("wsw.saveasaction.filetext");
		setText("wsw.saveasaction.text");
	}

	public void run(IAction action) {
        run();
	}

   public static void run() {
	SaveScriptAsWizard wizard = new SaveScriptAsWizard();
	ITextEditor editor = RftUIPlugin.getTextEditor();
	// With a text editor open the wizard gets the Java script; otherwise it gets the Visual Script
	// file.
	if (editor != null) {
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), 
	    	new StructuredSelection(RftUIPlugin.getScript()));
	} else {
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), 
	    	new StructuredSelection(RftUIPlugin.getSimplifiedScript()));
	}
	wizard.setNeedsProgressMonitor(true);

	WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);

	// create() must come first: the dialog has no shell to retitle until it is created.
	dialog.create();

	dialog.getShell().setText(Message.fmt("wsw.tool_title"));

	dialog.open();
   }
}
