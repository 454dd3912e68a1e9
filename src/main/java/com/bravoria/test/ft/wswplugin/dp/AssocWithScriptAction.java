/*
 * A selection-driven action for a datapool file that opens AssocWithScriptWizard, so the user can
 * link that datapool to a script.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;

public class AssocWithScriptAction extends SelectionProviderAction 
{
	public AssocWithScriptAction(ISelectionProvider selectionProvider)
	{
		super(selectionProvider, Message.fmt("wsw.assocwithscriptaction.name"));
		setText(Message.fmt("wsw.assocwithscriptaction.name"));
		setImageDescriptor(RftUIImages.ASSOCSCRIPT_ICON);
		setToolTipText(Message.fmt("wsw.assocwithscriptaction.desc"));
		
		// Help
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.assocwithscriptaction");
	}
	
	public void run() 
	{
		// The first element of the current selection is cast to IFile. With an empty selection it
		// is null, and nothing happens.
		IFile dpFile = (IFile)this.getStructuredSelection().getFirstElement();
		if (dpFile == null) {
			return;
		}
		
		// Invoke the wizard to get the user input
		AssocWithScriptWizard wizard = new AssocWithScriptWizard();
		// The wizard is given the whole selection and a progress monitor, and the dialog shell
		// gets the tool title.
		wizard.init(RftUIPlugin.getDefault().getWorkbench(), this.getStructuredSelection());
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();
	}
}
