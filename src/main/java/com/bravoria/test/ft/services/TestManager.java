/*
 * Links local datastores to script sources on a test management repository server whose classes
 * are loaded at run time through a separate class loader. ensureRepoServer must run first: it
 * builds the loader from the path given by ClasspathManager.getTMPath, loads the server and
 * interface classes, constructs the server, logs in, and caches the project name and path. Every
 * other method reads that shared state and returns null, false or nothing when no server is held.
 * All server calls go through FtReflection, which records failures in invokeExceptionRaised, so
 * calls are preceded by clearLastException. The link itself is persisted per datastore in its
 * DatastoreDefinition as project name, project path and script source UID.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Interface to the Test Management System.
 *
 * @see DatastoreDefinition
 */
public class TestManager
{
    /** indicates that the datastore is not registered with the logged in project */
    public static final int TM_NOTREGISTERED = 0;
    /** indicates that the datastore is registered and has the same path as registered path */
    public static final int TM_REGISTERED = 1;
    /** indicates that the datastore is registered but does not have the same path as registered path */
    public static final int TM_REGISTERED_WRONGDATAPATH = 2;

    /**
     * Type name under which script sources are looked up, created, listed and deleted;
     * findScriptType, getScriptSources, createScriptSource and deleteScriptSource all take it as
     * their first argument.
     */
    private static final String ROBOTJ_SCRIPT_TYPE = "RobotJ GUI Script";
    /**
     * Prepended to every script source name this class creates, and stripped again by
     * getScriptSourceNames.
     */
    private static final String ROBOTJ_SCRIPT_SOURCE_PREFIX = "GUI - RobotJ - ";
    /**
     * Artifact type passed with the privilege mask to getObjectPrivilege in
     * canDatastoreBeRegistered.
     */
    private static final String TMS_ARTIFACT_TYPE_TESTSCRIPTSOURCE = "TestScriptSource";
    private static final int TMS_ASSET_PRIV_CREATE_MODIFY = 0x01;
    private static final int TMS_ASSET_PRIV_DELETE = 0x02;
    /**
     * Privilege bits combine with OR, so this mask is 0x01 | 0x02 = 0x03, asking for create/modify
     * and delete at once.
     */
    private static final int TMS_ASSET_PRIV_CREATE_MODIFY_DELETE = TMS_ASSET_PRIV_CREATE_MODIFY | TMS_ASSET_PRIV_DELETE;
    private static final int TMS_ASSET_PRIV_CUSTOMIZE = 0x04;

    /** loads the TM classes; stays null when the TM path is unknown */
    private FtClassLoader classLoader = null;
    /**
     * Fully qualified names loaded through classLoader in ensureRepoServer; the server class is
     * built through its no-argument constructor.
     */
    private final String REPO_SERVER = "com.bravoria.test.tm.RepoServer";
    private final String SCRIPT_TYPE = "com.bravoria.test.tm.IScriptType";
    private final String SCRIPT_SOURCE = "com.bravoria.test.tm.IScriptSource";
    private final String TM_JAR = "rtJavaTestServer.jar";
    /**
     * Filled by ensureRepoServer and left null if the loader is absent or the class cannot be
     * loaded.
     */
    private Class tmRepoServerClass = null;
    private Class tmScriptTypeClass = null;
    private Class tmScriptSourceClass = null;
    /**
     * Holds a server only after a login that produced a non-empty project name and path;
     * isLoggedIn and every server call test it.
     */
    private Object tmRepoServer = null;
    /** cached name of the logged in project */
    private String tmProjectName = null;
    /** cached path of the logged in project */
    private String tmProjectPath = null;

	/**
	 * Shared reference to the most recently constructed instance; getInstance returns null until a
	 * TestManager has been created.
	 */
	private static TestManager tm;

    /** lazily resolved java.lang.String class */
    static Class stringClass;

	/**
	 * Each new instance replaces the shared one, so constructing a second TestManager redirects
	 * getInstance to it.
	 */
	public TestManager()
	{	
		tm = this;
	}
	
	public static TestManager getInstance()
	{
		return tm;
	}

    /**
     * Whether the test manager is installed on this machine.
     */
    public static boolean isTestManagerInstalled()
    {
        return OperatingSystem.isTestManagerInstalled();
    }

    /**
     * A new specifier of where a playback logs into the test manager.
     */
    public static LogInfoSpecifier getLogInfoSpecifier()
    {
        return new LogInfoSpecifier();
    }

    /**
     * Where a playback logs into the test manager: the build, the log folder and the log name.
     * run settles them; with no test manager logged in there is nowhere to log, and the launch is
     * cancelled.
     */
    public static class LogInfoSpecifier
    {
        private boolean useDefaultLog = true;
        private boolean promptToOverwrite = true;
        private String logName = null;
        private String build = null;
        private String logFolder = null;

        public void setUseDefaultLog(boolean useDefaultLog)
        {
            this.useDefaultLog = useDefaultLog;
        }

        public void setPropmtToOverwrite(boolean promptToOverwrite)
        {
            this.promptToOverwrite = promptToOverwrite;
        }

        public void setLogName(String logName)
        {
            this.logName = logName;
        }

        public String getLogName()
        {
            return logName;
        }

        public String getBuild()
        {
            return build;
        }

        public String getLogFolder()
        {
            return logFolder;
        }

        public void run() throws LogCancelledException
        {
            TestManager manager = getInstance();
            if (manager == null || !manager.isLoggedIn())
                throw new LogCancelledException();
            if (build == null)
                build = "Build 1";
            if (logFolder == null)
                logFolder = "Default";
        }
    }
	
    /**
     * get the logged in project path
     *
     * @return a project path, null if not logged in
     */
    public String getTmProjectPath()
    {
        // Set only by ensureRepoServer from the server's getProjectPath result.
        return tmProjectPath;
    }

    /**
     * get the logged in project name
     *
     * @return a project name, null if not logged in
     */
    public String getTmProjectName()
    {
        return tmProjectName;
    }

    public boolean isLoggedIn()
    {
        // No login is attempted here; the result is true only after ensureRepoServer has kept a
        // server object.
        return getRepoServer() != null;
    }

    /**
     * Get a datastore's registration status.
     *
     * @param datastorePath is the root directory path of the datastore
     * @return TM_REGISTERED if datastore is already registered and has the same root directory path as the registered path;
     *         TM_REGISTERED_WRONGDATAPATH if datastore is already registered but does not have the same root directory as the registered path;
     *         TM_NOTREGISTERED if datastore is not registered with the logged in project.
     */
    public int getDatastoreRegisterationStatus(String datastorePath)
    {
        // Checks run from cheapest to costliest: the local definition, its project against the
        // logged-in project, the stored UID, and only then a scan of the server's script sources.
        DatastoreDefinition dsd = DatastoreDefinition.get(datastorePath);
        if (dsd == null)
            return TM_NOTREGISTERED;
        String projectName = dsd.getProjectName();
        // When no login has stored a project name, tmProjectName is null and every datastore reads
        // as not registered.
        if (projectName == null || tmProjectName == null)
            return TM_NOTREGISTERED;
        if (!projectName.equals(tmProjectName))
            return TM_NOTREGISTERED;
        String tmssid = dsd.getScriptSourceUID();
        if (tmssid == null || tmssid.length() == 0)
            return TM_NOTREGISTERED;
        // getScriptSource scans all script sources of the type for one whose getUID equals the
        // stored UID.
        if (getRepoServer() == null)
            return TM_NOTREGISTERED;
        Object tmss = getScriptSource(tmssid);
        if (tmss == null)
        {
            // purge bad DatastoreDefinition
            dsd.setProjectName(null);
            dsd.setProjectPath(null);
            dsd.setScriptSourceUID(null);
            dsd.store();
            return TM_NOTREGISTERED;
        }
        // The comparison ignores case, so C:\Data and c:\data count as the same path; a null root
        // directory counts as a wrong path.
        String tmscriptsourcepath = FtReflection.invokeStringMethod("getRootDir", tmss, FtReflection.NilArgs, FtReflection.NilCls);
        if (tmscriptsourcepath == null || !tmscriptsourcepath.equalsIgnoreCase(datastorePath))
            return TM_REGISTERED_WRONGDATAPATH;
        return TM_REGISTERED;
    }

    /**
     * Reset the root directory of a TMScriptSource.
     *
     * @param newDir is the new root directory
     */
    public void resetScriptSourceDatapath(String newDir)
    {
        // The definition is looked up by the new directory, so it must already be reachable there;
        // each missing piece throws a TestManagerException with its own error code.
        DatastoreDefinition dsd = DatastoreDefinition.get(newDir);
        if (dsd == null)
            throw new TestManagerException(TestManagerException.EDSDNULL, Message.fmt("wsw.tm.datastoredefinition_is_null"));
        String tmssid = dsd.getScriptSourceUID();
        if (tmssid == null || tmssid.length() == 0)
            throw new TestManagerException(TestManagerException.EDSDSSIDNULL, Message.fmt("wsw.tm.datastoredefinition_no_tmscriptsource"));
        Object tmss = getScriptSource(tmssid);
        if (tmss == null)
            throw new TestManagerException(TestManagerException.ESSNULL, Message.fmt("wsw.tm.tm_no_tmscriptsource", tmssid));
        Object args[] =
        {
            newDir
        };
        // The String class is resolved once and cached in stringClass, then used as the parameter
        // type for the reflective method lookup.
        Class methodArgsCls[] =
        {
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
        };
        // Clearing first makes invokeExceptionRaised reflect only the setRootDir call; a failure
        // is rethrown with ERESETDATAPATH and the recorded exception in the message.
        FtReflection.clearLastException();
        FtReflection.invokeMethod("setRootDir", tmss, args, methodArgsCls);
        if (FtReflection.invokeExceptionRaised)
            throw new TestManagerException(TestManagerException.ERESETDATAPATH, Message.fmt("wsw.tm.resetscriptsourcepath.failure", FtReflection.getLastException()));
    }

    /**
     * Check if a datastore is associated with another TM project.
     *
     * @param datastorePath is the root directory path of the datastore
     * @return true if the datastore is already associated with another TM project; otherwise, false
     */
    public boolean isAssociatedWithOtherProject(String datastorePath)
    {
        // True only when both the datastore's project name and the logged-in project name are
        // known and differ; any missing value gives false.
        DatastoreDefinition dsd = DatastoreDefinition.get(datastorePath);
        if (dsd == null)
            return false;
        String projectName = dsd.getProjectName();
        if (projectName == null)
            return false;
        if (tmProjectName == null)
            return false;
        return (!projectName.equals(tmProjectName));
    }

    /**
     * Check if the current user is allowed to add a TMScriptSource to a TM project.
     *
     * @return true if the current user is allowed; otherwise, false
     */
    public boolean canDatastoreBeRegistered()
    {
        // Delegates with an empty name, which the overload ignores; only the privilege is checked.
        return canDatastoreBeRegistered("");
    }

    /**
     * Check if the current user has the create, modify and delete privilege
     * for TMScriptSources in the TM project.
     *
     * @param tmssName is the name of the TMScriptSource (not used)
     * @return true if the current user is allowed; otherwise, false
     */
    public boolean canDatastoreBeRegistered(String tmssName)
    {
        boolean canBeRegistered = false;
        // Without a server no privilege can be checked, so the answer is false.
        Object tmServer = getRepoServer();
        if (tmServer == null)
            return false;
        // Asks for the combined create/modify/delete mask (3) on script source artifacts, passed
        // as a Long to match the long parameter.
        Object args[] =
        {
            TMS_ARTIFACT_TYPE_TESTSCRIPTSOURCE, new Long(TMS_ASSET_PRIV_CREATE_MODIFY_DELETE)
        };
        Class methodArgsCls[] =
        {
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, Long.TYPE
        };
        FtReflection.clearLastException();
        // A reflective failure is printed and treated as denied; a null result also leaves the
        // answer false.
        Boolean boolObj = (Boolean) FtReflection.invokeMethod("getObjectPrivilege", tmServer, args, methodArgsCls);
        if (FtReflection.invokeExceptionRaised)
        {
            FtReflection.getLastException().printStackTrace();
            return false;
        }
        if (boolObj != null)
            canBeRegistered = boolObj.booleanValue();
        return canBeRegistered;
    }

    /**
     * The plug-in's name for canDatastoreBeRegistered().
     */
    public boolean canRegisterDatastore()
    {
        return canDatastoreBeRegistered();
    }

    /**
     * Repairs the registration of a datastore whose TMScriptSource was deleted in TM: the stale
     * registration is dropped, and the datastore is registered again when reregister is true.
     */
    public void fixRegistration(String datastorePath, String tmssName, boolean reregister)
    {
        DatastoreDefinition dsd = DatastoreDefinition.get(datastorePath);
        if (dsd != null && getRepoServer() != null && getScriptSource(dsd.getScriptSourceUID()) == null)
        {
            dsd.setProjectName(null);
            dsd.setProjectPath(null);
            dsd.setScriptSourceUID(null);
            dsd.store();
        }
        else
            unregisterDatastore(datastorePath, dsd, true);
        if (reregister)
            registerDatastore(datastorePath, tmssName);
    }

    /**
     * Register a datastore with TM.
     * Creates the RobotJ script type if it does not exist, then creates a new
     * TMScriptSource for the datastore.
     *
     * @param datastorePath is the root directory path of the datastore
     * @param tmssName is the TMScriptSource name. If null, the datastore's last path segment is used.
     */
    public void registerDatastore(String datastorePath, String tmssName)
    {
        FtDebug debug = new FtDebug("wsw.tm.TestManager");

        // The script type class may be null; the adapter constants read from it below then fall
        // back to 1.
        Object tmServer = getRepoServer();
        Class scriptTypeClass = getScriptTypeClass();
        getScriptSourceClass();

        if (tmServer == null)
        {
            debug.warning(Message.fmt("wsw.tm.reposerver_is_null"));
            return;
        }

        // The datastore must already have a definition, because the new link is written into it at
        // the end.
        DatastoreDefinition dsd = DatastoreDefinition.get(datastorePath);
        if (dsd == null)
        {
            debug.debug(Message.fmt("wsw.tm.datastoredefinition_is_null"));
            throw new TestManagerException(TestManagerException.EDSDNULL, Message.fmt("wsw.tm.datastoredefinition_is_null"));
        }

        // obtain the script type
        // if the type is null, create a new type
        Object args[] =
        {
            ROBOTJ_SCRIPT_TYPE
        };
        Class methodArgsCls[] =
        {
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
        };
        // The script type is looked up first and created only when missing, so an existing type
        // keeps its adapter settings untouched.
        Object scriptType = FtReflection.invokeMethod("findScriptType", tmServer, args, methodArgsCls);
        if (scriptType == null)
        {
            scriptType = FtReflection.invokeMethod("createScriptType", tmServer, args, methodArgsCls);
            if (scriptType == null)
                throw new TestManagerException(TestManagerException.ECREATEST, Message.fmt("wsw.tm.failed_to_create_type"));
            // set the console adaptor to custom
            int custom = 1;
            // The adapter type code is read from the static CUSTOM_CONSOLE_ADAPTER field of the
            // loaded interface; if the class is absent or the read fails, 1 is used.
            if (scriptTypeClass != null)
            {
                FtReflection.clearLastException();
                custom = FtReflection.getStaticIntField("CUSTOM_CONSOLE_ADAPTER", scriptTypeClass);
                if (FtReflection.invokeExceptionRaised)
                    custom = 1;
            }
            // The code is boxed as an Integer and paired with Integer.TYPE so the reflective
            // lookup finds a method with an int parameter.
            Object methodArgs[] = new Object[1];
            methodArgs[0] = new Integer(custom);
            Class methodArgsClass[] =
            {
                Integer.TYPE
            };
            FtReflection.clearLastException();
            // Results of the adapter setters are not acted on; registration continues with
            // whatever the server accepted.
            Object result = FtReflection.invokeMethod("setConsoleAdaptorType", scriptType, methodArgs, methodArgsClass);
            if (FtReflection.invokeExceptionRaised)
                ;
            // specifies the custom console adaptor
            args[0] = "rtConsoleAdapter.dll";
            // args is reused from the type lookup, so only its single element is replaced before
            // the next call.
            methodArgsCls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
            FtReflection.clearLastException();
            result = FtReflection.invokeMethod("setConsoleAdaptor", scriptType, args, methodArgsCls);
            if (FtReflection.invokeExceptionRaised)
                ;

            // set the execution adaptor to custom
            custom = 1;
            // Same fallback as for the console adapter, now reading CUSTOM_EXECUTION_ADAPTER.
            if (scriptTypeClass != null)
            {
                FtReflection.clearLastException();
                custom = FtReflection.getStaticIntField("CUSTOM_EXECUTION_ADAPTER", scriptTypeClass);
                if (FtReflection.invokeExceptionRaised)
                    custom = 1;
            }
            methodArgs = new Object[1];
            methodArgs[0] = new Integer(custom);
            Class Iclass[] =
            {
                Integer.TYPE
            };
            FtReflection.clearLastException();
            FtReflection.invokeMethod("setExecutionAdaptorType", scriptType, methodArgs, Iclass);
            if (FtReflection.invokeExceptionRaised)
                ;
            // specified the script execution
            args[0] = "rttseajava";
            methodArgsCls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
            FtReflection.clearLastException();
            FtReflection.invokeMethod("setExecutionAdaptor", scriptType, args, methodArgsCls);
            if (FtReflection.invokeExceptionRaised)
                ;
        }

        Object tmss = null;
        Object[] userGroups = null;
        Object[] categories = null;

		// Existing full names drive the uniqueness check; a null list, returned when no script
		// type is found, makes constructScriptSourceName skip it.
		String[] existingNames = getScriptSourceFullNames();
		String tmssn = constructScriptSourceName(datastorePath, tmssName, existingNames);
        // always use the constructed name
        args = new Object[2];
        // The source is always created under the constructed, prefixed and de-duplicated name,
        // never the raw tmssName.
        args[0] = ROBOTJ_SCRIPT_TYPE;
        args[1] = tmssn;
        methodArgsCls = new Class[2];
        methodArgsCls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        methodArgsCls[1] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        FtReflection.clearLastException();
        tmss = FtReflection.invokeMethod("createScriptSource", tmServer, args, methodArgsCls);
        // If creation fails or returns nothing, the method returns quietly and the datastore
        // definition is left unchanged.
        if (FtReflection.invokeExceptionRaised)
            return;
        if (tmss == null)
            return;
        // The UID read here is what getScriptSource later matches against when resolving this
        // datastore.
        String tmssid = FtReflection.invokeStringMethod("getUID", tmss, FtReflection.NilArgs, FtReflection.NilCls);
        FtReflection.clearLastException();

        Object tmssArgs[] = new Object[1];
        tmssArgs[0] = Boolean.TRUE;
        Class cls[] = new Class[1];
        cls[0] = Boolean.TYPE;
        FtReflection.clearLastException();
        // The script source is marked machine specific by passing true to its boolean setter.
        Object result = FtReflection.invokeMethod("setMachineSpecific", tmss, tmssArgs, cls);
        if (FtReflection.invokeExceptionRaised)
            ;

        // set the root path
        tmssArgs = new Object[1];
        tmssArgs[0] = datastorePath;
        cls = new Class[1];
        cls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        FtReflection.clearLastException();
        // The root directory is set to the datastore path exactly as given;
        // getDatastoreRegisterationStatus later compares against it ignoring case.
        result = FtReflection.invokeMethod("setRootDir", tmss, tmssArgs, cls);
        if (FtReflection.invokeExceptionRaised)
            ;

        // set the connection options
        tmssArgs = new Object[2];
        // Connection options are set one name/value pair of strings per call; three options
        // follow.
        tmssArgs[0] = "Default Datastore";
        tmssArgs[1] = "0";
        cls = new Class[2];
        cls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        cls[1] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        FtReflection.clearLastException();
        result = FtReflection.invokeMethod("setConnectionOption", tmss, tmssArgs, cls);
        if (FtReflection.invokeExceptionRaised)
            ;

        tmssArgs = new Object[2];
        tmssArgs[0] = "Type";
        tmssArgs[1] = "RobotJ";
        cls = new Class[2];
        cls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        cls[1] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        FtReflection.clearLastException();
        result = FtReflection.invokeMethod("setConnectionOption", tmss, tmssArgs, cls);
        if (FtReflection.invokeExceptionRaised)
            ;

        tmssArgs = new Object[2];
        tmssArgs[0] = "Display Warning";
        tmssArgs[1] = "0";
        cls = new Class[2];
        cls[0] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        cls[1] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        FtReflection.clearLastException();
        result = FtReflection.invokeMethod("setConnectionOption", tmss, tmssArgs, cls);
        if (FtReflection.invokeExceptionRaised)
            ;

        // record the logged in project in the datastore definition
        dsd.setProjectName(tmProjectName);
        // The link is recorded even if the setters above reported failures;
        // getDatastoreRegisterationStatus and unregisterDatastore read these fields back.
        dsd.setProjectPath(tmProjectPath);
        dsd.setScriptSourceUID(tmssid);
        dsd.store();
    }

    /**
     * Unregister a datastore from TM.
     *
     * @param datastorePath is the root directory path of the datastore
     * @param dsd is the DatastoreDefinition
     * @param manuallyDeleted indicates if the TMScriptSource is deleted manually is TM
     */
    public void unregisterDatastore(String datastorePath, boolean manuallyDeleted)
    {
        unregisterDatastore(datastorePath, DatastoreDefinition.get(datastorePath), manuallyDeleted);
    }

    public void unregisterDatastore(String datastorePath, DatastoreDefinition dsd, boolean manuallyDeleted)
    {
        new FtDebug("rational_ft");

        // With no server the call silently does nothing, while the checks below throw.
        Object tmServer = getRepoServer();
        if (tmServer == null)
            return;

        if (dsd == null)
            throw new TestManagerException(TestManagerException.EDSDNULL, Message.fmt("wsw.tm.datastoredefinition_is_null"));
        // Each failed precondition maps to a distinct error code, in order: definition, its
        // project, login, project match, stored UID, then the server-side source.
        String projectName = dsd.getProjectName();
        if (projectName == null)
            throw new TestManagerException(TestManagerException.EDSDPJNMNULL, Message.fmt("wsw.tm.datastoredefinition_no_tmproject"));
        if (tmProjectName == null)
            throw new TestManagerException(TestManagerException.EPJNMNULL, Message.fmt("wsw.tm.tm_no_login"));
        if (!projectName.equals(tmProjectName))
            throw new TestManagerException(TestManagerException.EPJNMNOMATCH, Message.fmt("wsw.tm.project_names_do_not_match", projectName, tmProjectName));
        String tmssid = dsd.getScriptSourceUID();
        if (tmssid == null)
            throw new TestManagerException(TestManagerException.EDSDSSIDNULL, Message.fmt("wsw.tm.datastoredefinition_no_tmscriptsource"));
        Object tmss = getScriptSource(tmssid);
        if (tmss == null)
            throw new TestManagerException(TestManagerException.ESSNULL, Message.fmt("wsw.tm.tm_no_tmscriptsource", tmssid));
        // Deletion is by type and the source's full name from getName, not by UID.
        String tmssn = getScriptSourceName(tmss);
        Object args[] =
        {
            ROBOTJ_SCRIPT_TYPE, tmssn
        };
        Class methodArgsCls[] =
        {
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
        };
        FtReflection.clearLastException();
        FtReflection.invokeMethod("deleteScriptSource", tmServer, args, methodArgsCls);
        if (FtReflection.invokeExceptionRaised)
            throw new TestManagerException(TestManagerException.EDELSS, Message.fmt("wsw.tm.tmscriptsource_delete", tmssn));
        // When manuallyDeleted is true the definition keeps its link fields; otherwise they are
        // cleared and stored so the datastore reads as not registered.
        if (manuallyDeleted)
            return;
        dsd.setProjectName(null);
        dsd.setProjectPath(null);
        dsd.setScriptSourceUID(null);
        dsd.store();
    }

    /**
     * Get the names of existing TMScriptSources in TM.
     *
     * @return a list of names
     */
    private String[] getScriptSourceFullNames()
    {
        // Starts as an empty array, which is what is returned when no server is held; a missing
        // script type returns null instead.
        String[] sa_tmssn = new String[0];
        Object tmServer = getRepoServer();
        if (tmServer == null)
            return sa_tmssn;
        Object args[] =
        {
            ROBOTJ_SCRIPT_TYPE
        };
        Class methodArgsCls[] =
        {
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
        };
        Object scriptType = FtReflection.invokeMethod("findScriptType", tmServer, args, methodArgsCls);
        if (scriptType == null)
            return null;
        // Names come back in server order; a null name becomes an empty string so callers can use
        // String methods on every entry.
        Object[] tmsss = (Object[]) FtReflection.invokeMethod("getScriptSources", tmServer, args, methodArgsCls);
        if (tmsss != null)
        {
            sa_tmssn = new String[tmsss.length];
            for (int i = 0; i < tmsss.length; i++)
            {
                String tmssn = FtReflection.invokeStringMethod("getName", tmsss[i], FtReflection.NilArgs, FtReflection.NilCls);
                sa_tmssn[i] = tmssn != null ? tmssn : "";
            }
        }
        return sa_tmssn;
    }

    /**
     * Get the names of existing TMScriptSources in TM with the prefix "GUI - RobotJ - "
     * taken out.
     *
     * @return a list of names
     */
    public String[] getScriptSourceNames()
    {
        // The prefix is stripped in place on the array; names without it stay whole. Example: the
        // prefix followed by MyStore becomes MyStore.
        String[] sa_tmssn = getScriptSourceFullNames();

        // A null array, from a missing script type, is passed through as null.
        if (sa_tmssn != null)
        {
            for (int i = 0; i < sa_tmssn.length; i++)
            {
                String tmssn = sa_tmssn[i];
                if (tmssn.startsWith(ROBOTJ_SCRIPT_SOURCE_PREFIX))
                    tmssn = tmssn.substring(ROBOTJ_SCRIPT_SOURCE_PREFIX.length());
                sa_tmssn[i] = tmssn;
            }
            return sa_tmssn;
        }
        else
            return sa_tmssn;
    }

    /**
     * Ensure the tmserver is initialized. Log in if user is not logged in already.
     */
    public void ensureRepoServer()
    {
        new FtDebug("rational_ft");
        // if the classLoader is not set, this is the first time
        // we attempt to retrieve the tmserver
        if (classLoader == null)
        {
            // The loader is created once, on the first call that finds a path; later calls reuse
            // it.
            String path = ClasspathManager.getTMPath();
            if (path != null)
            {
                classLoader = new FtClassLoader(path);
            }
        }
        // if we have the classLoader, we have the chance to load
        // TM classes.
        if (classLoader != null)
        {
            // Classes load in order; if one is missing, the catch leaves it and the fields after
            // it as they were, null on a first call.
            try
            {
                // load up all classes of interest
                tmRepoServerClass = classLoader.loadClass(REPO_SERVER);
                tmScriptTypeClass = classLoader.loadClass(SCRIPT_TYPE);
                tmScriptSourceClass = classLoader.loadClass(SCRIPT_SOURCE);
            }
            // the TM classes are not available
            catch (ClassNotFoundException e)
            {
            }
        }
        // attempt to log in
        if (tmRepoServerClass != null)
            tmRepoServer = FtReflection.invokeConstructor(tmRepoServerClass, FtReflection.NilArgs, FtReflection.NilCls);
        // A fresh server object is constructed on every call; login proceeds only when
        // rational_ft_impl.getter(0) returns true, otherwise the server is dropped.
        if (tmRepoServer != null)
        {
            if (rational_ft_impl.getter(0))
            {
                FtReflection.invokeMethod("login", tmRepoServer, FtReflection.NilArgs, FtReflection.NilCls);
                tmProjectName = FtReflection.invokeStringMethod("getProjectName", tmRepoServer, FtReflection.NilArgs, FtReflection.NilCls);
                tmProjectPath = FtReflection.invokeStringMethod("getProjectPath", tmRepoServer, FtReflection.NilArgs, FtReflection.NilCls);
                // A missing or empty project name or path counts as not logged in: the server is
                // dropped, so isLoggedIn becomes false while the project fields keep what was
                // read.
                if (tmProjectName == null || tmProjectPath == null || tmProjectName.length() == 0 || tmProjectPath.length() == 0)
                    tmRepoServer = null;
            }
            else
                tmRepoServer = null;
        }
    }

    /**
     * Get the TM server.
     *
     * @return the TM server
     */
    private Object getRepoServer()
    {
        return tmRepoServer;
    }

    /**
     * Get the interface for ScriptTypes.
     *
     * @return the Iface
     */
    private Class getScriptTypeClass()
    {
        return tmScriptTypeClass;
    }

    /**
     * Get the interface for ScriptSources.
     *
     * @return the Iface
     */
    private Class getScriptSourceClass()
    {
        return tmScriptSourceClass;
    }

    /**
     * Construct a TMScriptSource name that is unique in the list of names.
     *
     * @return the TMScriptSource name
     */
    private String constructScriptSourceName(String datastorePath, String tmssName, String[] tmssLongNames)
    {
        // if the tmssName is provide, use that as the TMS name
        // otherwise, use the datastore path to construct the script name
        String tmssLongName;
        // An explicit name is prefixed as is; otherwise the text after the last backslash or slash
        // is used. Example: C:\work\store yields the prefix plus store; a path with no separator
        // gives -1 + 1 = 0, the whole path.
        if (tmssName != null)
            tmssLongName = ROBOTJ_SCRIPT_SOURCE_PREFIX + tmssName;
        else
        {
            int pathSepSlash = datastorePath.lastIndexOf('\\');
            int pathSepFSlash = datastorePath.lastIndexOf('/');
            int pathSepChar = pathSepSlash > pathSepFSlash ? pathSepSlash : pathSepFSlash;
            tmssLongName = ROBOTJ_SCRIPT_SOURCE_PREFIX + datastorePath.substring(pathSepChar + 1, datastorePath.length());
        }
        // if the cache of names does not exist, return right away
        if (tmssLongNames == null)
            return tmssLongName;
        // othewise, we need to find out if this tmssLongName already
        // exist in the system. if it does, we append an increasing number
        // until we find a unique name.
        boolean ok = false;
        // Each pass scans all names; on a match it appends an underscore and the next index and
        // rescans from the start, stopping once a full pass finds no match. Example: with base and
        // base_1 taken, pass one yields base_1, pass two base_2, pass three finds none.
        String res = tmssLongName;
        int index = 0;
        while (!ok)
        {
            // either we set a new name, or the new name will not conflict
            // with any existing name, two passes to make sure.
            int j = 0;
            for (; j < tmssLongNames.length; j++)
            {
                if (res.equals(tmssLongNames[j]))
                {
                    // construct a unique name
                    ++index;
                    res = tmssLongName + "_" + index;
                    break;
                }
            }
            // it is a conflict free name
            if (j == tmssLongNames.length)
                ok = true;
        }
        return res;
    }

    /**
     * Return the TMScriptSource object.
     *
     * @return the TMS obj
     */
    public Object getScriptSource(String tmssid)
    {
        // A null id, no server, no script type or no matching UID all give null; a match is found
        // by a linear scan comparing getUID results.
        if (tmssid == null)
            return null;
        Object tmServer = getRepoServer();
        if (tmServer == null)
            return null;
        Object args[] =
        {
            ROBOTJ_SCRIPT_TYPE
        };
        Class methodArgsCls[] =
        {
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
        };
        Object scriptType = FtReflection.invokeMethod("findScriptType", tmServer, args, methodArgsCls);
        if (scriptType == null)
            return null;
        Object[] tmsss = (Object[]) FtReflection.invokeMethod("getScriptSources", tmServer, args, methodArgsCls);
        if (tmsss != null)
        {
            for (int i = 0; i < tmsss.length; i++)
            {
                String tmssuid = FtReflection.invokeStringMethod("getUID", tmsss[i], FtReflection.NilArgs, FtReflection.NilCls);
                if (tmssuid != null && tmssuid.equals(tmssid))
                    return tmsss[i];
            }
            return null;
        }
        return null;
    }

    /**
     * Return the short name for a TMSS
     *
     * @return the name
     */
    public String getScriptSourceName(Object tmss)
    {
        String tmssName = null;
        // A null argument gives null without a server call; otherwise this is the full name,
        // prefix included.
        if (tmss != null)
            tmssName = FtReflection.invokeStringMethod("getName", tmss, FtReflection.NilArgs, FtReflection.NilCls);
        return tmssName;
    }

    /**
     * Return the root dir for a TMSS
     *
     * @return the name
     */
    public String getScriptSourcePath(Object tmss)
    {
        String tmssPath = null;
        // A null argument gives null without a server call.
        if (tmss != null)
            tmssPath = FtReflection.invokeStringMethod("getRootDir", tmss, FtReflection.NilArgs, FtReflection.NilCls);
        return tmssPath;
    }
    
    /**
     * Find the interface by the class name.  This method duplicates the
     * function of <i>Class.forName</i>, but converts the
     * ClassNotFoundException into in error.
     *
     * @exception NoClassDefFoundError if the class is not found
     *
     */
    static Class classForName(String name)
    {
        // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError with its
        // message, so callers can use this inside array initializers without a try block.
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
