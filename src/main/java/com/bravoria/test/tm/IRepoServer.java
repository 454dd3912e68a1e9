/*
 * Repository session contract: login or loginEx opens the session and logout ends it. Between
 * them, callers look up, create and delete script types, script sources and test logs, and query
 * object privileges. Script sources are found by a name plus a script type, or by UID. Test logs
 * are found by build, folder and name.
 */
package com.bravoria.test.tm;

/** 
 * The Repo Server object.
*/
public interface IRepoServer extends IUnknown
{
	//login/logout functions
    void login();

    void loginEx(String user,
				 String pwd,
				 String tmsDatabaseLocation,
				 boolean promptOnError,
				 boolean displaySplash);

	void logout();

	//Project functions
	String getProjectName();
	
	String getProjectPath();
	
	String getProjectDatastorePath();

	//Script type functions
    IScriptType findScriptType(String name);
    
	IScriptType createScriptType(String name);
	
	void deleteScriptType(String name);

	//Script source functions
	IScriptSource[] getScriptSources(String scriptTypeName);
	
	IScriptSource createScriptSource(String name,
									 String scriptTypeName);
	
	IScriptSource findScriptSourceByUID(String scriptSourceUID);
	
	IScriptSource findScriptSource(String name,
								   String scriptTypeName);

	void deleteScriptSourceByUID(String scriptSourceUID);

	void deleteScriptSource(String name,
							String scriptTypeName);

	//TestLog functions
	ICreateTestLogDlg getCreateTestLogDlg();
	
	/**
	 * Returns the new log directly, while TestRunner gets its log from the dialog that
	 * getCreateTestLogDlg returns.
	 */
	ITestLog createTestLog(String build,
						   String folder,
						   String name);
	
	ITestLog findTestLog(String build,
						 String folder,
						 String name);

	void deleteTestLog(String build,
					   String folder,
					   String name);

	//Security function
	boolean getObjectPrivilege(String type,
							   long opLevel);
}
