/*
 * Test Explorer action that updates the selected elements from ClearCase. It sets its label, icon
 * and help context, then passes the current structured selection to UpdateCMCoreAction, giving it
 * its own shell. The explorer is refreshed unless the dialog was cancelled.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.TestExplorerPart;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * UpdateCMAction
 * 
 * Action called from the Test Explorer to update the selected elements.
 * 
 */
public class UpdateCMAction extends SelectionProviderAction
{
	protected Shell shell = RftUIPlugin.getShell();
	
	public UpdateCMAction(ISelectionProvider provider)
	{
		super(provider, Message.fmt("wsw.updatecmaction.title"));
		setDescription(Message.fmt("wsw.updatecmaction.desc"));
		setImageDescriptor(RftUIImages.UPDATE_ICON);
		WorkbenchHelp.setHelp(this, new Object[] {IRftUIConstants.PLUGIN_ID + ".updatecmaction"});
	}
	
	public void run()
	{
		// Unlike the undo-checkout action, this passes the shell captured when the action was
		// created.
		if (new UpdateCMCoreAction(shell).run(getStructuredSelection()) != Window.CANCEL)
			TestExplorerPart.update();
	}

    /**
     * Enablement comes entirely from the caller's flag.
     */
    public void aboutToShow(boolean enabled)
    {
    	setEnabled(enabled);
    }
}
