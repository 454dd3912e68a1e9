/*
 * Shows a RenameAssetWizard in a wizard dialog for the current selection. The wizard receives the
 * workbench and the selection through init.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Renames an <tt>ITestAsset</tt> in the TestMate Windows environment.
 */
public class RenameAssetAction extends SelectionProviderAction {		
	/**
	 * Read when the action is constructed, not when run is called, so the dialog is parented to
	 * the shell current at that time.
	 */
	protected Shell shell = RftUIPlugin.getShell();
	
    /**
     * Create an <tt>RenameAssetAction</tt> that renames a selected
     * single <tt>ITestAsset</tt>.     
     */
	public RenameAssetAction(ISelectionProvider provider) {
		super(provider, Message.fmt("wsw.renameassetaction.name"));
		setDescription(Message.fmt("wsw.renameassetaction.desc"));		
		
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID+".renameassetaction"});
	}	
	
    /**
     * Opens the rename wizard for the selected <tt>ITestAsset</tt>. 
     */	
	public void run() {
		RenameAssetWizard wizard = new RenameAssetWizard();    
    	wizard.init(RftUIPlugin.getDefault().getWorkbench(), this.getStructuredSelection());
    	// This is set before the WizardDialog is built, so the dialog includes a progress area for
    	// the wizard's work.
    	wizard.setNeedsProgressMonitor(true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setMinimumPageSize(350, 80);
		// create builds the dialog's shell without opening it, so the title can be set before it
		// is shown.
		dialog.create();
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();
	}
}
