/*
 * Context-menu action that opens the add-to-CM wizard on the selected items through a fresh core
 * action, then refreshes the test explorer unless the wizard was cancelled.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * @.group rftIDEBase
 */
public class AddToCMAction extends SelectionProviderAction {
	/**
	 * Taken from the plugin when the action is constructed.
	 */
	protected Shell shell = RftUIPlugin.getShell();
	
	/**
	 * Constructor for this {@link AddToCMAction} object.
	 * @param provider
	 */
    public AddToCMAction (ISelectionProvider provider) {
        super(provider, Message.fmt("wsw.addtocmaction.title")); //$NON-NLS-1$
	    this.setDescription(Message.fmt("wsw.addtocmaction.desc")); //$NON-NLS-1$
	    this.setImageDescriptor(RftUIImages.ADDTOSRC_ICON);

	    WorkbenchHelp.setHelp(this,"com.bravoria.test.ft.wswplugin.addtocmaction");
	}

	/**
	 * Executes the action and refreshes the explorer unless it was cancelled.
	 */
	public void run() {
        // The no-argument core action uses the plugin's shell; run opens the wizard, updates the
        // gray state and returns the dialog code.
        AddToCMCoreAction coreAction = new AddToCMCoreAction();
        int bCanceled = coreAction.run(getStructuredSelection());
    	if(bCanceled != Window.CANCEL)
    		TestExplorerPart.refresh();
	}

	/**
	 * @see SelectionProviderAction#aboutToShow(boolean)
	 */
	public void aboutToShow (boolean enabled) {
		// Enablement comes from the caller; the selection is not checked here.
		setEnabled(enabled);
	}
}
