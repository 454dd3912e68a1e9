/*
 * Contract for an adapter that is initialized with a type and properties string.
 */
package com.ibm.rational.test.ft.extensions;

public interface IFtRemoteAdapter {

	public void initialize(String adapterType, String props);
	
}
