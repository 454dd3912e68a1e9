/*
 * Reports classpath paths for the Siebel plugin. Both bundle-based paths come from the bundle of
 * SiebelActivator's default plugin, and the API doc jar path comes from PluginUtilities.
 */
package com.bravoria.test.ft.object.interfaces;

import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;
import com.bravoria.test.ft.util.PluginUtilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class SiebelProjectClasspathProvider implements
		IProjectClasspathProvider {

	@Override
	public String getPath() {
		Plugin plugin = SiebelActivator.getDefault();
		// With no default plugin instance there is no bundle to locate, so the method returns
		// null.
		if (plugin != null) {
			Bundle bundle = plugin.getBundle();
			return PluginUtilities.getPluginLocation(bundle,
					true);
		}
		return null;
	}

	@Override
	public String getRuntimeWorkbenchPlugin() {
		Plugin plugin = SiebelActivator.getDefault();
		if (plugin == null) {
			return null;
		}
		// Uses the same null guard as getPath, but asks for the bundle's output location instead.
		return PluginUtilities.internalgetPluginOutputLocation(plugin
				.getBundle());
	}

	@Override
	public String getJavaDocLocation() {
		return PluginUtilities.getApiDocJar();
	}
}
