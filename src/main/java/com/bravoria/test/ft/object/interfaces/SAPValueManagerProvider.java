/*
 * Returns the class loader that loaded this provider class itself, which serves as the plugin's
 * loader.
 */
package com.bravoria.test.ft.object.interfaces;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

public class SAPValueManagerProvider implements IValueManagerProvider {

	/**
	 * Returns the plugin's class loader.
	 */
	public ClassLoader getPluginClassLoader() {
		return SAPValueManagerProvider.class.getClassLoader();
	}
}
