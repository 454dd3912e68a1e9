package com.ibm.rational.test.ft;

import java.util.Set;

/**
 * Gives the class loaders of the client plug-ins, which FtClassLoader also searches.
 */
public interface IClientClassLoaderService extends IFtService {

	public Set getClassLoaderInstances();
}
