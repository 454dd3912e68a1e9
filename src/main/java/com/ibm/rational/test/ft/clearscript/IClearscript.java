package com.ibm.rational.test.ft.clearscript;

/**
 * This interface encapsulates the structure for Extended Clearscript functionality from extension developer.  
 *
 */
public interface IClearscript {
	/**
	 * The simple name used for clearscript by the extension.
	 * 
	 * @return The simple name to use for the clearscript for this object
	 */
	public String getClearscriptSimpleName();
}
