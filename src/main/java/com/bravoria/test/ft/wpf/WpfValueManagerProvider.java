/*
 * Reports the class loader that loaded WpfProjectClasspathProvider as the plugin class loader.
 */
package com.bravoria.test.ft.wpf;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

public class WpfValueManagerProvider implements IValueManagerProvider 
{
	public ClassLoader getPluginClassLoader()
	{
		return WpfProjectClasspathProvider.class.getClassLoader();
	}
}
