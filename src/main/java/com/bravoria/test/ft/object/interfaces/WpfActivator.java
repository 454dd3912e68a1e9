package com.bravoria.test.ft.object.interfaces;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activation entry-point of the WPF domain test objects; its bundle gives the
 * project classpath locations.
 */
public class WpfActivator extends Plugin
{
	private static WpfActivator plugin;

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
	static public WpfActivator getDefault()
	{
		return plugin;
	}
}
