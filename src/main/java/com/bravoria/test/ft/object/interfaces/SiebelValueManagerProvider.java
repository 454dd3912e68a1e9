/*
 * Gives the value-manager extension the class loader that loaded this provider's classes.
 */
package com.bravoria.test.ft.object.interfaces;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

public class SiebelValueManagerProvider implements IValueManagerProvider {

	@Override
	public ClassLoader getPluginClassLoader() {
		return SiebelValueManagerProvider.class.getClassLoader();
	}

}
