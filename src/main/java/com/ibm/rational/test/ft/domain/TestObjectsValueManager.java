/*
 * Gives out, as the plugin class loader, the class loader that loaded this class.
 */
package com.ibm.rational.test.ft.domain;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

public class TestObjectsValueManager implements IValueManagerProvider {

	@Override
	public ClassLoader getPluginClassLoader() {
		return TestObjectsValueManager.class.getClassLoader();
	}
}
