package com.ibm.rational.test.ft.domain.html.dojo.testobjects;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activation entry-point of the Dojo HTML domain test objects; its bundle gives the
 * project classpath locations.
 */
public class DojoActivator extends Plugin
{
	private static DojoActivator plugin;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the plug-in instance, null before start and after stop
	 */
	static public DojoActivator getDefault()
	{
		return plugin;
	}
}
