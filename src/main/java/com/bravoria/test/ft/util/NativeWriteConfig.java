package com.bravoria.test.ft.util;

/**
 * This class is for internal use only.
 *  	 
 * Method for .config files  
 */

public class NativeWriteConfig {
	
	// called from java, reroutes call to native code
	public boolean nativeredirectTestingAssemblyToUse10Framework(String fullPathToExecutable){
		// Calling this requires the native library providing the method to be loaded first.
		// Otherwise UnsatisfiedLinkError is thrown.
		return redirectTestingAssemblyToUse10Framework(fullPathToExecutable);
	}		
	
	private native boolean redirectTestingAssemblyToUse10Framework(
			String fullPathToExecutable);
}
