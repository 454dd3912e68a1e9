/*
 * Native-backed IScriptSource in which every member is a native method working on the object its
 * Unknown base wraps. TestRunner gets instances from getScriptSources, createScriptSource or
 * findScriptSource.
 */
package com.bravoria.test.tm;

public class ScriptSource extends Unknown implements IScriptSource
{
	public native String getUID();

	public native String getName();

	public native String getDataDir();

	public native String getRootDir();

    public native void setRootDir(String rootDir);

    public native void setConnectionOption(String propName, String propVal);

    public native String getConnectionOption(String propName);

    public native boolean getMachineSpecific();

    public native void setMachineSpecific(boolean val);
}
