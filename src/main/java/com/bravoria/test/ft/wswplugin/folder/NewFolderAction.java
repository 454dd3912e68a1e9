/*
 * Offers a menu and toolbar action that opens the new folder wizard in a dialog for the current
 * structured selection; openWizard is static so the window action delegate can open the same
 * wizard.
 */
package com.bravoria.test.ft.wswplugin.folder;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

public class NewFolderAction extends SelectionProviderAction {

   public NewFolderAction(ISelectionProvider provider) 
   {
   		super(provider, Message.fmt("wsw.newfolderaction.name"));
        setImageDescriptor(RftUIImages.NEWFOLDER_ICON); // Menu
        setToolTipText(Message.fmt("wsw.newfolderaction.desc"));    // Toolbar
        
        RftUIPlugin.getHelpSystem().setHelp(this, 
        	"com.bravoria.test.ft.wswplugin.newfolderaction");       
    }
    
    public void run()
    {
    	// Opens the wizard with whatever structured selection the provider currently holds.
    	openWizard( getStructuredSelection() );
    }

	/**
	 * Opens the new folder wizard for the given selection.
	 */
	public static void openWizard(IStructuredSelection selection) 
	{
		Shell shell = RftUIPlugin.getShell();
    	NewFolderWizard wizard = new NewFolderWizard();
    	// init must come before dialog.create, because addPages reads the stored selection when
    	// the dialog builds the wizard's page.
    	wizard.init(RftUIPlugin.getDefault().getWorkbench(), selection);
    	wizard.setNeedsProgressMonitor(true);
    	WizardDialog dialog = new WizardDialog(shell,wizard);
    	dialog.create();
    	// The dialog shell exists only after create, so the title is set afterwards.
    	dialog.getShell().setText(Message.fmt("wsw.tool_title"));
    	dialog.open();
	}
}
