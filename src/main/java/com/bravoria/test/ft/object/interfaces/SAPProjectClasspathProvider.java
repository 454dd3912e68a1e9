/*
 * Supplies classpath, runtime plugin and API-doc locations for projects by asking PluginUtilities
 * about the bundle of the plugin that SapActivator.getDefault() returns.
 */
package com.bravoria.test.ft.object.interfaces;

import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;
import com.bravoria.test.ft.util.PluginUtilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class SAPProjectClasspathProvider implements IProjectClasspathProvider {

	public SAPProjectClasspathProvider() {
		super();
	}

	/*
	 * @see IProjectClasspathProvider#getPath()
	 */
	public String getPath() {
		Plugin plugin = SapActivator.getDefault();
		String pluginLoc = null;
		// With no default plugin, the method returns null instead of a location.
		if (plugin != null) {
			Bundle bundle = plugin.getBundle();
			pluginLoc = PluginUtilities.getPluginLocation(bundle, true);
		}
		return pluginLoc;
	}

	/*
	 * @see IProjectClasspathProvider#getRuntimeWorkbenchPlugin()
	 */
	public String getRuntimeWorkbenchPlugin() {

		Plugin localPlugin = SapActivator.getDefault();
		if (localPlugin == null)
			return null;
		// This early-null rule matches getPath, so both methods return null before the plugin
		// exists.
		return PluginUtilities.internalgetPluginOutputLocation(localPlugin.getBundle());
	}

	/*
	 * @see IProjectClasspathProvider#getJavaDocLocation()
	 */
	public String getJavaDocLocation() {
		return PluginUtilities.getApiDocJar();
	}
}
