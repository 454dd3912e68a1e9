/*
 * Native-backed ITestLog; TestRunner reads its master log directory and file name to set up the
 * TSS runtime.
 */
package com.bravoria.test.tm;

public class TestLog extends Unknown implements ITestLog
{
    public native String getBuild();
	
	public native String getFolder();
	
	public native String getName();

	public native String getMasterLogFilePath();

	public native String getMasterLogFileName();

	public native String getMasterLogFileDir();

	public native String getMasterLogVpDir();
}
