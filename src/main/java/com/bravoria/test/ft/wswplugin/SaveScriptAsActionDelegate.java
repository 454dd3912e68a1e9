/*
 * Menu or toolbar delegate whose instance run and static run both open the Save As wizard over the
 * plugin's current script, shown in a titled dialog with a progress monitor.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;

public class SaveScriptAsActionDelegate extends AbstractScriptModifyActionDelegate 
{   
	public SaveScriptAsActionDelegate()
	{
		super();
	    setFileText("wsw.saveasaction.filetext");
	    setText("wsw.saveasaction.text");
	}
	
	public void run (IAction act)
	{
		run();
	}

	public static void run()
	{
		SaveScriptAsWizard w = new SaveScriptAsWizard();
		w.init(RftUIPlugin.getDefault().getWorkbench(), new StructuredSelection(RftUIPlugin.getScript()));
		// Required because the page performs the copy through its container's run method with a
		// progress monitor.
		w.setNeedsProgressMonitor(true);		
		WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), w);
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();		
	}
}
