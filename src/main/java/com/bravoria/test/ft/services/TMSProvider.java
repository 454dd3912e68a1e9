/*
 * Reaches a set of repository, script-type, script-source, test-log dialog and test-log classes
 * only through reflection, by class and method names, so none of them is needed at compile time.
 * The constructor loads three classes by name from a caller-supplied ClassLoader and builds one
 * RepoServer instance, which every repository-level method then calls into. The prefixed methods
 * (st_, ss_, ctldlg_, testlog_) take the target object as their first argument, usually one
 * returned by an earlier call here. Nearly every method follows one sequence: build matching
 * argument and parameter-type arrays, clear FtReflection's recorded exception, invoke by name,
 * then rethrow the recorded Throwable if the invoke flag is set. Two methods drive a separate
 * TSSProvider suite service instead, and terminateTSSRuntime stops the server on the port that
 * initializeTSSRuntime saved, so they must be called in that order.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.Message;

/**
 * Wrapper around Test Manager API.
 */
public class TMSProvider {

    /**
     * Fully qualified name of the class the constructor instantiates once; every repository-level
     * method below invokes its methods on that single instance.
     */
    private static final String REPO_SERVER = "com.bravoria.test.tm.RepoServer";
    /**
     * Loaded in the constructor and used only by launchLogViewer, which calls a static method on
     * it, so no instance of this class is ever created.
     */
    private static final String TEST_SERVICE = "com.bravoria.test.tm.TestServerService";
    /**
     * Loaded in the constructor so that st_getIntConstant can read static int fields from it by
     * name, without needing any script type instance.
     */
    private final String SCRIPT_TYPE = "com.bravoria.test.tm.IScriptType";
	
    private Class tmRepoServerClass = null;             // RepoServer Class object.
    /**
     * The single target of all repository methods; it is non-null once the constructor returns,
     * because a null or failed construction throws instead of leaving it unset.
     */
    private Object tmRepoServer = null;                 // RepoServer object.
    private Class tssTestServiceClass = null;             // TestServerService Class object.
    private Class tmScriptTypeClass = null;             // ScriptType Class object.

    public static final int TMS_MAX_LENGTH_ASSET_NAME = 40;

    //Paths, constants in Test Manager data store 
    public static final String TMS_ARTIFACT_TYPE_TESTSCRIPTSOURCE = "TestScriptSource";
    public static final String TMS_ARTIFACT_TYPE_TESTSCRIPTTYPE = "TestScriptType";
    /**
     * Values passed as the priv argument of getObjectPrivilege; CREATE_MODIFY_DELETE equals
     * CREATE_MODIFY | DELETE (1 | 2 = 3), while CUSTOMIZE uses the next separate bit, 4.
     */
    public static final int TMS_ASSET_PRIV_CREATE_MODIFY = 1;
    public static final int TMS_ASSET_PRIV_DELETE = 2;
    public static final int TMS_ASSET_PRIV_CREATE_MODIFY_DELETE = 3;
    public static final int TMS_ASSET_PRIV_CUSTOMIZE = 4;
    public static final String TMS_DEFAULT_SCRIPT_DATASTORE_PATH = "DefaultTestScriptDatastore";
    public static final String TMS_DATASTORE_DATAPOOL_ROOT = "TMS_Datapools";

	public static final String SS_DEFAULT_DATASTORE = "Default Datastore";
	public static final String SS_TYPE = "Type";
	public static final String SS_DISPLAY_WARNING = "Display Warning";

    /**
     * Written by initializeTSSRuntime from the port that serverStart reports, narrowed to short,
     * and read by terminateTSSRuntime; it stays 0 until an initialization succeeds.
     */
    private short tssPort;          // Use for shutting down tss server.

    // Loads the Test Manager classes from the loader and creates the RepoServer.
    public TMSProvider(ClassLoader loader) throws ClassNotFoundException {
        // All three classes are loaded before any instance is made, so a missing class surfaces as
        // ClassNotFoundException straight from loadClass and no RepoServer is built.
        tmRepoServerClass = loader.loadClass(REPO_SERVER);
        tmScriptTypeClass = loader.loadClass(SCRIPT_TYPE);
        tssTestServiceClass = loader.loadClass(TEST_SERVICE);
        // Instantiate RepoServer
        FtReflection.clearLastException();
        tmRepoServer = FtReflection.invokeConstructor( tmRepoServerClass, 
													   FtReflection.NilArgs, FtReflection.NilCls );
        // A null instance and a raised flag both become ClassNotFoundException carrying the
        // recorded message, so callers handle a failed construction the same way as a missing
        // class.
        if((tmRepoServer == null) || FtReflection.invokeExceptionRaised) {
            throw new ClassNotFoundException(FtReflection.getLastException().getMessage());
        }
    }
    //
    // RepoServer
    //
    //void loginEx(String server, String repository,
    //         String user, boolean authentication, boolean useProject)
    //         throws Exception;
	static Class stringClass;
    public void loginEx(String server, String repository,
                        String user, boolean authentication, boolean useProject) throws Throwable {
		
	// Argument order must match the target method's parameter order exactly: server, repository,
	// user, then the two flags.
	Object [] args = new Object[5];
	args[0] = server;
	args[1] = repository;
	args[2] = user;
	// The booleans travel as Boolean wrappers while argtypes declares boolean.class, so reflection
	// finds the method with primitive parameters and unboxes the wrappers when invoking.
	args[3] = new Boolean(authentication);
	args[4] = new Boolean(useProject);
	 
	// argtypes must list the exact parameter types in the same order as args, because the method
	// is located by name plus these types; a wrong or missing entry would match no method.
	Class [] argtypes = new Class[5];
	argtypes[0] = stringClass!=null ?
		stringClass :
		(stringClass = classForName("java.lang.String"));
	argtypes[1] = stringClass!=null ?
		stringClass :
		(stringClass = classForName("java.lang.String"));
	argtypes[2] = stringClass!=null ?
		stringClass :
		(stringClass = classForName("java.lang.String"));
	argtypes[3] = boolean.class;
	argtypes[4] = boolean.class;
	
        // The recorded exception and the invokeExceptionRaised flag are static in FtReflection, so
        // the clear, invoke and check steps must run with no other FtReflection call in between,
        // or one call's failure could be reported by another.
        FtReflection.clearLastException();
        FtReflection.invokeMethod("loginEx", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }
    
	// void login()
	// throws Exception;
    public void login()
	throws Throwable {
        FtReflection.clearLastException();
        // Passes the empty NilArgs and NilCls arrays, so a method named login with no parameters
        // is matched, not the five-parameter loginEx.
        FtReflection.invokeMethod("login", tmRepoServer, 
								  FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }

  	// void logout()
	// throws Exception;
    public void logout()
	throws Throwable {
        FtReflection.clearLastException();
        FtReflection.invokeMethod("logout", tmRepoServer, 
								  FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }

  	// String getProjectName()
	// throws Exception;
    public String getProjectName()
	throws Throwable {
		String retVal = null;
        FtReflection.clearLastException();
        // The result is cast to String here; a non-String return would fail with
        // ClassCastException rather than through the exception flag.
        retVal = (String)FtReflection.invokeMethod("getProjectName", tmRepoServer, 
												   FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// String getProjectPath()
	// throws Exception;
    public String getProjectPath()
	throws Throwable {
		String retVal = null;
        FtReflection.clearLastException();
        retVal = (String)FtReflection.invokeMethod("getProjectPath", tmRepoServer, 
												   FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// String getProjectDatastorePath()
	// throws Exception;
    public String getProjectDatastorePath()
	throws Throwable {
		String retVal = null;
        FtReflection.clearLastException();
        retVal = (String)FtReflection.invokeMethod("getProjectDatastorePath", tmRepoServer, 
												   FtReflection.NilArgs, FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

    //ITestLog findTestLog(String fileName, String folder, String build)
    //         throws Exception;
    public Object findTestLog(String fileName, String logPath, String build)
    throws Throwable {
        // Returns whatever the RepoServer call produced, null included; nothing here treats a null
        // result as failure, unlike createTestLog.
        Object retVal;

        // The three strings identify a log as file name, log path and build; deleteTestLog and
        // createTestLog take them in the same order.
        Object [] args = new Object[3];
        args[0] = fileName;
        args[1] = logPath;
        args[2] = build;

        Class [] argtypes = new Class[3];
        argtypes[0] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[1] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[2] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));

        FtReflection.clearLastException();
        retVal = FtReflection.invokeMethod("findTestLog", tmRepoServer, args, argtypes);
        if (FtReflection.invokeExceptionRaised)
            throw(FtReflection.getLastException());
        return retVal;
    }

    //void deleteTestLog(String fileName, String folder, String build)
    //         throws Exception;
    public void deleteTestLog(String fileName, String logPath, String build)
    throws Throwable {

        Object [] args = new Object[3];
        args[0] = fileName;
        args[1] = logPath;
        args[2] = build;

        Class [] argtypes = new Class[3];
        argtypes[0] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[1] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[2] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));

        FtReflection.clearLastException();
        // The invoked method's return value, if any, is discarded; success is signaled only by
        // returning without throwing.
        FtReflection.invokeMethod("deleteTestLog", tmRepoServer, args, argtypes);
        if (FtReflection.invokeExceptionRaised)
            throw(FtReflection.getLastException());
    }

    //ITestLog createTestLog(String fileName, String folder, String build)
    //         throws Exception;
    public Object createTestLog(String fileName, String logPath, String build)
    throws Throwable {
        Object retVal;
        Object [] args = new Object[3];
        args[0] = fileName;
        args[1] = logPath;
        args[2] = build;

        Class [] argtypes = new Class[3];
        argtypes[0] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[1] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[2] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));

        FtReflection.clearLastException();
        retVal = FtReflection.invokeMethod("createTestLog", tmRepoServer, args, argtypes);
        // A null result also counts as failure and rethrows the recorded exception, so a normal
        // return from this method never hands back null.
        if (FtReflection.invokeExceptionRaised || retVal == null)
            throw(FtReflection.getLastException());
        return retVal;
    }

    //ICreateTestLogDlg getCreateTestLogDlg() throws Exception;
    public Object getCreateTestLogDlg() throws Throwable {
        Object retVal;

        FtReflection.clearLastException();
        // The returned object is passed unchanged to callers, who then hand it to the ctldlg_
        // methods as their first argument.
        retVal = FtReflection.invokeMethod("getCreateTestLogDlg", tmRepoServer,
                                        FtReflection.NilArgs, FtReflection.NilCls);
        if (FtReflection.invokeExceptionRaised)
            throw(FtReflection.getLastException());
        return retVal;
    }

    //boolean getObjectPrivilege(String scriptPath, long priv) throws Exception;
    public boolean getObjectPrivilege(String scriptPath, long priv)
    throws Throwable {
        Object retVal;

        Object [] args = new Object[2];
        args[0] = scriptPath;
        // Boxed as Long while argtypes declares long.class, so the method with a primitive long
        // parameter is matched; priv takes values such as TMS_ASSET_PRIV_CREATE_MODIFY_DELETE (3)
        // to ask about create/modify and delete together.
        args[1] = new Long(priv);

        Class [] argtypes = new Class[2];
        argtypes[0] = stringClass!=null ?
            stringClass :
        (stringClass = classForName("java.lang.String"));
        argtypes[1] = long.class;

        FtReflection.clearLastException();
        // The result must be a Boolean or null; any other type would fail at the cast below with
        // ClassCastException.
        retVal = FtReflection.invokeMethod("getObjectPrivilege", tmRepoServer, args, argtypes);
        if (FtReflection.invokeExceptionRaised)
            throw(FtReflection.getLastException());
        // null counts as false
        if(retVal != null) {
            return ((Boolean) retVal).booleanValue();
        } else {
            return false;
        }
    }

  	// IScriptType findScriptType(String scriptTypePath) throws Exception;
    public Object findScriptType(String scriptTypePath)
	throws Throwable {
		Object retVal;
		
		Object [] args = new Object[1];
		args[0] = scriptTypePath;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        retVal = FtReflection.invokeMethod("findScriptType", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// IScriptType createScriptType(String scriptTypePath) throws Exception;
    public Object createScriptType(String scriptTypePath)
	throws Throwable {
		Object retVal;
		
		Object [] args = new Object[1];
		args[0] = scriptTypePath;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // The created object is returned as Object; callers pass it to the st_ methods, whose
        // calls are resolved by name on whatever object they receive.
        retVal = FtReflection.invokeMethod("createScriptType", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// void deleteScriptType(String scriptTypePath) throws Exception;
    public void deleteScriptType(String scriptTypePath)
	throws Throwable {
		Object [] args = new Object[1];
		args[0] = scriptTypePath;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("deleteScriptType", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }

  	// ITestScriptSource findScriptSourceByUID(String scriptSourceUID) throws Exception;
    public Object findScriptSourceByUID (String scriptSourceUID)
	throws Throwable {
		Object retVal;
		
		Object [] args = new Object[1];
		args[0] = scriptSourceUID;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // Looks the source up by its UID, the same string ss_getUID reads from a source object, so
        // a UID read earlier can find that source again.
        retVal = FtReflection.invokeMethod("findScriptSourceByUID", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// ITestScriptSource[] getScriptSources(String scriptSourcePath) throws Exception;
    public Object[] getScriptSources(String scriptSourcePath)
	throws Throwable {
		Object[] retVal;
		
		Object [] args = new Object[1];
		args[0] = scriptSourcePath;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // The cast to Object[] accepts an array of any reference element type, so a returned array
        // of source objects passes through; a null result is returned as null, not as an empty
        // array.
        retVal = (Object[]) FtReflection.invokeMethod("getScriptSources", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// ITestScriptSource createScriptSource(String scriptSourcePath, String scriptTypePath) throws Exception;
    public Object createScriptSource(String scriptSourcePath, String scriptTypePath)
	throws Throwable {
		Object retVal;
		
		Object [] args = new Object[2];
		// Source path first, then script type path; the second string names the type the new
		// source is created under.
		args[0] = scriptSourcePath;
		args[1] = scriptTypePath;
		
		Class [] argtypes = new Class[2];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
		argtypes[1] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        retVal = FtReflection.invokeMethod("createScriptSource", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return retVal;
    }

  	// String deleteScriptSourceByUID(String scriptSourceUID) throws Exception;
    public String deleteScriptSourceByUID (String scriptSourceUID)
	throws Throwable {
		Object [] args = new Object[1];
		args[0] = scriptSourceUID;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // The invoked method's return value is discarded and this method returns null after every
        // successful call; callers get no status string, only an exception on failure.
        FtReflection.invokeMethod("deleteScriptSourceByUID", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
		return null;
    }

  	// void deleteScriptSource(String scriptSourcePath, String scriptName) throws Exception;
    public void deleteScriptSource(String scriptpath, String scriptPathName)
	throws Throwable {
		Object [] args = new Object[2];
		// The path goes first and the name second, matching the target method's String, String
		// parameter order.
		args[0] = scriptpath;
		args[1] = scriptPathName;
		
		Class [] argtypes = new Class[2];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
		argtypes[1] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
		
        FtReflection.clearLastException();
        FtReflection.invokeMethod("deleteScriptSource", tmRepoServer, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }
    
    //
    // Script Type
    //
    
    public void st_rename(Object st, String newName) throws Throwable {
		
		Object [] args = new Object[1];
		args[0] = newName;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // Invokes rename on the passed object, not on the RepoServer, so st must be an instance
        // whose class has a public rename(String) method.
        FtReflection.invokeMethod("rename", st, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }

   	// int getIntConstant(String name); // returns value
    public int st_getIntConstant(String name)
    throws Throwable {
        int retVal;
		
	// Read the static int field of the script type class directly.
	FtReflection.clearLastException();
        // Reads a static field of the class loaded from SCRIPT_TYPE instead of calling a method;
        // name must match a static int field declared there, and a missing field is reported
        // through the rethrown recorded exception.
        retVal = FtReflection.getStaticIntField(name, tmScriptTypeClass);
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return retVal;
    }
    
   	//void setConsoleAdaptorType(int adaptorType);
    public void st_setConsoleAdaptorType(Object st, int adaptorType)
	throws Throwable {
		
		Object [] args = new Object[1];
		// Boxed as Integer with int.class declared, so the method with a primitive int parameter
		// is matched.
		args[0] = new Integer(adaptorType);
		
		Class [] argtypes = new Class[1];
		argtypes[0] = int.class;
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setConsoleAdaptorType", st, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }

    
   	//void setConsoleAdaptor(String adaptor);
    public void st_setConsoleAdaptor(Object st, String adaptor)
	throws Throwable {
		
		Object [] args = new Object[1];
		args[0] = adaptor;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // Same single-String pattern as st_rename: the setter is resolved by name on the given st
        // object.
        FtReflection.invokeMethod("setConsoleAdaptor", st, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }

    
   	//void setExecutionAdaptorType(int adaptorType);
    public void st_setExecutionAdaptorType(Object st, int adaptorType)
	throws Throwable {
		
		Object [] args = new Object[1];
		// Mirrors st_setConsoleAdaptorType: the int goes in boxed and is matched against a
		// primitive int parameter.
		args[0] = new Integer(adaptorType);
		
		Class [] argtypes = new Class[1];
		argtypes[0] = int.class;
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setExecutionAdaptorType", st, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());
    }
    
   	//void setExecutionAdaptor(String adaptor);
    public void st_setExecutionAdaptor(Object st, String adaptor)
	throws Throwable {
		
		Object [] args = new Object[1];
		args[0] = adaptor;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // Same single-String pattern as st_setConsoleAdaptor, but invoking setExecutionAdaptor on
        // the passed object.
        FtReflection.invokeMethod("setExecutionAdaptor", st, args, argtypes);
		if (FtReflection.invokeExceptionRaised)
			throw(FtReflection.getLastException());

    }
    
    
    //
    // Script Source
    //
 
	// String getRootDir();
    public String ss_getRootDir(Object ss)
	throws Throwable {
	
	String retVal = null;
        FtReflection.clearLastException();
        // invokeStringMethod yields the result as a String, so no cast is needed; a null result
        // passes through and is not treated as failure.
        retVal = FtReflection.invokeStringMethod("getRootDir", ss,
												 FtReflection.NilArgs, FtReflection.NilCls );
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return retVal;
    }

	// void setRootDir(String rootDir);
    public void ss_setRootDir(Object ss, String rootDir)
	throws Throwable {
		
	Object [] args = new Object[1];
		args[0] = rootDir;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // Invoked on the passed source object ss, not on the RepoServer, so it changes only that
        // source.
        FtReflection.invokeMethod("setRootDir", ss, args, argtypes);
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }

  	// String getUID();
    public String ss_getUID(Object ss)
	throws Throwable {
	String retVal = null;
        FtReflection.clearLastException();
        // The UID returned here is the key that findScriptSourceByUID and deleteScriptSourceByUID
        // accept.
        retVal = FtReflection.invokeStringMethod("getUID", ss,
												 FtReflection.NilArgs, FtReflection.NilCls );
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return retVal;
    }
    
 	// String getName();
    public String ss_getName(Object ss)
	throws Throwable {
	String retVal = null;
        FtReflection.clearLastException();
        retVal = FtReflection.invokeStringMethod("getName", ss,
												 FtReflection.NilArgs, FtReflection.NilCls );
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return retVal;
    }

    public void ss_setMachineSpecific(Object ss, boolean isMachSpec)
	throws Throwable {
		
	Object [] args = new Object[1];
		// Boxed as Boolean with boolean.class declared, so the primitive boolean parameter is
		// matched.
		args[0] = new Boolean(isMachSpec);
		
		Class [] argtypes = new Class[1];
		argtypes[0] = boolean.class;
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setMachineSpecific", ss, args, argtypes);
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }
    
	//void setConnectionOption(String name,String value);
    public void ss_setConnectionOption(Object ss, String name, String value)
	throws Throwable {
		
	Object [] args = new Object[2];
		// Name and value are passed in that order as one option pair; both parameters are declared
		// as String.
		args[0] = name;
		args[1] = value;
		
		Class [] argtypes = new Class[2];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
		argtypes[1] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setConnectionOption", ss, args, argtypes);
	if (FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }

	//
    // Create TestLog dialog 
    //

 	//void setCaption(String caption);
    public void ctldlg_setCaption(Object ctldlg, String caption)
	throws Throwable {
		
	Object [] args = new Object[1];
		args[0] = caption;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        // Each ctldlg_ setter invokes one method by name on the given dialog object, which callers
        // get from getCreateTestLogDlg.
        FtReflection.invokeMethod("setCaption", ctldlg, args, argtypes);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }
    
	//void setBuild(String build);
    public void ctldlg_setBuild(Object ctldlg, String build)
	throws Throwable {
		
	Object [] args = new Object[1];
		args[0] = build;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setBuild", ctldlg, args, argtypes);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }
    
	//void setFolder(String folder);
    public void ctldlg_setFolder(Object ctldlg, String folder)
	throws Throwable {
		
	Object [] args = new Object[1];
		args[0] = folder;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setFolder", ctldlg, args, argtypes);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }
    
	//void setLogName(String logName);
    public void ctldlg_setLogName(Object ctldlg, String logName)
	throws Throwable {
		
	Object [] args = new Object[1];
		args[0] = logName;
		
		Class [] argtypes = new Class[1];
		argtypes[0] = stringClass!=null ?
			stringClass :
			(stringClass = classForName("java.lang.String"));
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setLogName", ctldlg, args, argtypes);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }

	//void setPromptOnOverwrite(boolean promptOnOverwrite);
    public void ctldlg_setPromptOnOverwrite(Object ctldlg, boolean promptOnOverwrite)
	throws Throwable {
		
	Object [] args = new Object[1];
		// Boxed as Boolean with boolean.class declared, matching a primitive boolean parameter.
		args[0] = new Boolean(promptOnOverwrite);
		
		Class [] argtypes = new Class[1];
		argtypes[0] = boolean.class;
			
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setPromptOnOverwrite", ctldlg, args, argtypes);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
    }
	
        //int doModal();
        public int ctldlg_doModal(Object ctldlg)
	throws Throwable {
		
	int doModal;

        FtReflection.clearLastException();
        // invokeIntMethod yields a primitive int, returned unchanged; this class attaches no
        // meaning to its value.
        doModal = FtReflection.invokeIntMethod("doModal", ctldlg, FtReflection.NilArgs, FtReflection.NilCls);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return doModal;
    }

        //ITestLog4 getLog();
        public Object ctldlg_getLog(Object ctldlg)
	throws Throwable {
		
	Object log4 = null;
		
        FtReflection.clearLastException();
        // The returned object may be null and is handed back unchanged; only the raised flag
        // counts as failure here.
        log4 = FtReflection.invokeMethod("getLog", ctldlg, FtReflection.NilArgs, FtReflection.NilCls);
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return log4;
    }
	
    //
    // TestLog 
    //
	
    // String getBuild();
    public String testlog_getBuild(Object testlog)
	throws Throwable {
		
	String retval = null;
		
        FtReflection.clearLastException();
        retval = FtReflection.invokeStringMethod("getBuild", testlog, FtReflection.NilArgs, FtReflection.NilCls);
	// Unlike the master log file getters below, a null build counts as failure and rethrows the
	// recorded exception, so a normal return is never null.
	if(FtReflection.invokeExceptionRaised || retval == null)
	    throw(FtReflection.getLastException());
	return retval;
    }
	
	// String getFolder();
    public String testlog_getFolder(Object testlog)
	throws Throwable {
		
	String retval = null;
		
        FtReflection.clearLastException();
        retval = FtReflection.invokeStringMethod("getFolder", testlog, FtReflection.NilArgs, FtReflection.NilCls);
	// Same rule as testlog_getBuild: a null folder is treated as failure.
	if(FtReflection.invokeExceptionRaised || retval == null)
	    throw(FtReflection.getLastException());
	return retval;
    }
	
	// String getName();
    public String testlog_getName(Object testlog)
	throws Throwable {
		
	String retval = null;
		
        FtReflection.clearLastException();
        retval = FtReflection.invokeStringMethod("getName", testlog, FtReflection.NilArgs, FtReflection.NilCls);
	// Same rule as testlog_getBuild: a null name is treated as failure.
	if(FtReflection.invokeExceptionRaised || retval == null)
	    throw(FtReflection.getLastException());
	return retval;
    }
	
	// String getMasterLogFileDir();
    public String testlog_getMasterLogFileDir(Object testlog)
	throws Throwable {
		
	String retVal = null;
		
        FtReflection.clearLastException();
        retVal = FtReflection.invokeStringMethod("getMasterLogFileDir", testlog, FtReflection.NilArgs, FtReflection.NilCls);
	// Null is returned to the caller as is; only the raised flag counts as failure here.
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return retVal;
    }

	// String getMasterLogFileName();
    public String testlog_getMasterLogFileName(Object testlog)
	throws Throwable {
		
	String retVal = null;
		
        FtReflection.clearLastException();
        retVal = FtReflection.invokeStringMethod("getMasterLogFileName", testlog, FtReflection.NilArgs, FtReflection.NilCls);
	// Same rule as testlog_getMasterLogFileDir: null passes through and only the flag triggers a
	// throw.
	if(FtReflection.invokeExceptionRaised)
	    throw(FtReflection.getLastException());
	return retVal;
    }

    //
    // TSS Provider 
    //
	
    public boolean initializeTSSRuntime(String logpath, String logname, String scriptName, 
										String uid, String dpoolname, String[] datapools )
	throws Throwable {
	// Looks the service up under the key "tssservice"; an absent service is reported with a
	// formatted message here instead of a NullPointerException at the first call on it.
	TSSProvider tsProvider = (TSSProvider) SuiteServiceManager.getSuiteService("tssservice");
        // If not found, throw reasonably accurate exception
        if (tsProvider == null)
	    throw new SuiteServiceManager.SuiteServiceNotFoundException(Message.fmt("suiteservices.couldntloadtss"));

	// A one-element array serves as an out-parameter: serverStart writes the port it used into
	// port[0], which is read only after the result check below succeeds.
	int[] port  = { 0 };
        int result  = tsProvider.serverStart(port);	
	// Result codes 0 and 1 are both accepted as success; any other code returns false without
	// setting any context value or changing tssPort.
	if (result == 0 || result == 1) {
	    // Each context value is stored under the key the service returns for the given constant
	    // name, such as CTXT_logDir for logpath.
	    tsProvider.context(tsProvider.getTSSConstant("CTXT_logDir"), logpath);
	    tsProvider.context(tsProvider.getTSSConstant("CTXT_logFile"), logname);
	    tsProvider.context(tsProvider.getTSSConstant("CTXT_datapoolDir"), dpoolname);
	    tsProvider.context(tsProvider.getTSSConstant("CTXT_sourceUID"), uid);
	    tsProvider.context(tsProvider.getTSSConstant("CTXT_testScriptSource"), scriptName);
	    // Saving the port lets terminateTSSRuntime stop the same server; a failed start leaves any
	    // earlier value in place.
	    tssPort = (short)port[0];
	} 
        else {
	    return false;	
	}
	return true;
    }
    
    public boolean terminateTSSRuntime()
	throws Throwable {
	// Looks up the same "tssservice" instance as initializeTSSRuntime, so shutdown and serverStop
	// act on the service that was started.
	TSSProvider tsProvider = (TSSProvider) SuiteServiceManager.getSuiteService("tssservice");
        // If not found, throw reasonably accurate exception
        if (tsProvider == null)
	  throw new SuiteServiceManager.SuiteServiceNotFoundException(Message.fmt("suiteservices.couldntloadtss"));

	// shutdown runs before serverStop; if initializeTSSRuntime never succeeded, serverStop is
	// given the default tssPort of 0.
	tsProvider.shutdown();
	
	int result = tsProvider.serverStop(tssPort);
	// Mirrors the start check: codes 0 and 1 count as success and every other code returns false.
	if (result != 0 && result != 1)
	    return false;
	return true; 
    }
    
    //
    // TestServerService 
    //
      
    public boolean launchLogViewer(String logDir, String logName, String build, String folder) 
	throws Throwable {
        // Starts as false so that a null result from the invocation ends up reported as false.
        boolean retVal = false;
	
	Object [] args = new Object[4];
	args[0] = logDir;
	args[1] = logName;
	args[2] = build;
	args[3] = folder;
	
	Class [] argtypes = new Class[4];
	argtypes[0] = stringClass!=null ?
	    stringClass :
	    (stringClass = classForName("java.lang.String"));
	argtypes[1] = stringClass!=null ?
	    stringClass :
	    (stringClass = classForName("java.lang.String"));
	argtypes[2] = stringClass!=null ?
	    stringClass :
	    (stringClass = classForName("java.lang.String"));
	argtypes[3] = stringClass!=null ?
	    stringClass :
	    (stringClass = classForName("java.lang.String"));
	
        FtReflection.clearLastException();
        // Static invocation on the class loaded from TEST_SERVICE, so no instance is needed; the
        // cast expects a Boolean or null, and any other type would throw ClassCastException.
        Boolean ret = (Boolean)FtReflection.invokeStaticMethod("launchLogViewer", tssTestServiceClass, args, argtypes);
		if (FtReflection.invokeExceptionRaised) {
			throw(FtReflection.getLastException());
		}
	// null counts as false
	if (ret != null)
	    retVal = ret.booleanValue();
	return retVal;
    }

	/**
		* Loads a class by name, turning a ClassNotFoundException
		* into a NoClassDefFoundError.
		*/
		static Class
	classForName (String name)
	{
		// Resolves the name through Class.forName using this class's loader; for java.lang.String,
		// the only name passed here, the lookup succeeds, so the catch branch does not arise.
		try {
			return(Class.forName(name));
		} catch (ClassNotFoundException e) {
			// The error keeps the original exception's message but not its cause or stack trace.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
