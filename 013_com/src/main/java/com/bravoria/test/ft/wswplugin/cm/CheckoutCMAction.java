/*
 * Menu action that opens the check-out wizard on the current structured selection of its selection
 * provider. It only forwards to CheckoutCMCoreAction, using the shell captured when the action was
 * built.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class CheckoutCMAction extends SelectionProviderAction
{
	protected Shell shell;
 	
	public CheckoutCMAction(ISelectionProvider provider) 
	{
		super (provider, Message.fmt("wsw.checkoutcmaction.title"));
		setDescription(Message.fmt("wsw.checkoutcmaction.desc"));
		setImageDescriptor(RftUIImages.CHECKOUT_ICON);

		// The shell is captured once at construction and reused by every run.
		shell = RftUIPlugin.getShell();
		// Set the help context id for the page
		String contextID = IRftUIConstants.PLUGIN_ID + ".checkoutcmaction";
		WorkbenchHelp.setHelp(this, new Object[] {contextID});
	}
	public void run()
	{
		CheckoutCMCoreAction action= new CheckoutCMCoreAction(shell);
		ISelection selection = getStructuredSelection(); 
		action.run( (IStructuredSelection)selection);
	}
	public void aboutToShow(boolean isVisible) 
	{
		// The enabled state simply follows the flag passed in; no check on whether a check-out is
		// available is made here.
		setEnabled(isVisible);
	}
}
