/*
 * Java face of the repository session, in which each operation is a native method in the
 * rtJavaTestServer library. The Unknown base class holds the wrapped native pointer and its
 * refcount. The static block loads the library when the class initializes, before any native call
 * here can run. Finalization logs out and then releases the wrapper.
 */
package com.bravoria.test.tm;

public class RepoServer extends Unknown implements IRepoServer
{
	static {
		// Unknown also loads this library, and a repeated loadLibrary of the same library in one
		// class loader does nothing.
		System.loadLibrary("rtJavaTestServer");
	}

	//login/logout functions
	public native void login();

	public native void loginEx(String user,
							   String pwd,
							   String tmsDatabaseLocation,
							   boolean promptOnError,
							   boolean displaySplash);

	public native void logout();

	
	//Project functions
	public native String getProjectName();
	
	public native String getProjectPath();
	
	public native String getProjectDatastorePath();

	
	//Script type functions
	public native IScriptType createScriptType(String name);
	
	public native IScriptType findScriptType(String name);

	public native void deleteScriptType(String name);

	
	//Script source functions
	public native IScriptSource[] getScriptSources(String scriptTypeUID);
	
	public native IScriptSource createScriptSource(String name,
												   String scriptTypeUID);

	public native IScriptSource findScriptSourceByUID(String scriptSourceUID);
	
	public native IScriptSource findScriptSource(String name,
												 String scriptTypeUID);

	public native void deleteScriptSourceByUID(String scriptSourceUID);

	public native void deleteScriptSource(String name,
										  String scriptTypeUID);

	//TestLog functions
	public native ICreateTestLogDlg getCreateTestLogDlg();
		
	public native ITestLog createTestLog(String build,
										 String folder,
										 String logName);

	public native ITestLog findTestLog(String build, 
									   String folder,
									   String logName);

	public native void deleteTestLog(String build,
									 String folder,
									 String logName);

	//Security function
	public native boolean getObjectPrivilege(String type,
											 long opLevel);

	/**
	 * logout runs first, while the wrapper still holds its pointer; super.finalize then releases
	 * that pointer.
	 */
	protected void finalize() throws Throwable
	{
		logout();
		super.finalize();
	}
}
