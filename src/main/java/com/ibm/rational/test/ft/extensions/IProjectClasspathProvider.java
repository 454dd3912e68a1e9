package com.ibm.rational.test.ft.extensions;

/**
 * Given by a plug-in whose jar must stand on the classpath of every functional test project.
 */
public interface IProjectClasspathProvider {

	/** @return the jar (or folder) to add to the project classpath */
	public String getPath();

	/** @return the plug-in output location used when running in a runtime workbench */
	public String getRuntimeWorkbenchPlugin();

	/** @return where the API documentation of the jar lies, or null */
	public String getJavaDocLocation();
}
