package com.bravoria.test.tm;

/** 
 * A TestLog object, that allows access to its basic 
 * attributes.
 * To get a *ITestLog* object, call "IRepoServer::CreateTestLog".
*/

public interface ITestLog
{
    String getBuild();
	
	String getFolder();
	
	String getName();

	String getMasterLogFilePath();

	String getMasterLogFileName();

	/**
	 * TestRunner passes this and getMasterLogFileName to TSSRuntime as log dir and log file.
	 */
	String getMasterLogFileDir();

	String getMasterLogVpDir();
}
