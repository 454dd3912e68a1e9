package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 *  Selection action that starts the ClearCase checkout of the selected resources.
 */
public class CheckoutCMAction extends SelectionProviderAction
{
	protected Shell shell;

	/**
	 * CheckoutCMAction constructor
	 * @param viewer the selection provider for this action
	 */
	public CheckoutCMAction(ISelectionProvider viewer)
	{
		super(viewer, Message.fmt("wsw.checkoutcmaction.title"));
		// The shell is taken once, at construction, and reused for every run.
		shell = RftUIPlugin.getShell();
		this.setDescription(Message.fmt("wsw.checkoutcmaction.desc"));
		this.setImageDescriptor(RftUIImages.CHECKOUT_ICON);
		
		// add context sensitive help
		RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.checkoutcmaction");
	}
	

	/**
	 * run
	 * when clearcase->checkout is chosen, run this method which
	 * calls the CheckoutCMCoreAction class.
	 */
	public void run()
	{
		// A new core action per run, so preserve-time starts true and from-editor false each time.
		CheckoutCMCoreAction checkoutCMCore = new CheckoutCMCoreAction(shell);
		checkoutCMCore.run(getStructuredSelection());
	}
	
	/**
	 * aboutToShow
	 * Enables or disables the action.
	 * 
	 * @param bShow whether the action is enabled
	 */	
	public void aboutToShow(boolean bShow)
	{
		setEnabled(bShow);
	}
}
