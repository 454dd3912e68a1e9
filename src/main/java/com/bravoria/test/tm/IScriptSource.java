package com.bravoria.test.tm;

/** 
 * A script source object
*/

public interface IScriptSource
{
	String getUID();

	String getName();

	String getDataDir();

	/**
	 * TestRunner finds an existing source by comparing this value with String.equals, so the path
	 * must match exactly.
	 */
	String getRootDir();
    
    /** Set the root directory.
    */
	void setRootDir(String rootDir);
	
    /** Get the connection option as a string.
    */
    String getConnectionOption(String propertyName);

    /**
     *  Set the connection option as a string.
     */
    void setConnectionOption(String propName, String propVal);
    
    /** Get the machineSpecific data.
    */
    boolean getMachineSpecific();
    
    /** Set the machineSpecific data.
    */
    void setMachineSpecific(boolean val);
}
