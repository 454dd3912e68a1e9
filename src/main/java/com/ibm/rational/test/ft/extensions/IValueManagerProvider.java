package com.ibm.rational.test.ft.extensions;

/**
 * Given by a domain plug-in so that the value managers of its classes are loaded by its own class loader.
 */
public interface IValueManagerProvider {

	public ClassLoader getPluginClassLoader();
}
