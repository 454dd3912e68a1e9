package com.ibm.rational.test.ft.playback;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 *	Plug-in activation entry-point.
 */


public class Activator extends Plugin 
{
	// -- Constants --

	/**
		The plug-in ID.
	*/
	
	public final static java.lang.String PLUGIN_ID = "com.ibm.rational.test.ft.playback";

	// -- Members --

	/**
		The debugging instance for this class specifically
	*/

	private static FtDebug debug = new FtDebug("ScriptPlaybackActivator");
	
	/**
		The plug-in instance
	*/

	private static Activator plugin;

	/**
	 * Constructor
	 */

	public Activator()
	{
		// Nothing to do
	}

	/**
	 * This method is called upon plug-in activation
	 */

	public void start(BundleContext context) throws Exception
	{
		// The base class must start before the instance is published through getDefault.
		super.start(context);
		plugin = this;
	}

	/**
	 * The license is checked only when there is no IDE client. On failure it shows a dialog and
	 * throws a RationalTestException that does not carry the original exception.
	 */
	private void checkLicense() {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide == null) {
			// no ide service found -- check the license.
			try {
				if (FtDebug.DEBUG) {
					debug.debug("LicenseManager.checkLicense()");
				}
				LicenseManager.checkLicense();
			} catch (Exception e) {
				MessageDialog.show(new Object[] {LicenseManager.getLicenseFailureMessage()}, Message.fmt("product.error_title"), 1, 1, null, false);
				throw new RationalTestException();
			} 
		}
		
	}

	/**
	 * This method is called when the plug-in is stopped
	 */

	public void stop(BundleContext context) throws Exception
	{
		// Cleared before the base stop, so getDefault returns null once shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * This convenient accessor retrieves the plug-in instance
	 * @return the plug-in instance
	 */

	static public Activator getDefault()
	{
		// Null before start and after stop.
		return plugin;
	}

}
