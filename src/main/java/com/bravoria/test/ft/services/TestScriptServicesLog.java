package com.bravoria.test.ft.services;

import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Logs results to TestManager through Test Script Services.
 */
public class TestScriptServicesLog extends LogAdapter {
    private String script = null;

    private String logBuild = null;

    private String logFolder = null;

    private String logName = null;

    private String scriptSourceUID = null;

    private String datastore = null;

    private String tmProject = null;

    private String userName = null;

    private String password = "";

    private String project = null;

    /**
     * This is set once in the constructor and decides whether open and close drive TMS login and
     * the TSS runtime.
     */
    private boolean standalone;

    private FtDebug debug = new FtDebug("rational_ft");

    // Property names to be written with logged event.

    private static final String PROP_TSS_SCRIPT_SOURCE_UID = "_TMS16";

    private static final String PROP_TSS_SCRIPT_ID = "_TMS15";

    private static final String PROP_TSS_SCRIPT_NAME = "_TMS17";

    private static final String PROP_TSS_SCRIPT_LINE_NUMBER = "_TMS18";

    private static final String PROP_TSS_TIMER_START_NAME = "_TMS24";

    private static final String PROP_TSS_TIMER_END_NAME = "_TMS25";

    private static final String PROP_TSS_CALL_SCRIPT_NAME = "_TMS35";

    private static final String PROP_TSS_VP_TYPE = "_TMS37";

    private static final String PROP_TSS_VP_NAME = "_TMS36";

    private static final String PROP_TSS_APPLICATION_START_NAME = "_TMS33";

    // Expected and actual properties.
    private static final String PROP_TSS_ACTUAL_RESULTS = "_TMS64";

    private static final String PROP_TSS_BASELINE_RESULTS = "_TMS65";

    private static final String PROP_TSS_MASTER_RESULTS = "_TMS66";

    private static final String PROP_TSS_ADDITIONAL_INFO = "_TMS14";

    private static final String PROP_TSS_ADDITIONAL_OUTPUT = "_TMS13";

    private static final String PROP_TSS_EXCEPTION_NAME = "_TMS87";

    private static final String PROP_TSS_EXCEPTION_MESSAGE = "_TMS88";

    private static final String PROP_TSS_EXCEPTION_STACK = "_TMS89";

    private static final String PROP_TSS_EXCEPTION_CONTEXT = "_TMS90";

    // Path parts of the datapool directory below the project datastore.
    private static final String TMS_DEFAULT_SCRIPT_DATASTORE_PATH = "DefaultTestScriptDatastore";

    private static final String TMS_DATASTORE_DATAPOOL_ROOT = "TMS_Datapools";

    // Indexes into tssConstants; the values themselves are fetched from
    // TestScriptServices at runtime.

    // TMS event types.
    private static final int TMS_LOG_EVENT_TYPE_VERIFICATION_POINT = 0;

    private static final int TMS_LOG_EVENT_TYPE_SCRIPT_START = 1;

    private static final int TMS_LOG_EVENT_TYPE_SCRIPT_END = 2;

    private static final int TMS_LOG_EVENT_TYPE_CALL_SCRIPT = 3;

    private static final int TMS_LOG_EVENT_TYPE_APPLICATION_START = 4;

    private static final int TMS_LOG_EVENT_TYPE_TIMER_START = 5;

    private static final int TMS_LOG_EVENT_TYPE_TIMER_END = 6;

    private static final int TMS_LOG_EVENT_TYPE_CONFIGURATION = 7;

    private static final int TMS_LOG_EVENT_TYPE_LOGMESSAGE = 8;

    // TMS test log event result types.
    private static final int TMS_LOG_EVENT_RESULT_PASS = 9;

    private static final int TMS_LOG_EVENT_RESULT_FAIL = 10;

    private static final int TMS_LOG_EVENT_RESULT_WARNING = 11;

    private static final int TMS_LOG_EVENT_RESULT_INFORMATIONAL = 12;

    private static final int TMS_LOG_EVENT_FAILURE_REASON_NONE = 13;

    private static final int TMS_LOG_EVENT_FAILURE_REASON_SEE_DESCRIPTION = 14;

    // Event categories.
    private static final int TMS_LOG_EVENT_CATEGORY_ROBOT = 15;

    // TestScriptServices attached log file path.
    private static final int TSS_ATTACHED_LOG_FILE_PATH = 16;

    // Size of the array we'll use to fetch all the above return keys.
    private static final int SIZEOF_TSSCONSTANTS = 17; // Update this to match the highest val from the above list.

    // Verification point types.
    private static final String TMS_VP_TYPE_NONE = "0";

    private static final String TMS_VP_TYPE_WINDOW_IMAGE = "1";

    private static final String TMS_VP_TYPE_REGION_IMAGE = "2";

    private static final String TMS_VP_TYPE_ALPHANUMERIC = "3";

    private static final String TMS_VP_TYPE_MENU = "4";

    private static final String TMS_VP_TYPE_CLIPBOARD = "5";

    private static final String TMS_VP_TYPE_FILE_EXISTANCE = "6";

    private static final String TMS_VP_TYPE_FILE_COMPARISON = "7";

    private static final String TMS_VP_TYPE_WINDOW_EXISTANCE = "8";

    private static final String TMS_VP_TYPE_MODULE_EXISTANCE = "9";

    private static final String TMS_VP_TYPE_OBJECT_PROPERTIES = "10";

    private static final String TMS_VP_TYPE_OBJECT_DATA = "11";

    private static final String TMS_VP_TYPE_WEBSITE_SCAN = "12";

    private static final String TMS_VP_TYPE_WEBSITE_COMPARE = "13";

    private static final String TMS_VP_TYPE_CUSTOM = "14";

    private static final String TMS_VP_TYPE_MANUAL = "15";

    private static final String TMS_VP_TYPE_DATABASE = "16";

    private static final String TMS_VP_TYPE_OBJECT_FULL_IMAGE = "17";

    private static final String TMS_VP_TYPE_OBJECT_REGION_IMAGE = "18";

    private static final String TMS_VP_TYPE_OBJECT_OCR_IMAGE = "19";

    // Table of TSSProvider statics (values fetched from TSS
    // at runtime).
    private short[] tssConstants = new short[SIZEOF_TSSCONSTANTS];

    // Provider for Test Script Services.

    private TSSProvider tssProvider = null;

    // Keep track of the TMSProvider object.
    private TMSProvider tmsProvider = null;

    /**
     * Initializes a new instance of this class.
     *
     * @param script
     *                   the name of the script being logged
     * @param logName
     *                   the name selected by the user for this log, may be null
     */
    public TestScriptServicesLog(String script, String logName) {
        // get an instance of the TSSProvider...
        tssProvider = (TSSProvider) SuiteServiceManager
                .getSuiteService("tssservice");

        // TSS is required in both modes, so without it the log cannot be constructed.
        if (tssProvider == null)
            throw new SuiteServiceManager.SuiteServiceNotFoundException(
                    Message.fmt("suiteservices.couldntloadtss"));

        // If we've got the TSS object, are we hosted or standalone?
        try {
            // If TSS is present but cannot report its mode, it is treated as standalone. That
            // makes the TMS provider mandatory below.
            standalone = tssProvider.getStandalone();
        } catch (Throwable t) {
            // We'll get this if TSS is there but isn't able to start up OK
            if (FtDebug.DEBUG)
                debug.warning(t.getMessage());
            standalone = true;
        }

        if (standalone) {
            // get an instance of the TMSProvider...
            tmsProvider = (TMSProvider) SuiteServiceManager
                    .getSuiteService("tmsservice");

            // The TMS provider is required only in standalone mode; in hosted mode it stays null.
            if (tmsProvider == null)
                throw new SuiteServiceManager.SuiteServiceNotFoundException(
                        Message.fmt("suiteservices.couldntloadtms"));
        }

        this.script = script;
        // Dots in a constructor-supplied name become underscores, so "run.1" becomes "run_1". A
        // null name stays null. setLogName stores its argument as given.
        this.logName = logName == null ? null : logName.replace('.', '_');

        // Constants are fetched in order and the first failure ends the fetching. The failing
        // entry and every later one stay zero, while earlier entries keep their fetched values.
        try {
            // Initialize all our cached constants from the ones
            // reported by TSS at runtime.

            tssConstants[TMS_LOG_EVENT_TYPE_VERIFICATION_POINT] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_VERIFICATION_POINT");

            tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_START] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_SCRIPT_START");

            tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_END] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_SCRIPT_END");

            tssConstants[TMS_LOG_EVENT_TYPE_CALL_SCRIPT] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_CALL_SCRIPT");

            tssConstants[TMS_LOG_EVENT_TYPE_APPLICATION_START] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_APPLICATION_START");

            tssConstants[TMS_LOG_EVENT_TYPE_TIMER_START] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_TIMER_START");

            tssConstants[TMS_LOG_EVENT_TYPE_TIMER_END] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_TIMER_END");

            tssConstants[TMS_LOG_EVENT_TYPE_CONFIGURATION] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_CONFIGURATION");

            tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_TYPE_LOGMESSAGE");

            tssConstants[TMS_LOG_EVENT_RESULT_PASS] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_RESULT_PASS");
            tssConstants[TMS_LOG_EVENT_RESULT_FAIL] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_RESULT_FAIL");
            tssConstants[TMS_LOG_EVENT_RESULT_WARNING] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_RESULT_WARNING");
            tssConstants[TMS_LOG_EVENT_RESULT_INFORMATIONAL] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_RESULT_INFORMATIONAL");
            tssConstants[TMS_LOG_EVENT_FAILURE_REASON_NONE] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_FAILURE_REASON_NONE");
            tssConstants[TMS_LOG_EVENT_FAILURE_REASON_SEE_DESCRIPTION] = tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_FAILURE_REASON_SEE_DESCRIPTION");

            // The category value sent to TSS is one lower than the
            // reported constant.
            tssConstants[TMS_LOG_EVENT_CATEGORY_ROBOT] = (short) (tssProvider
                    .getTSSInternalConstant("TMS_LOG_EVENT_CATEGORY_ROBOT") - 1);

            tssConstants[TSS_ATTACHED_LOG_FILE_PATH] = tssProvider
                    .getTSSInternalConstant("TSS_ATTACHED_LOG_FILE_PATH");
        } catch (Throwable e) {
            // constants that could not be fetched are left at zero
        }
    }

    /**
     * Called to tell the underlying log mechanism to start logging actual events to its
     * destination. Constructing an instance of this class does not start this log.
     * @throws LogException when a fatal error occurs like a corrupt log file
     */
    public void open() throws LogException {
        if (FtDebug.DEBUG)
            debug.debug("In TestScriptServicesLog.open()");
        datastore = getDataStore();

        // A missing or empty datastore stops open in both modes.
        if ((datastore == null) || datastore.equals("")) {
            // No datastore to log to.
            throw new LogException(Message.fmt("tssservices.failedtostarttss",
                    Message.fmt("tssservices.datastore_null")));
        }
        DatastoreDefinition dd;
        if ((dd = getDatastoreDefinition(datastore)) == null) {
            // The datastore definition could not be read.
            throw new LogException(Message.fmt("tssservices.failedtostarttss",
                    Message.fmt("tssservices.datastore_definition_null")));
        }
        // what we are really after is this UID...
        scriptSourceUID = dd.getScriptSourceUID();
        if (FtDebug.DEBUG)
            debug.debug("Got DatastoreDefinition, scriptSourceUID="
                    + scriptSourceUID);

        if (standalone) { // standalone, do the real TMS stuff...
            // Standalone logging needs a non-empty build, folder and name. This is checked before
            // login, so failing here leaves nothing to log out of.
            if ((logBuild == null) || logBuild.equals("")
                    || (logFolder == null) || logFolder.equals("")
                    || (logName == null) || logName.equals("")) {
                // Caller didn't supply the info we need to log.
                throw new LogException(
                        Message.fmt("tssservices.incomplete.loginfo"));
            }

            /*
             * Step 1: Log into the TMS.
             */
            tmLogin();

            // Login has succeeded by this point. Any LogException from steps 2 to 5 logs out
            // before it propagates.
            try {
                /*
                 * Step 2: Validate that the datastore is registered with
                 * the current project.
                 */

                try {
                    tmProject = tmsProvider.getProjectPath();
                } catch (Throwable t) {
                    throw new LogException(Message.fmt(
                            "tssservices.failedtostarttss", t.getMessage()));
                }

                // A null project path means no project is logged in.
                if (tmProject == null) {
                    // Not logged into a project.
                    String err = Message.fmt("tssservices.tm_no_login");

                    throw new LogException(Message.fmt(
                            "tssservices.failedtostarttss", err));
                }

                if (!isDSTRegisteredwithCurrentProj(dd)) {
                    // fatal.
                    throw new LogException(Message
                            .fmt("tssservices.datastore_not_registered"));
                }

                /*
                 * Step3: Find the bits and pieces we'll need to pass off to the
                 * TSS startup call.
                 */

                String ssDataDir = null;
                String masterLogFileDir = null;
                String masterLogFileName = null;

                /*
                 * Step 4: Find the datastore data directory.
                 */

                try {
                    ssDataDir = tmsProvider.getProjectDatastorePath();
                } catch (Throwable t) {
                    // unrecoverable error
                    throw new LogException(Message.fmt(
                            "tssservices.failedtostarttss", t.getMessage()));
                }

                if (ssDataDir != null) {
                    // The separator is added only when missing, so the path gets exactly one. Both
                    // "C:\p\ds" and "C:\p\ds\" give
                    // "C:\p\ds\DefaultTestScriptDatastore\TMS_Datapools".
                    if (!(ssDataDir.endsWith(File.separator)))
                        ssDataDir += File.separator;

                    ssDataDir += TMS_DEFAULT_SCRIPT_DATASTORE_PATH
                            + File.separator + TMS_DATASTORE_DATAPOOL_ROOT;
                }

                /*
                 * Step 5: Create the test log and get the master log
                 * file location from it.
                 */

                Object log = null;

                try {
                    // This uses the build, folder and name checked before login.
                    log = tmsProvider.createTestLog(logBuild, logFolder, logName);
                } catch (Throwable t) {
                    // unrecoverable error
                    throw new LogException(Message.fmt(
                            "tssservices.failedtostarttss", t.getMessage()));
                }

                if (log != null) {
                    try {
                        masterLogFileDir = tmsProvider
                                .testlog_getMasterLogFileDir(log);
                        masterLogFileName = tmsProvider
                                .testlog_getMasterLogFileName(log);
                    } catch (Throwable t) {
                        // unrecoverable error
                        throw new LogException(Message.fmt(
                                "tssservices.failedtostarttss", t.getMessage()));
                    }
                }

                // If the test log, its directory or its file name is missing, the TSS runtime is
                // not initialized and open returns without error.
                if ((scriptSourceUID != null) && (masterLogFileDir != null)
                        && (masterLogFileName != null)) {
                    /*
                     * Call the TMS to initialize the runtime object
                     * for us via the TMSProvider interface.
                     */
                    if (FtDebug.DEBUG) {
                        debug.debug("Creating TSSRuntime object...");

                        debug.debug("scriptSourceUID = " + scriptSourceUID);
                        debug.debug("ssDataDir = " + ssDataDir);
                        debug
                                .debug("masterLogFileDir = "
                                        + masterLogFileDir);
                        debug.debug("masterLogFileName = "
                                + masterLogFileName);
                    }

                    try {
                        boolean retVal = tmsProvider.initializeTSSRuntime(
                                masterLogFileDir, masterLogFileName, datastore,
                                scriptSourceUID, ssDataDir, null);

                        // This false return is thrown inside the try, so the catch below rewraps
                        // it. Callers then see failedtostarttss with this message as its text.
                        if (retVal == false) {
                            // fatal.
                            throw new LogException(Message
                                    .fmt("tmsservices.failtostarttssruntime"));
                        }
                    } catch (Throwable t) {
                        // unrecoverable error
                        throw new LogException(Message.fmt(
                                "tssservices.failedtostarttss", t.getMessage()));
                    }
                }

            } catch (LogException t) {
                tmLogout();
                throw t;
            }
        }
    }

    /**
     * Called to tell the underlying log mechanism to stop logging events
     * to its destination.
     */
    public void close() {
        // Only standalone mode has runtime and login state to end, so in hosted mode close does
        // nothing.
        if (standalone) {
            try {
                boolean retVal = tmsProvider.terminateTSSRuntime();
                // A false return, or a failure from the log viewer, is thrown inside this try. The
                // catch below rewraps it as failedtoendtss.
                if (retVal == false) {
                    // fatal.
                    throw new LogException(Message
                            .fmt("tmsservices.failedtoendtssruntime"));
                }

                if (shouldBringUpLog()) {

                    if (FtDebug.DEBUG) {
                        debug.debug("launchLogViewer passing tmProject=\""
                                + tmProject + "\"");

                        debug.debug("launchLogViewer passing logBuild=\""
                                + logBuild + "\"");

                        debug.debug("launchLogViewer passing logFolder=\""
                                + logFolder + "\"");

                        debug.debug("launchLogViewer passing logName=\""
                                + logName + "\"");
                    }
                    retVal = openLogViewer();
                    if (retVal == false) {
                        // fatal.
                        throw new LogException(Message
                                .fmt("tmsservices.failtolaunchlogviewer"));
                    }
                }
            }
            catch (Throwable t) {
                throw new LogException(Message.fmt(
                        "tmsservices.failedtoendtss", t.getMessage()));
            } finally {
                // Logout runs on both success and failure. tmLogout swallows its own errors, so it
                // never replaces the exception being thrown.
                tmLogout();
            }
        }
    }

    /**
     * Posts an event to the log.
     *
     * @param resultCode
     *                  the result of the event (0 fail, 1 warning, 2 pass,
     *                  3 informational)
     * @param eventCode
     *                  the event code
     * @param headline
     *                  the headline of the log message
     * @throws LogException when a fatal error occurs while posting the event
     */
    public void write(int resultCode, int eventCode, String headline)
            throws LogException {
        // set the new top result
        setTopResult(resultCode);

        // check to see if we should write this to server log
        if (isLoggingEnabled(resultCode, eventCode)) {
            // The top result was already updated even if this event is filtered out. Only enabled
            // events are built and posted.
            ILogMessage logMsg = new LogMessageAdapter();
            logMsg.setResult(resultCode);
            logMsg.setEvent(eventCode);
            // Figure out how to package up the headline of a verification point...

            if ((headline != null) && (eventCode == EVENT_VP)) {
                // For a verification point (event 2), only pass (2) and fail (0) wrap the
                // headline. Warning and informational headlines are logged as given.
                if (resultCode == 2)
                    headline = Message
                            .fmt("iscriptlog.note_vp_pass", headline);
                else if (resultCode == LOG_FAILURE)
                    headline = Message
                            .fmt("iscriptlog.note_vp_fail", headline);
            }
            logMsg.setHeadline(headline);

            // Package up our script source UID
            if (scriptSourceUID != null)
                logMsg.setProperty("script_source_uid", scriptSourceUID);

            String scriptName = RationalTestScript.getTopScriptName();

            // script_name is set even when no top script is known, as an empty string then.
            // script_id is added only when a name exists, so "Login" gives "Login.java".
            logMsg.setProperty("script_name", scriptName == null ? "" : scriptName);

            if (scriptName != null)
                logMsg.setProperty("script_id", scriptName + ".java");

            int line = RationalTestScript.getTopScriptLineNumber();

            // The line number is stored as an Integer. copyProperties leaves it unconverted, and
            // the named-value array uses toString, so 42 is sent as "42".
            logMsg.setProperty("line_number", new Integer(line));

            // Convert and post the event to TSS.
            logGenericEvent(logMsg);
        }
    }

    /**
     * Posts an event to the log.
     *
     * @param logMsg
     *                   the log message to write to the log file; its event code
     *                   must be between 0 and 10. The current script name and
     *                   script source UID are added to its properties before
     *                   the message is converted and posted to TSS.
     * @throws LogException when the event code is not supported or posting fails
     */
    public void write(ILogMessage logMsg) throws LogException {
        // A null message is ignored and leaves the top result unchanged.
        if (logMsg == null) {
            return;
        }

        // The top result is updated before the event code is checked, so even a message rejected
        // below changes it.
        int resultCode = logMsg.getResult();

        // set the new top result
        setTopResult(resultCode);

        // Codes 0 to 10 are accepted, and any other code raises a LogException.
        switch (logMsg.getEvent()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10: {
            // check to see if we should write this to server log
            if (isLoggingEnabled(resultCode, logMsg.getEvent())) {
                // Add the script name, unless it has already been set.
                if (logMsg.getPropertyValue("script_name") == null) {
                    // An empty string stands in for a missing top script, so this property never
                    // holds null. A name the caller has already set is kept.
                    String scriptName = RationalTestScript.getTopScriptName();
                    logMsg.setProperty("script_name",
                            scriptName == null ? "" : scriptName);
                }

                // attach the script source UID
                if (scriptSourceUID != null)
                    logMsg.setProperty("script_source_uid",
                            scriptSourceUID);

                logGenericEvent(logMsg);
            }
        }
            break;
        default:
            String msg = Message.fmt(
                    "testscriptserviceslog.illegal_event_code", new Integer(
                            logMsg.getEvent()));
            throw new LogException(msg);
        }
    }

    /**
     * Returns the datastore, reading it from the options on first use.
     *
     * @return the datastore path, may be null or empty
     */

    String getDataStore() {
        // The option is re-read on every call while the cached value is null or empty. Once it is
        // non-empty, it is kept.
        if ((datastore == null) || datastore.equals("")) // first call
            datastore = OptionManager.getString("rt.datastore");
        return datastore;
    }

    /**
     * Reads the datastore definition for the given datastore path.
     * @param datastore datastore path, may be null
     * @return datastore definition read from configuration file
     */
    private DatastoreDefinition getDatastoreDefinition(String datastore) {
        if (datastore != null) {
            try {
                if (FtDebug.DEBUG)
                    debug.verbose("Reading datastore definition for {0}",
                            new Object[] {datastore});

                // Any exception while reading yields null, which open reports as a missing
                // datastore definition.
                return DatastoreDefinition.get(datastore);
            } catch (Exception e) {
                if (FtDebug.DEBUG)
                    debug.warning(
                            "Got exception reading datastore definition: {0}",
                            new Object[] {e});

                return null;
            }
        }

        return null;
    }

    /**
     * Log into the Rational Project: with the user name and project if both
     * were set, otherwise into the current project.
     **/
    private void tmLogin() {
        try {
            // loginEx is used only when both a user name and a project were set. The password is
            // never null, because setPassword maps null to an empty string. Otherwise login() uses
            // the current project.
            if ((userName != null) && (project != null))
                tmsProvider.loginEx(project, userName, password, true, false);
            else
                tmsProvider.login();
        } catch (Throwable t) {
            throw new LogException(Message.fmt("tssservices.failedtostarttss",
                    t.getMessage()));
        }
    }

    /**
     * Logs out from Rational Project.
     *
     **/
    private void tmLogout() {
        // Errors are only traced here. This runs from catch and finally blocks, where a new
        // exception would hide the original failure.
        try {
            tmsProvider.logout();
        } catch (Throwable t) {
            if (FtDebug.DEBUG) {
                debug.warning(
                        "Got exception logging out from current Rational project: {0}", 
                        new Object [] { t.getMessage() } );
            }
        }
    }

    /**
     * Given a Datastore Definition, determine if it is registered with the
     * current rational project or not. This is done by using TMSProvider to
     * find the ScriptSource in the current project with the same UID as this
     * datastore identifies itself as. If it is found, then the datastore is
     * registered with the current project, otherwise it is not.
     *
     * @param : dd DatastoreDefinition of the datastore
     * @return : true if DatastoreDefinition is registered with the current
     *           project, otherwise false.
     */
    private boolean isDSTRegisteredwithCurrentProj(DatastoreDefinition dd) {
        String projName = dd.getProjectName();
        String projPath = dd.getProjectPath();
        String ssUID = dd.getScriptSourceUID();

        // All three values must be present, yet only the script source UID is used in the lookup.
        // The project name and path are only checked for null. A lookup error counts as not
        // registered.
        if ((ssUID == null) || (projName == null) || (projPath == null)) {
            return false;
        }

        try {
            if (tmsProvider.findScriptSourceByUID(ssUID) != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            if (FtDebug.DEBUG) {
                debug.warning(
                        "Got exception finding script source by UID [{0}]: {1}", 
                        new Object[] { ssUID, t.getMessage() }  );
            }

            return false;
        }
    }

    /**
     * Gets the attached log file path from TSS, or null if it can't be read.
     */

    public String getLogDirectory() {
        try {
            // The key is read from TSS on every call and does not depend on the cached
            // tssConstants entry. Any failure returns null.
            long keyCode = tssProvider
                    .getTSSConstant("TSS_ATTACHED_LOG_FILE_PATH");
            return tssProvider.getPathFromTSS(keyCode);
        } catch (Throwable e) {
            return null;
        }
    }

    /** @see LogAdapter#setUserName(String) */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** @see LogAdapter#setPassword(String) */
    public void setPassword(String password) {
        // Null is stored as an empty string, so loginEx never receives a null password.
        if (password == null)
            this.password = "";
        else
            this.password = password;
    }

    /** @see LogAdapter#setProject(String) */
    public void setProject(String project) {
        this.project = project;
    }

    /** @see LogAdapter#setLogBuild(String) */
    public void setLogBuild(String logBuild) {
        this.logBuild = logBuild;
    }

    /** @see LogAdapter#setLogFolder(String) */
    public void setLogFolder(String logFolder) {
        this.logFolder = logFolder;
    }

    /** @see LogAdapter#setLogName(String) */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    private String toString(ILogMessage logMsg) {
        StringBuffer str = new StringBuffer("TestScriptServicesLog -");

        str.append(new StringBuffer(" result code: ").append(
                Integer.toString(logMsg.getResult())).toString());
        str.append(new StringBuffer(" event code: ").append(
                Integer.toString(logMsg.getEvent())).toString());
        str.append(new StringBuffer(" headline: ").append(
                logMsg.getHeadline()).toString());
        str.append(new StringBuffer(" details: ").append(
                logMsg.getProperties()).toString());

        return str.toString();
    }

    /**
     * Since TSS does not support all of the result codes in T/X, we have to convert certain
     * result codes from T/X to TSS. The mapping is:
     *
     * 		0 (fail) to TMS_LOG_EVENT_RESULT_FAIL
     *		1 (warning) to TMS_LOG_EVENT_RESULT_WARNING
     *		2 (pass) to TMS_LOG_EVENT_RESULT_PASS
     *		3 (informational) and anything else to TMS_LOG_EVENT_RESULT_INFORMATIONAL
     *
     * @param resultCode the result code from T/X to be converted
     * @return the converted result code to be used by TSS.
     */
    private short convertResult(int resultCode) {
        short ret;

        // Codes 0 to 3 map one to one. Any other value is treated as informational, the same as 3.
        switch (resultCode) {
        case 0:
            ret = tssConstants[TMS_LOG_EVENT_RESULT_FAIL];
            break;
        case 1:
            ret = tssConstants[TMS_LOG_EVENT_RESULT_WARNING];
            break;
        case 2:
            ret = tssConstants[TMS_LOG_EVENT_RESULT_PASS];
            break;
        case 3:
            ret = tssConstants[TMS_LOG_EVENT_RESULT_INFORMATIONAL];
            break;
        default:
            ret = tssConstants[TMS_LOG_EVENT_RESULT_INFORMATIONAL];
        }

        return ret;
    }

    /**
     * Since TSS does not support all of the event codes in T/X, we have to convert certain
     * event codes from T/X to TSS. The mapping is:
     *
     * 0 to script start
     * 1 to script end
     * 2 to verification point
     * 3 to call script
     * 4 to application start
     * 6 to timer start
     * 7 to timer end
     * 8 to configuration
     * 9, 10 and anything else to log message
     *
     * @param eventCode the event code from T/X to be converted
     * @return the converted event code to be used by TSS.
     */
    private short convertEvent(int eventCode) {
        // Code 5, and any code above 10, falls to the default and becomes a log message, like 9
        // and 10.
        switch (eventCode) {
        case 0:
            return tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_START];
        case 1:
            return tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_END];
        case 2:
            return tssConstants[TMS_LOG_EVENT_TYPE_VERIFICATION_POINT];
        case 3:
            return tssConstants[TMS_LOG_EVENT_TYPE_CALL_SCRIPT];
        case 4:
            return tssConstants[TMS_LOG_EVENT_TYPE_APPLICATION_START];
        case 6:
            return tssConstants[TMS_LOG_EVENT_TYPE_TIMER_START];
        case 7:
            return tssConstants[TMS_LOG_EVENT_TYPE_TIMER_END];
        case 8:
            return tssConstants[TMS_LOG_EVENT_TYPE_CONFIGURATION];
        case 9:
            return tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE];
        case 10:
            // TSS has no matching event, so a log message is used
        default:
            return tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE];
        }
    }

    /**
     * Changes the property name of a particular property. The new property name is the
     * name used by TSS (eg "_TMS66" instead of T/X's "baseline").
     */
    private void changePropertyName(String name, String tssName,
            ILogMessage logMsg) {
        // since vector is being used, list should only be small

        Vector properties = logMsg.getProperties();

        if (properties == null)
            return;

        // Only the first property with the given name is renamed, and any later one keeps its old
        // name.
        int size = properties.size();
        LogMessageProperty property;

        for (int i = 0; i < size; i++) {
            property = (LogMessageProperty) properties.elementAt(i);

            if (property.getName().equals(name)) {
                property.setName(tssName);
                break;
            }
        }
    }

    /**
     * Removes a property from a particular log message.
     */
    private void removeProperty(String name, ILogMessage logMsg) {
        // since vector is being used, list should only be small

        Vector properties = logMsg.getProperties();

        if (properties == null)
            return;

        int size = properties.size();
        LogMessageProperty property;

        for (int i = 0; i < size; i++) {
            property = (LogMessageProperty) properties.elementAt(i);

            if (property.getName().equals(name)) {
                // The loop stops after the first removal. Size was read before the loop, so
                // continuing would skip the shifted element and index past the end.
                properties.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Given the log message, return the value of the property with the specified name.
     *
     * @param name	the property for which to obtain the value.
     * @param logMsg the log message with the property.
     */
    private String getPropertyValue(String name, ILogMessage logMsg) {
        // since vector is being used, list should only be small
        Vector properties = logMsg.getProperties();

        if (properties == null)
            return null;

        int size = properties.size();
        LogMessageProperty property;

        for (int i = 0; i < size; i++) {
            property = (LogMessageProperty) properties.elementAt(i);

            if (property.getName().equals(name)) {
                // The value must be a String; any other type makes this cast throw
                // ClassCastException.
                return (String) property.getValue();
            }
        }

        return null;
    }

    /**
     * Changes the property value of a particular property.
     */
    private void changePropertyValue(String name, String value,
            ILogMessage logMsg) {
        // since vector is being used, list should only be small
        Vector properties = logMsg.getProperties();

        if (properties == null)
            return;

        int size = properties.size();
        LogMessageProperty property;

        for (int i = 0; i < size; i++) {
            property = (LogMessageProperty) properties.elementAt(i);

            if (property.getName().equals(name)) {
                property.setValue(value);
                break;
            }
        }
    }

    /**
     * This method creates the TMSNamedValue[] array from the T/X log message properties.
     */
    private Object createTSSNamedValues(Vector details) {
        if (details == null)
            return null;

        int size = details.size();
        // There is one slot per property, in Vector order. A null details list, or a null array
        // from the provider, yields null instead of an array.
        Object nameValues = tssProvider.newNamedValueArrayInstance(size);

        if (nameValues == null)
            return null;

        try {
            for (int i = 0; i < size; i++) {
                LogMessageProperty property = (LogMessageProperty) details
                        .elementAt(i);

                // Any failure in this loop is rethrown as a LogException, including a property
                // whose value is null.
                Array.set(nameValues, i, tssProvider.newNamedValueInstance(
                        property.getName(), property.getValue().toString()));

            }

            return nameValues;
        } catch (Throwable e) {
            String msg = Message.fmt(
                    "testscriptserviceslog.create_tssnamedvalues_failed", e
                            .getMessage());
            throw new LogException(msg);
        }
    }

    /**
     * Transfers the basic info from the T/X log message to the TSSProvider
     * log message in preperation for the call to TSS.
     */
    private ILogMessage createMessageWithTSSValues(ILogMessage logMsg) {
        // create a new TSS log message
        LogMessageAdapter tssMessage = new LogMessageAdapter();

        // The result becomes the cached TSS code, so 0 becomes the fetched FAIL value. The event
        // is set per case below.
        tssMessage.setResult(convertResult(logMsg.getResult()));
        tssMessage.setHeadline(logMsg.getHeadline());

        // transfer all the properties
        copyProperties(tssMessage, logMsg);

        // change event & specific properties
        switch (logMsg.getEvent()) {
        // Each case sets the TSS event type and renames T/X keys to TSS keys. A rename affects
        // only the first property of each name.
        case 0:
            // on start of the script

            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_START]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            // script_name was renamed just above, so a "name" property also becomes
            // PROP_TSS_SCRIPT_NAME. The message can then hold two properties with that key.
            changePropertyName("name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("additional_info",
                    PROP_TSS_ADDITIONAL_INFO, tssMessage);
            // Null out the headline
            tssMessage.setHeadline(null);
            break;
        case 1:
            // on end of the script

            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_END]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            changePropertyName("name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("additional_info",
                    PROP_TSS_ADDITIONAL_INFO, tssMessage);
            // Null out the headline
            tssMessage.setHeadline(null);
            break;
        case 4:

            // on application started

            tssMessage
                    .setEvent(tssConstants[TMS_LOG_EVENT_TYPE_APPLICATION_START]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("name",
                    PROP_TSS_APPLICATION_START_NAME, tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);

            // transfer the headline into additional info
            tssMessage.setProperty(new LogMessageProperty(
                    PROP_TSS_ADDITIONAL_INFO, logMsg.getHeadline()));
            // Null out the headline
            tssMessage.setHeadline(null);
            break;
        case 6:

            // on start of a timer

            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_TIMER_START]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("name",
                    PROP_TSS_TIMER_START_NAME, tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);

            // transfer the headline into additional info
            tssMessage.setProperty(new LogMessageProperty(
                    PROP_TSS_ADDITIONAL_INFO, logMsg.getHeadline()));

            // Null out the headline
            tssMessage.setHeadline(null);
            break;
        case 7:

            // on end of a timer

            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_TIMER_END]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("name",
                    PROP_TSS_TIMER_END_NAME, tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            changePropertyName("additional_info",
                    PROP_TSS_ADDITIONAL_INFO, tssMessage);
            // Null out the headline
            tssMessage.setHeadline(null);
            break;
        case 3:

            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_CALL_SCRIPT]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            // For a call script event, the called script's name is sent as the call script name.
            changePropertyName("name", PROP_TSS_CALL_SCRIPT_NAME,
                    tssMessage);

            // Null out the headline
            tssMessage.setHeadline(null);
            break;
        case 2:

            // set the event code.
            tssMessage
                    .setEvent(tssConstants[TMS_LOG_EVENT_TYPE_VERIFICATION_POINT]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            changePropertyName("name", PROP_TSS_VP_NAME, tssMessage);

            changePropertyName("vp_type", PROP_TSS_VP_TYPE,
                    tssMessage);
            String type = (String) tssMessage.getPropertyValue(PROP_TSS_VP_TYPE);

            // VP types map to TSS codes as follows: "object_property" to "10", "full_image" to
            // "17", "region_image" to "18", "ocr_image" to "19". "object_data" and any other value
            // become "11". With no vp_type property, the value change finds nothing to update.
            if ((type != null) && !type.equals("object_data")) {
                if (type.equals("object_property")) {
                    changePropertyValue(PROP_TSS_VP_TYPE,
                            TMS_VP_TYPE_OBJECT_PROPERTIES, tssMessage);
                } else if (type.equals("full_image")) {
                    changePropertyValue(PROP_TSS_VP_TYPE,
                            TMS_VP_TYPE_OBJECT_FULL_IMAGE, tssMessage);
                } else if (type.equals("region_image")) {
                    changePropertyValue(PROP_TSS_VP_TYPE,
                            TMS_VP_TYPE_OBJECT_REGION_IMAGE, tssMessage);
                } else if (type.equals("ocr_image")) {
                    changePropertyValue(PROP_TSS_VP_TYPE,
                            TMS_VP_TYPE_OBJECT_OCR_IMAGE, tssMessage);
                }
                // any other type is handled as object data
                else {
                    changePropertyValue(PROP_TSS_VP_TYPE,
                            TMS_VP_TYPE_OBJECT_DATA, tssMessage);
                }
            } else {
                changePropertyValue(PROP_TSS_VP_TYPE, TMS_VP_TYPE_OBJECT_DATA,
                        tssMessage);
            }

            changePropertyName("baseline",
                    PROP_TSS_MASTER_RESULTS, tssMessage);

            // Make the baseline path relative to the datastore

            String path = getPropertyValue(PROP_TSS_MASTER_RESULTS, tssMessage);

            if (FtDebug.DEBUG) {
                debug.debug("convertToTss path is " + path);
            }
            if (FtDebug.DEBUG) {
                debug.debug("convertToTss datastore is " + datastore);
            }
            // This makes the baseline path relative to the datastore and drops one separator if
            // there is one. For example, datastore "C:\ds" and baseline "C:\ds\vp\a" give "vp\a".
            // A path outside the datastore is sent unchanged.
            if (path != null && path.startsWith(datastore)) {
                int len = datastore.length();
                if (path.charAt(len) == File.separatorChar)
                    len += 1;
                changePropertyValue(PROP_TSS_MASTER_RESULTS, path
                        .substring(len), tssMessage);
            }

            changePropertyName("expected",
                    PROP_TSS_BASELINE_RESULTS, tssMessage);
            changePropertyName("actual",
                    PROP_TSS_ACTUAL_RESULTS, tssMessage);

            // Unless the verification failed, move the headline
            // into additional info.
            if (logMsg.getResult() != 0) {
                // Only a non-failing verification point moves its headline into additional info. A
                // failure keeps the headline as the description, which gives it the "see
                // description" reason when posted.
                tssMessage.setProperty(new LogMessageProperty(
                        PROP_TSS_ADDITIONAL_INFO, logMsg.getHeadline()));
                // Null out the headline
                tssMessage.setHeadline(null);
            }
            break;
        // Configuration events keep their headline and their T/X property names.
        case 8:
            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_CONFIGURATION]);
            break;
        // Events 9 and 10 keep the headline as the description and also copy it into additional
        // info. An existing "additional_info" property is renamed first, so two properties may
        // share that key.
        case 10:
            // TSS has no matching event, so a log message is used
            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE]);
            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            changePropertyName("additional_info",
                    PROP_TSS_ADDITIONAL_INFO, tssMessage);

            // headline becomes the 'additional info'
            tssMessage.setProperty(new LogMessageProperty(
                    PROP_TSS_ADDITIONAL_INFO, logMsg.getHeadline()));
            break;
        case 9:

            tssMessage.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE]);

            changePropertyName("script_source_uid",
                    PROP_TSS_SCRIPT_SOURCE_UID, tssMessage);
            changePropertyName("script_id", PROP_TSS_SCRIPT_ID,
                    tssMessage);
            changePropertyName("script_name", PROP_TSS_SCRIPT_NAME,
                    tssMessage);
            changePropertyName("line_number",
                    PROP_TSS_SCRIPT_LINE_NUMBER, tssMessage);
            changePropertyName("additional_info",
                    PROP_TSS_ADDITIONAL_INFO, tssMessage);

            // Same story as above: headline becomes "additional info".
            tssMessage.setProperty(new LogMessageProperty(
                    PROP_TSS_ADDITIONAL_INFO, logMsg.getHeadline()));

            // Map the exception keywords to the TMS ones.

            changePropertyName("exception_name",
                    PROP_TSS_EXCEPTION_NAME, tssMessage);
            changePropertyName("exception_message",
                    PROP_TSS_EXCEPTION_MESSAGE, tssMessage);
            changePropertyName("exception_stack",
                    PROP_TSS_EXCEPTION_STACK, tssMessage);
            changePropertyName("exception_context",
                    PROP_TSS_EXCEPTION_CONTEXT, tssMessage);

            // Snapshots are not passed to TSS.
            removeProperty("screen_snapshot", tssMessage);
            removeProperty("user_screen_snapshot", tssMessage);
            break;
        // Event 5 and any code without a case land here. The copied properties keep their T/X
        // names, and no TSS event type is set.
        default:
            break;
        }
        return tssMessage;
    }

    /**
     * Every property is passed to dest in source order. String values first have their tabs
     * rewritten by stripBadChars.
     */
    private void copyProperties(LogMessageAdapter dest, ILogMessage src) {
        // since vector is being used, list is potentially not too large
        Vector properties = src.getProperties();

        if (properties == null)
            return;

        // dump properties over, one by one
        int length = properties.size();

        for (int i = 0; i < length; i++) {
            LogMessageProperty prop = (LogMessageProperty) properties
                    .elementAt(i);

            try {
                // A non-String value, such as the Integer line number, makes this cast throw. The
                // catch then lets that property pass on unchanged.
                String value = (String)prop.getValue();
                
                if (value != null) {
                    if (FtDebug.DEBUG) {
                        debug.debug("copyProperties length is {0}, value is {1}", 
                    		new Object[] { new Integer(value.length()), value } );
                    }
                    String convertedValue = stripBadChars(value, debug);
                    if (FtDebug.DEBUG) {
                        debug.debug("copyProperties convertedValue length is" +
                        	" {0}, value is {1}", 
                    		new Object[] { 
                    				new Integer(convertedValue.length()), 
                    				convertedValue 
                    			} 
                    		);
                    }
                    prop.setValue(convertedValue);
                }
            } catch (Exception e) {
                // non-string values are copied unchanged
            }
            dest.setProperty(prop);
        }
    }

    // Replaces each tab that follows some text with a new line.
    private String stripBadChars(String in, FtDebug debug) {
        // A tab at the start, or directly after another tab, is dropped. For example, "a\tb" gives
        // "a\nb", "\ta" gives "a", and "a\t\tb" gives "a\nb". A string without tabs is returned as
        // it is.
        String out = "";
        int i = in.indexOf("\t");
        if (FtDebug.DEBUG && i >= 0)
            debug.debug("stripBadChars index of \t is {0}", 
            		new Object[] { new Integer(i) }  );
        
        while (i >= 0) {
            if (i > 0) {
                out = out.concat(in.substring(0, i));
                out = out.concat("\n");
            }
            in = in.substring(i + 1);
            i = in.indexOf("\t");
            if (FtDebug.DEBUG && i >= 0)
                debug.debug("stripBadChars index of \t is {0}", 
                		new Object[] { new Integer(i) }  );
            
        }
        out = out.concat(in);
        return out;
    }

    /**
     * The logGeneric method commits the event to the TSS log.
     */
    private void logGenericEvent(ILogMessage logMsg) {
        // create the TSSProvider log message
        ILogMessage tssMessage = createMessageWithTSSValues(logMsg);

        try {
            // post the event to the TSS log
            String description = tssMessage.getHeadline();
            // An empty or null description maps to the "none" failure reason, and any text maps to
            // "see description". Most cases null the headline, so normally only failed
            // verification points, events 8, 9 and 10, and unconverted codes carry a description.
            short reason = (((description == null) || (description.length() == 0)) ? tssConstants[TMS_LOG_EVENT_FAILURE_REASON_NONE]
                    : tssConstants[TMS_LOG_EVENT_FAILURE_REASON_SEE_DESCRIPTION]);

            // This value was already lowered by one in the constructor, so it must not be adjusted
            // again here.
            short eventCategory = tssConstants[TMS_LOG_EVENT_CATEGORY_ROBOT];
            short eventType = (short) tssMessage.getEvent();
            short result = (short) tssMessage.getResult();

            Object namedValueProperties = createTSSNamedValues(tssMessage
                    .getProperties());

            tssProvider.logGenericEvent(eventCategory, // category to use
                    eventType, // event type in data store
                    result, // PASS, WARNING, FAIL, INFO
                    reason, // failure reason
                    description, // description of log event
                    namedValueProperties); // array of TMSNamedValue objects.

        } catch (Throwable e) {
            // The message reports both the T/X event code and the converted TSS code.
            String msg = Message.fmt(
                    "testscriptserviceslog.log_generic_failed", new Integer(
                            logMsg.getEvent()), new Integer(tssMessage
                            .getEvent()), e.getMessage());
            throw new LogException(msg);
        }
    }

    /**
     * Start a timer in TSS and log the start of the timer.
     *
     * @param name the timer name
     * @param language	the language to use when formatting the timer result
     */
    public void timerStart(String name, String language) {
        // The TSS timer starts before the event is logged. If starting fails, no start event is
        // written.
        callTSSTimerStart(name);

        ILogMessage logMsg = createTimerStartMessage(name, language);

        write(logMsg);
    }

    /**
     * Call the TSSProvider to start the timer.
     */
    private void callTSSTimerStart(String label) {
        try {
            tssProvider.timerStart(label);
        } catch (Throwable t) {
            String msg = Message.fmt(
                    "testscriptserviceslog.invoke_starttimer_failed", label, t
                            .getMessage());
            throw new LogException(msg);
        }
    }

    /**
     * End a timer. The timer must have been started using the <i>timerStart</i>
     * method prior to invoking this method.
     * The timer label will be logged output with the timer time.
     *
     * @param name the timer name
     * @param language	the language to use when formatting the timer result
     *
     */
    public void timerEnd(String name, String language) {
        getTimerAndEnd(name, language);
    }

    /**
     * End a timer. The timer must have been started using the <i>timerStart</i>
     * method prior to invoking this method.
     * The timer label will be logged output with the timer time.
     *
     * @param name the timer name
     * @param language	the language to use when formatting the timer result
     * @return the timer value
     */
    public double getTimerAndEnd(String name, String language) {
        // The timer is stopped before its value is read. If writing the end event fails, the
        // exception propagates and no value is returned.
        callTSSTimerStop(name);

        double value = getTimerValue(name);

        ILogMessage message = createTimerEndMessage(name, language, value);

        write(message);

        return value;
    }

    /**
     * Call the TSSProvider to stop the timer.
     */
    private void callTSSTimerStop(String label) {
        try {
            tssProvider.timerStop(label);
        } catch (Throwable t) {
            String msg = Message.fmt(
                    "testscriptserviceslog.invoke_stoptimer_failed", label, t
                            .getMessage());
            throw new LogException(msg);
        }
    }

    /**
     * This implementation returns true.
     */
    public boolean viewerKnowsHowToBringUpComparator() {
        return true;
    }

    /**
     * Open the log viewer.
     */
    public boolean openLogViewer() {
        boolean retVal = false;

        try {
            // This needs the TMS provider, which the constructor obtains only in standalone mode.
            // Any failure here becomes a LogException rather than a false return.
            retVal = tmsProvider.launchLogViewer(tmProject, logBuild,
                    logFolder, logName);
            return retVal;
        } catch (Throwable t) {
            throw new LogException(Message.fmt("tmsservices.failedtoendtss", t
                    .getMessage()));
        }
    }
}
