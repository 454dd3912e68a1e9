package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Opens the data pool export wizard for the current selection.
 * 
 */
public class ExportDpAction extends SelectionProviderAction {


	/**
	 * Pop up the dialogs for exporting the data pool.
	 */
	public void run() {
		ExportDpWizard wizard = new ExportDpWizard(true);
		// The wizard works on whatever the provider has selected when the action runs.
		wizard.init(RftUIPlugin.getDefault().getWorkbench() ,getStructuredSelection());
		
		// Requesting a progress monitor makes the dialog include a progress area for the export.
		wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(),wizard);
		dialog.create();
		// The dialog's shell exists only after create(), so the title is set here and not before.
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();
	}

   /**
    * Create the action.
    *
    * @param part the selection provider from which to export data pool data.
    */
   public ExportDpAction(ISelectionProvider part) {
      super(part, Message.fmt("wsw.exportaction.name"));
      setText(Message.fmt("wsw.exportaction.name"));
      setImageDescriptor(RftUIImages.DP_EXPORT_ICON);
      setToolTipText(Message.fmt("wsw.exportaction.desc"));

      // This help context id links the action to its help topic.
      RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.exportaction");
   }
}
