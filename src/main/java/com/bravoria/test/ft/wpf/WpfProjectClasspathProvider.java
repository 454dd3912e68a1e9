/*
 * Reports the WPF plugin's locations to the test extension framework. getPath and
 * getRuntimeWorkbenchPlugin both look up the activator's default instance and return null when
 * there is none, while getJavaDocLocation calls PluginUtilities without that check.
 */
package com.bravoria.test.ft.wpf;

import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;
import com.bravoria.test.ft.object.interfaces.WpfActivator;
import com.bravoria.test.ft.util.PluginUtilities;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

public class WpfProjectClasspathProvider implements IProjectClasspathProvider
{
	public String getPath() 
	{
		// If the activator has no default instance, this method returns null instead of a path.
		Plugin p = WpfActivator.getDefault(); 
		if (p != null)
		{
			Bundle b = p.getBundle();
			return PluginUtilities.getPluginLocation(b, true);
		}
		return null;
	}

	public String getRuntimeWorkbenchPlugin()
	{
		Plugin p = WpfActivator.getDefault(); 
		if (p == null)
			return null;
		// Uses the same null guard as getPath, but hands the bundle to
		// internalgetPluginOutputLocation instead of getPluginLocation.
		return PluginUtilities.internalgetPluginOutputLocation(p.getBundle());
	}

	public String getJavaDocLocation() 
	{
		return PluginUtilities.getApiDocJar();
	}
}
