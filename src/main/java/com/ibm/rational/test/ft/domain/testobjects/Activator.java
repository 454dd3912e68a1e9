package com.ibm.rational.test.ft.domain.testobjects;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activation entry-point of the domain test objects; its bundle gives the project
 * classpath locations.
 */
public class Activator extends Plugin {

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the plug-in instance, null before start and after stop
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
