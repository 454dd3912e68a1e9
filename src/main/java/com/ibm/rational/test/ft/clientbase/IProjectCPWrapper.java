package com.ibm.rational.test.ft.clientbase;

/**
 * A registered project classpath provider, with the names of the classpath variables that stand
 * for its jar, its source and its source root.
 */
public interface IProjectCPWrapper {

	public String getPath();

	public String getJavaDocLocation();

	public String getPathTypeName();

	public String getPathSrcName();

	public String getPathSrcRootName();
}
