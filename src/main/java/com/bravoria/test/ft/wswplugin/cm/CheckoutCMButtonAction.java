package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

/**
 *  Button action that starts the ClearCase checkout.
 */
public class CheckoutCMButtonAction extends AbstractCMButtonAction
{
	/**
	 * Created once per button and reused for every press.
	 */
	protected CheckoutCMCoreAction checkoutCMCoreAction = null;
	
	public CheckoutCMButtonAction()
	{
		checkoutCMCoreAction = new CheckoutCMCoreAction(RftUIPlugin.getShell());
	}

	/**
	 * getCoreAction
	 * Returns the CheckoutCMCoreAction used by this button.
	 * 
	 * @return ICMCoreAction
	 */
	public ICMCoreAction getCoreAction()
	{
		return checkoutCMCoreAction;
	}
}
