/*
 * Wraps a repository-server object and related test-management types that are loaded by name at
 * run time, and exposes their methods as typed Java calls made through FtReflection. The
 * constructor resolves the classes through a caller-supplied class loader and builds one
 * repository-server instance that the repository methods share. The st_, ss_, ctldlg_ and testlog_
 * methods act on handle objects the caller passes in, such as those returned by findScriptType,
 * createScriptSource, getCreateTestLogDlg or ctldlg_getLog. Every reflective call follows one
 * sequence: clear FtReflection's last-exception state, invoke, then test the raised flag and
 * rethrow the recorded throwable. The TSS runtime methods use a separately registered suite
 * service and keep the value from start for the later stop.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.Message;

public class TMSProvider {
	/**
	 * Fully qualified class names resolved through the class loader given to the constructor; a
	 * name that cannot be found fails there with ClassNotFoundException, before any instance
	 * exists.
	 */
	private static final String REPO_SERVER      = "com.bravoria.test.tm.RepoServer" ;
	private static final String TEST_SERVICE     = "com.bravoria.test.tm.TestServerService" ;

	/**
	 * Resolved into tmScriptTypeClass, whose static int fields st_getIntConstant reads by name.
	 */
	private final String SCRIPT_TYPE="com.bravoria.test.tm.IScriptType" ;
	
	/**
	 * Represents TM Classes and Interfaces
	 */
	private Class  tmRepoServerClass = null ;
	/**
	 * The single repository-server instance created in the constructor; every
	 * RepoServer-equivalent method invokes on this object, so all repository calls go to the one
	 * instance set up at construction.
	 */
	private Object tmRepoServer      = null ;
	/**
	 * Used only as the target of the static launchLogViewer call; no instance of it is created.
	 */
	private Class  tssTestServiceClass  = null ;
	/**
	 * Read only by st_getIntConstant, which takes static fields from it rather than calling
	 * instance methods.
	 */
	private Class tmScriptTypeClass = null;
	

	/**
	 * Representation of TM Constants
	 */
	public static final int TMS_MAX_LENGTH_ASSET_NAME    = 40 ;
	public static final String TMS_ARTIFACT_TYPE_TESTSCRIPTSOURCE = "TestScriptSource" ;
	public static final String TMS_ARTIFACT_TYPE_TESTSCRIPTTYPE = "TestScriptType" ;
	/**
	 * The privilege values are bits: CREATE_MODIFY_DELETE (0x03) equals CREATE_MODIFY (0x01) OR
	 * DELETE (0x02), and CUSTOMIZE takes the next bit, 0x04.
	 */
	public static final int TMS_ASSET_PRIV_CREATE_MODIFY = 0x01 ;
	public static final int TMS_ASSET_PRIV_DELETE = 0x02 ;
	public static final int TMS_ASSET_PRIV_CREATE_MODIFY_DELETE = 0x03 ;
	public static final int TMS_ASSET_PRIV_CUSTOMIZE = 0x04 ;
	public static final String TMS_DEFAULT_SCRIPT_DATASTORE_PATH = "DefaultTestScriptDatastore" ;
	public static final String TMS_DATASTORE_DATAPOOL_ROOT = "TMS_Datapools" ;
	
    // Script source constants
    public static final String SS_DEFAULT_DATASTORE   = "Default Datastore";
    public static final String SS_TYPE                = "Type";
    public static final String SS_DISPLAY_WARNING     = "Display Warning";

	
	/**
	 * Contructor.  Initialize the TMS provider with the current classloader.
	 */
	public TMSProvider(ClassLoader cl) throws ClassNotFoundException
	{
		// All three classes are loaded before the instance is built, so a missing class aborts
		// construction before FtReflection is used.
		tmRepoServerClass = (Class) cl.loadClass(REPO_SERVER) ;
		tmScriptTypeClass = (Class) cl.loadClass(SCRIPT_TYPE);
		tssTestServiceClass     = (Class) cl.loadClass(TEST_SERVICE) ; 
		
        // Clears any exception left by an earlier reflective call, so the check below reflects
        // only this constructor invocation.
        FtReflection.clearLastException();
		// NilArgs with NilCls selects the no-argument constructor.
		tmRepoServer =  FtReflection.invokeConstructor(tmRepoServerClass,FtReflection.NilArgs,FtReflection.NilCls);
		// A failed construction is reported as ClassNotFoundException carrying the underlying
		// message, so callers see one exception type both for a missing class and for a
		// constructor that fails or yields nothing.
		if (tmRepoServer == null || FtReflection.invokeExceptionRaised) {
			throw (new ClassNotFoundException(FtReflection.getLastException().getMessage())) ;
		}
	}

	/**
	 * Equivalent to RepoServer.loginEx()
	 */
	public void loginEx(String project, String userName, String password, boolean useLoginService, boolean promptOnFailure)
			 throws Throwable 
	{
		// The flags are boxed for the argument array, while Boolean.TYPE in the type array selects
		// primitive boolean parameters; both arrays must keep the same length and order.
		Object[] args = new Object[] {project, userName, password, new Boolean(useLoginService), new Boolean(promptOnFailure)};
		Class[] clss = new Class[] {String.class, 
                                    String.class, 
                                    String.class, 
                                    Boolean.TYPE, Boolean.TYPE};
		FtReflection.clearLastException();
		// The return value is ignored; success or failure is read only from the raised flag on the
		// next line.
		FtReflection.invokeMethod("loginEx",tmRepoServer,args,clss);
		// The throwable recorded by FtReflection is rethrown as it is, which is why these wrappers
		// declare throws Throwable.
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to RepoServer.login()
	 */
	public void login()
			 throws Throwable 
	{
		FtReflection.clearLastException();
		FtReflection.invokeMethod("login",tmRepoServer,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}


	/**
	 * Equivalent to RepoServer.logout()
	 */
	public void logout() throws Throwable 
	{
		FtReflection.clearLastException();
		FtReflection.invokeMethod("logout",tmRepoServer,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}
	
	
	/**
	 * Equivalent to RepoServer.getProjectName()
	 */
	public String getProjectName() throws Throwable 
	{
		String projectName = null ;
		FtReflection.clearLastException();
		// The cast expects the target to return a String; any other return type fails here with
		// ClassCastException instead of going through the raised flag.
		projectName =  (String) FtReflection.invokeMethod("getProjectName",tmRepoServer,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return projectName ;
	}
	

	/**
	 * Equivalent to RepoServer.getProjectPath()
	 */
	public String getProjectPath() throws Throwable 
	{
		String projectPath = null ;
		FtReflection.clearLastException();
		projectPath =  (String) FtReflection.invokeMethod("getProjectPath",tmRepoServer,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return projectPath ;
	}

	/**
	 * Equivalent to RepoServer.getProjectDatastorePath()
	 */
	public String getProjectDatastorePath() throws Throwable 
	{
		String projectDatastorePath = null ;
		FtReflection.clearLastException();
		projectDatastorePath =  (String) FtReflection.invokeMethod("getProjectDatastorePath",tmRepoServer,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return projectDatastorePath ;
	}

	/**
	 * Equivalent to RepoServer.findTestLog()
	 */
	public Object findTestLog(String build, String folder, String logName) throws Throwable 
	{
		Object findTestLog = null ;
		Object[] args = new Object[] {build, folder, logName};
		Class[] clss = new Class[] {String.class, 
                                    String.class, 
                                    String.class};
		
		FtReflection.clearLastException();
		// The log handle is returned without a null check, unlike createTestLog, so a log that is
		// not found can reach the caller as null.
		findTestLog =  FtReflection.invokeMethod("findTestLog",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return findTestLog ;
	}

	/**
	 * Equivalent to RepoServer.deleteTestLog()
	 */
	public void deleteTestLog(String build, String folder, String logName)
			 throws Throwable 
	{
		Object[] args = new Object[] {build, folder, logName};
		Class[] clss = new Class[] {String.class, 
                                    String.class, 
                                    String.class};
		
		FtReflection.clearLastException();
		FtReflection.invokeMethod("deleteTestLog",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to RepoServer.createTestLog()
	 */
	public Object createTestLog(String build, String folder, String logName)
			 throws Throwable 
	{
		Object createTestLog = null ;
		Object[] args = new Object[] {build, folder, logName};
		Class[] clss = new Class[] {String.class, 
                                    String.class, 
                                    String.class};
		FtReflection.clearLastException();
		createTestLog =  FtReflection.invokeMethod("createTestLog",tmRepoServer,args,clss);
		// Here a null handle counts as failure as well as a raised exception, so a normal return
		// always yields a non-null log.
		if (FtReflection.invokeExceptionRaised || createTestLog == null) throw FtReflection.getLastException();
		return createTestLog;
	}

	/**
	 * Equivalent to RepoServer.getCreateTestLogDlg()
	 */
	public Object getCreateTestLogDlg() throws Throwable 
	{
		Object getCreateTestLogDlg = null ;
		FtReflection.clearLastException();
		// The returned dialog object is the handle the ctldlg_ methods take as their first
		// argument.
		getCreateTestLogDlg =  FtReflection.invokeMethod("getCreateTestLogDlg",tmRepoServer,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return getCreateTestLogDlg ;
	}

	/**
	 * Equivalent to RepoServer.getObjectPrivilege()
	 */
	public boolean getObjectPrivilege(String assetType, long action)
			 throws Throwable 
	{
		boolean getObjectPrivilege = false;
		// Long.TYPE selects a primitive long parameter; an int privilege constant widens
		// unchanged, so TMS_ASSET_PRIV_DELETE passes as 2L.
		Object[] args = new Object[] {assetType, new Long(action)};
		Class[] clss = new Class[] {String.class, 
                                    Long.TYPE};
		
		FtReflection.clearLastException();
		Boolean bRet = (Boolean) FtReflection.invokeMethod("getObjectPrivilege",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		// A null result is read as no privilege, so false is returned both when the target answers
		// false and when it returns nothing.
		if (bRet != null) getObjectPrivilege = bRet.booleanValue();
		return getObjectPrivilege;
	}

	/**
	 * Equivalent to RepoServer.findScriptType()
	 */
	public Object findScriptType(String scriptType)
			 throws Throwable 
	{
		Object type = null ;
		Object[] args = new Object[] {scriptType};
		Class[] clss = new Class[] {String.class};
		
		FtReflection.clearLastException();
		// A null result is returned as it is; createScriptType is the separate call that makes a
		// new type.
		type =  FtReflection.invokeMethod("findScriptType",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return type ;
	}

	/**
	 * Equivalent to RepoServer.createScriptType()
	 */
	public Object createScriptType(String scriptType) 
			throws Throwable 
	{
		Object createScriptType = null ;
		Object[] args = new Object[] {scriptType};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		createScriptType =  FtReflection.invokeMethod("createScriptType",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return createScriptType ;
	}

	/**
	 * Equivalent to RepoServer.deleteScriptType()
	 */
	public void deleteScriptType(String scriptType) 
			 throws Throwable 
	{
		Object[] args = new Object[] {scriptType};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("deleteScriptType",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to RepoServer.findScriptSourceByUID()
	 */
	public Object findScriptSourceByUID(String uid) 
			throws Throwable 
	{
		Object scriptSource = null ;
		Object[] args = new Object[] {uid};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		scriptSource =  FtReflection.invokeMethod("findScriptSourceByUID",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return scriptSource ;
	}

	/**
	 * Equivalent to RepoServer.getScriptSources()
	 */
	public Object[] getScriptSources(String scriptType) 
			throws Throwable 
	{
		Object[] scriptSources = null ;
		Object[] args = new Object[] {scriptType};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		// The cast needs an array of a reference type; a null array passes through unchanged.
		scriptSources =  (Object[]) FtReflection.invokeMethod("getScriptSources",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return scriptSources ;
	}

	/**
	 * Equivalent to RepoServer.createScriptSource()
	 */
	public Object createScriptSource(String scriptType, String scriptSource) 
			throws Throwable 
	{
		Object source = null ;
		Object[] args = new Object[] {scriptType, scriptSource};
		Class[] clss =  new Class[] {String.class,
                                     String.class};	
		FtReflection.clearLastException();
		// The returned object is the script-source handle the ss_ methods take.
		source =  FtReflection.invokeMethod("createScriptSource",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return source ;
	}

	/**
	 * Equivalent to RepoServer.deleteScriptSourceByUID()
	 */
	public String deleteScriptSourceByUID(String uid)
			throws Throwable 
	{
		Object[] args = new Object[] {uid};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		// Whatever the target returns is discarded and this method always returns null; only a
		// thrown exception reports failure.
		FtReflection.invokeMethod("deleteScriptSourceByUID",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return null ;
	}
	
	/**
	 * Equivalent to RepoServer.deleteScriptSource()
	 */
	public void deleteScriptSource(String scriptType, String scriptSource)
			  throws Throwable 
	{
		Object[] args = new Object[] {scriptType, scriptSource};
		Class[] clss =  new Class[] {String.class,
                                     String.class};	
		
		FtReflection.clearLastException();
		FtReflection.invokeMethod("deleteScriptSource",tmRepoServer,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * ScriptType APIs Begin
	 */
	/**
	 * Equivalent to ScriptType.rename()
	 */
	public void st_rename(Object st, String newName) 
			throws Throwable 
	{
		Object[] args = new Object[] {newName};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		// st is a script-type handle, such as one returned by findScriptType or createScriptType.
		FtReflection.invokeMethod("rename",st,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to ScriptType.getXXXConstant()
	 */
	public int st_getIntConstant(String key) 
			throws Throwable
	{
		int constant = 0;
		FtReflection.clearLastException();
		// Reads the static int field whose name is key from the script-type class loaded in the
		// constructor; no instance is involved, so key must be the exact field name.
		constant = FtReflection.getStaticIntField(key,tmScriptTypeClass);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return constant;
	}
	
	/**
	 * Equivalent to ScriptType.setConsoleAdaptorType()
	 */
	public void st_setConsoleAdaptorType(Object st, int type) 
			throws Throwable 
	{
		// Boxed as Integer for the argument array while Integer.TYPE matches a primitive int
		// parameter; st_setExecutionAdaptorType uses the same pairing.
		Object[] args = new Object[] {new Integer(type)};
		Class[] clss =  new Class[] {Integer.TYPE};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setConsoleAdaptorType",st,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		
	}

	/**
	 * Equivalent to ScriptType.setConsoleAdaptor()
	 */
	public void st_setConsoleAdaptor(Object st, String adaptor) 
			throws Throwable 
	{
		Object[] args = new Object[] {adaptor};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setConsoleAdaptor",st,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to ScriptType.setExecutionAdaptorType()
	 */
	public void st_setExecutionAdaptorType(Object st, int type)  
			throws Throwable 
	{
		Object[] args = new Object[] {new Integer(type)};
		Class[] clss =  new Class[] {Integer.TYPE};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setExecutionAdaptorType",st,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		
	}

	/**
	 * Equivalent to ScriptType.setExecutionAdaptor()
	 */
	public void st_setExecutionAdaptor(Object st, String adaptor) 
			throws Throwable 
	{		
		Object[] args = new Object[] {adaptor};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setExecutionAdaptor",st,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();	
	}

	/**
	 * ScriptSource APIs Begin
	 */
	
	/**
	 * Equivalent to ScriptSource.getRootDir()
	 */
	public String ss_getRootDir(Object ss) 
			throws Throwable 
	{
		String rootDir = null ;
		FtReflection.clearLastException();
		// invokeStringMethod yields a String directly, so no cast is needed, unlike the repository
		// getters that cast the Object from invokeMethod.
		rootDir =  FtReflection.invokeStringMethod("getRootDir",ss,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return rootDir ;
	}
	
	/**
	 * Equivalent to ScriptSource.setRootDir()
	 */
	public void ss_setRootDir(Object ss, String path) 
			throws Throwable 
	{
		Object[] args = new Object[] {path};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setRootDir",ss,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();	
	}

	
	/**
	 * Equivalent to ScriptSource.getUID()
	 */
	public String ss_getUID(Object ss) 
			throws Throwable 
	{
		FtReflection.clearLastException();
		// The UID read here is the kind of value findScriptSourceByUID and deleteScriptSourceByUID
		// take.
		String scriptUID = FtReflection.invokeStringMethod("getUID",ss,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return scriptUID ;
	}

	/**
	 * Equivalent to ScriptSource.getName()
	 */
	public String ss_getName(Object ss) 
			throws Throwable
	{
		FtReflection.clearLastException();
		String ssName = FtReflection.invokeStringMethod("getName",ss,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return ssName ;
	}
	
	/**
	 * Equivalent to ScriptSource.setMachineSpecific()
	 */
	public void ss_setMachineSpecific(Object ss, boolean machineSpecific) 
			throws Throwable 
	{
		// The boolean is boxed for the argument array and Boolean.TYPE selects the primitive
		// parameter.
		Object[] args = new Object[] {new Boolean(machineSpecific)};
		Class[] clss =  new Class[] {Boolean.TYPE};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setMachineSpecific",ss,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}
	
	/**
	 * Equivalent to ScriptSource.setConnectionOption()
	 */
	public void ss_setConnectionOption(Object ss, String name, String value) 
			throws Throwable 
	{
		Object[] args = new Object[] {name, value};
		Class[] clss =  new Class[] {String.class,
                                     String.class};	
		FtReflection.clearLastException();
		// name and value go in the order the type array lists them, matching a two-String
		// signature.
		FtReflection.invokeMethod("setConnectionOption",ss,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}
	
	/**
	 * CreateTestLogDlg APIs Begin
	 */
	
	/**
	 * Equivalent to IChooseTestLog.setCaption()
	 */
	public void ctldlg_setCaption(Object dlg, String caption) 
			throws Throwable 
	{
		Object[] args = new Object[] {caption};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setCaption",dlg,args,clss);
		// dlg is the object returned by getCreateTestLogDlg; each setter below passes one value to
		// it in the same way.
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}
	
	/**
	 * Equivalent to IChooseTestLog.setBuild()
	 */
	public void ctldlg_setBuild(Object dlg, String build) 
			throws Throwable 
	{
		Object[] args = new Object[] {build};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setBuild",dlg,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to IChooseTestLog.setFolder()
	 */
	public void ctldlg_setFolder(Object dlg, String folder) 
			throws Throwable 
	{
		Object[] args = new Object[] {folder};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setFolder",dlg,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}

	/**
	 * Equivalent to IChooseTestLog.setLogName()
	 */
	public void ctldlg_setLogName(Object dlg, String logName) 
			throws Throwable 
	{
		Object[] args = new Object[] {logName};
		Class[] clss =  new Class[] {String.class};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setLogName",dlg,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}
	
	/**
	 * Equivalent to IChooseTestLog.setPromptOnOverwrite()
	 */
	public void ctldlg_setPromptOnOverwrite(Object dlg, boolean promptLogOverwrite) 
			throws Throwable 
	{
		Object[] args = new Object[] {new Boolean(promptLogOverwrite)};
		Class[] clss =  new Class[] {Boolean.TYPE};	
		FtReflection.clearLastException();
		FtReflection.invokeMethod("setPromptOnOverwrite",dlg,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
	}
	
	/**
	 * Equivalent to IChooseTestLog.doModal()
	 */
	public int ctldlg_doModal(Object dlg) throws Throwable 
	{
		int ret = 0;
		FtReflection.clearLastException();
		// invokeIntMethod returns a primitive int, passed back unchanged; the 0 initialiser is
		// overwritten by this call.
		ret = FtReflection.invokeIntMethod("doModal",dlg,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return ret ;
	}

	/**
	 * Equivalent to IChooseTestLog.getLog()
	 */
	public Object ctldlg_getLog(Object dlg) throws Throwable 
	{
		Object log = null ;
		FtReflection.clearLastException();
		// The returned object is what the testlog_ methods take as their log argument.
		log =  FtReflection.invokeMethod("getLog",dlg,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return log ;
	}
	
    /**
     * TestLog APIs Begin
     */
	
	/**
	 * Equivalent to TestLog.getBuild()
	 */
	public String testlog_getBuild(Object log) 
				throws Throwable 
	{
		FtReflection.clearLastException();
		String build = FtReflection.invokeStringMethod("getBuild",log,FtReflection.NilArgs,FtReflection.NilCls);
		// A null string is treated as failure just like a raised exception; getFolder and getName
		// follow the same rule, while the master-log getters below let null through.
		if (FtReflection.invokeExceptionRaised || build == null) throw FtReflection.getLastException();
		return build ;
	}

	/**
	 * Equivalent to TestLog.getFolder()
	 */
	public String testlog_getFolder(Object log) 
			throws Throwable 
	{
		FtReflection.clearLastException();
		String folder = FtReflection.invokeStringMethod("getFolder",log,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised || folder == null) throw FtReflection.getLastException();
		return folder ;
	}
	
	/**
	 * Equivalent to TestLog.getName()
	 */
	public String testlog_getName(Object log) 
			throws Throwable 
	{
		FtReflection.clearLastException();
		String name = FtReflection.invokeStringMethod("getName",log,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised || name == null) throw FtReflection.getLastException();
		return name ;
	}

	/**
	 * Equivalent to TestLog.getMasterLogFileDir()
	 */
	public String testlog_getMasterLogFileDir(Object log) 
			throws Throwable 
	{
		String masterLogFileDir = null ;
		FtReflection.clearLastException();
		// A null value passes through here, unlike the build, folder and name getters above.
		masterLogFileDir =  FtReflection.invokeStringMethod("getMasterLogFileDir",log,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return masterLogFileDir ;
	}

	/**
	 * Equivalent to TestLog.getMasterLogFileName()
	 */
	public String testlog_getMasterLogFileName(Object log) 
			throws Throwable 
	{
		String masterLogFileName = null ;
		FtReflection.clearLastException();
		masterLogFileName =  FtReflection.invokeStringMethod("getMasterLogFileName",log,FtReflection.NilArgs,FtReflection.NilCls);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		return masterLogFileName;
	}
	
	/**
	 * Equivalent to TestService.serverStart() + context calls
	 */
    public boolean initializeTSSRuntime(String masterLogFileDir, String masterLogFileName, String datastore, String scriptSourceUID, String ssDataDir, String[] cmdline) 
      throws Throwable               
    {
        // The TSS runtime is reached through the suite service registered as "tssservice", not
        // through the classes loaded in the constructor, so it does not use tmRepoServer.
        TSSProvider tssProvider = (TSSProvider)SuiteServiceManager.getSuiteService("tssservice");       
		if (tssProvider == null) {
			// A missing service is an exception, whereas a rejected start below is a false return;
			// callers see both outcomes.
			throw new SuiteServiceManager.SuiteServiceNotFoundException(Message.fmt("suiteservices.couldntloadtss"));
		}
		
	    // A one-element array serves as an out-parameter: serverStart writes a value into slot 0
	    // that is later kept as tssPort.
	    int[] tmpProcId = new int[1];
        // Any other code returns false at once, so neither the context values nor tssPort are set
        // after a rejected start.
        int ret = tssProvider.serverStart(tmpProcId);
		// Both 0 and 1 are accepted as a successful start
		if (ret != 0 && ret != 1) return false;
      
		// Set the required context variables
        tssProvider.context(tssProvider.getTSSConstant("CTXT_logDir"), masterLogFileDir);
        // Like the logDir entry above, each key name is translated through getTSSConstant before
        // being set, and all five are written only after a successful start.
        tssProvider.context(tssProvider.getTSSConstant("CTXT_logFile"), masterLogFileName);
        tssProvider.context(tssProvider.getTSSConstant("CTXT_datapoolDir"), ssDataDir);
        tssProvider.context(tssProvider.getTSSConstant("CTXT_sourceUID"), scriptSourceUID);
        tssProvider.context(tssProvider.getTSSConstant("CTXT_testScriptSource"), datastore);	
		
        // The cast to short keeps only the low 16 bits; this stored value is what
        // terminateTSSRuntime passes to serverStop, so that call relies on a successful run of
        // this method first.
        tssPort = (short)tmpProcId[0];
                            
        return true;
    }
    
	/**
	 * Equivalent to TestService.serverStop() + shutdown
	 */
    public boolean terminateTSSRuntime() 
        throws Throwable
    {
		// Get TSSProvider
        TSSProvider tssProvider = (TSSProvider)SuiteServiceManager.getSuiteService("tssservice");       
		// Same lookup and failure as initializeTSSRuntime.
		if (tssProvider == null) {
			throw new SuiteServiceManager.SuiteServiceNotFoundException(Message.fmt("suiteservices.couldntloadtss"));
		}
		
		// shutdown runs before serverStop; an exception from it propagates and skips the stop,
		// while the false return below covers only the stop code.
		tssProvider.shutdown();
    	// tssPort is the value saved by initializeTSSRuntime, or 0 if no start has succeeded.
    	int returnCode = tssProvider.serverStop(tssPort);
   		// Same accepted codes as serverStart: 0 or 1 counts as success, any other value yields
   		// false.
   		if (returnCode != 0 && returnCode != 1) return false;
		return true;
	}

	
	/**
	 * Equivalent to TSS test service classe's launchLogViewer method.
	 */
	public boolean launchLogViewer(String tmProject, String logBuild, String logFolder, String logName) 
		throws Throwable
	{
		boolean retVal = false;
		Object[] args = new Object[]{ tmProject, logBuild, logFolder, logName };
		Class[] clss = new Class[] { String.class,
										String.class,
										String.class,
										String.class
									};
		FtReflection.clearLastException();
		// Invoked as a static method on the test-service class, so neither an instance nor a login
		// is needed; the four strings go in the order the type array lists them.
		Boolean bRet = (Boolean)FtReflection.invokeStaticMethod("launchLogViewer",tssTestServiceClass,args,clss);
		if (FtReflection.invokeExceptionRaised) throw FtReflection.getLastException();
		// A null result maps to false, as in getObjectPrivilege.
		if (bRet != null) retVal = bRet.booleanValue();
		return retVal;
	}

    /**
     * Written only by initializeTSSRuntime and read only by terminateTSSRuntime; it stays 0 until
     * a start succeeds.
     */
    private short tssPort;
}
