/*
 * Reports classpath locations for the plugin instance from Activator.getDefault(): its bundle
 * location and its output location, both resolved through PluginUtilities, plus the API doc jar.
 * Both plugin-based lookups return null when no plugin instance is available.
 */
package com.ibm.rational.test.ft.domain;

import com.ibm.rational.test.ft.domain.testobjects.Activator;
import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;
import com.bravoria.test.ft.util.PluginUtilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class DomainTestObjectProjectPathProvider implements
		IProjectClasspathProvider {

	public DomainTestObjectProjectPathProvider() {

	}

	@Override
	public String getPath() {
		Plugin plugin = Activator.getDefault();
		if (plugin != null) {
			Bundle bundle = plugin.getBundle();
			return PluginUtilities.getPluginLocation(bundle, true);
		}
		return null;
	}

	@Override
	public String getRuntimeWorkbenchPlugin() {
		Plugin plugin = Activator.getDefault();
		if (plugin == null) {
			return null;
		}
		return PluginUtilities.internalgetPluginOutputLocation(plugin.getBundle());
	}

	@Override
	public String getJavaDocLocation() {
		// Unlike the other two paths, this one does not depend on a plugin instance being
		// available.
		return PluginUtilities.getApiDocJar();
	}

}
