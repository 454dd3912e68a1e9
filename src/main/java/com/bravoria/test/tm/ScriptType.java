/*
 * Native-backed IScriptType in which every member except the constructor is a native method
 * working on the object the Unknown base wraps.
 */
package com.bravoria.test.tm;

public class ScriptType extends Unknown implements IScriptType
{
    /**
     * Package-private and empty, so the wrapped pointer starts at zero and isValid reports false
     * until something sets it.
     */
    ScriptType()
    {
    }

	public native String getName();

	public native String getUID();

	public native void rename(String newName);

    public native String getConsoleAdaptor();
    
	public native int getConsoleAdaptorType();
    
    public native void setConsoleAdaptor(String consoleLib);

	public native void setConsoleAdaptorType(int consoleAdaptorType);
	
    public native int getExecutionAdaptorType();
	
    public native void setExecutionAdaptorType(int execAdaptorType);

	public native String getExecutionAdaptor();

	public native void setExecutionAdaptor(String execLib);
}
