/*
 * Sends test script log events to a test-management service layer that is reached only through
 * reflection. The constructor loads the service classes through a shared class loader, decides
 * whether the log runs standalone, and caches the service's numeric event and result codes. open()
 * resolves the datastore and its script source UID. In standalone mode it also logs in to a
 * repository server, creates or selects a test log, and builds and initializes a runtime object;
 * close() terminates that runtime and may launch a log viewer. Both write methods end in
 * logGenericEvent, which rewrites each message with the service's own event code, result code and
 * property names and passes the properties to a static genericLogEvent call as an array of named
 * values.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Every call to the service goes through FtReflection on classes loaded at run time. Most
 * reflective steps clear the last exception first and then test invokeExceptionRaised, so that
 * flag reflects only the call just made.
 */
public class TestScriptServicesLog extends LogAdapter {
	/**
	 * Script name given to the constructor; open() uses it, with dots replaced by underscores, as
	 * the default log name.
	 */
	private String script = null; 
	/**
	 * logBuild, logFolder and logName come from the setters or the constructor before open().
	 * open() overwrites them with the values actually used for the log, and close() passes them to
	 * the log viewer.
	 */
	private String logBuild = null; 
	private String logFolder = null; 
	private String logName = null; 
	private String tmProject = null;
	private String scriptSourceUID = null;
	private String datastore = null;
	/**
	 * These three are static, so credentials and project set on one instance apply to every
	 * instance; tmLogin uses the non-interactive login only when both userName and project are
	 * non-null.
	 */
	private static String userName = null; 
	private static String password = null;
	private static String project = null;
	/**
	 * Set once by the constructor; when false, open() only resolves the datastore and UID, and
	 * close() does nothing.
	 */
	private boolean standalone;
	private static FtDebug debug = new FtDebug("rational_ft");
	
	/**
	 * createMessageWithTSSValues renames generic property names such as script_name or line_number
	 * to these names before sending; the last two strings are path segments that open() appends to
	 * the project datastore path.
	 */
	private static final String
		// values of properties that we set in the log message sent to TSS
		PROP_TSS_SCRIPT_SOURCE_UID = "_TMS16",
		PROP_TSS_SCRIPT_ID = "_TMS15",
		PROP_TSS_SCRIPT_NAME = "_TMS17",
		PROP_TSS_SCRIPT_LINE_NUMBER = "_TMS18",
		PROP_TSS_TIMER_START_NAME = "_TMS24",
		PROP_TSS_TIMER_END_NAME = "_TMS25",
		PROP_TSS_CALL_SCRIPT_NAME = "_TMS35",
		PROP_TSS_VP_TYPE = "_TMS37",
		PROP_TSS_VP_NAME = "_TMS36",
		PROP_TSS_APPLICATION_START_NAME = "_TMS33",
		PROP_TSS_ACTUAL_RESULTS = "_TMS64",
		PROP_TSS_BASELINE_RESULTS = "_TMS65",
		PROP_TSS_MASTER_RESULTS = "_TMS66",
		PROP_TSS_ADDITIONAL_INFO = "_TMS14",
		PROP_TSS_ADDITIONAL_OUTPUT = "_TMS13",
		PROP_TSS_EXCEPTION_NAME = "_TMS87",
		PROP_TSS_EXCEPTION_MESSAGE = "_TMS88",
		PROP_TSS_EXCEPTION_STACK = "_TMS89",
		PROP_TSS_EXCEPTION_CONTEXT = "_TMS90",

		TMS_DEFAULT_SCRIPT_DATASTORE_PATH = "DefaultTestScriptDatastore",
		TMS_DATASTORE_DATAPOOL_ROOT = "TMS_Datapools";
	
	// indexes into tssConstants
	private static final int 
		TMS_LOG_EVENT_TYPE_VERIFICATION_POINT = 0,
		TMS_LOG_EVENT_TYPE_SCRIPT_START = 1,
		TMS_LOG_EVENT_TYPE_SCRIPT_END = 2,
		TMS_LOG_EVENT_TYPE_CALL_SCRIPT = 3,
		TMS_LOG_EVENT_TYPE_APPLICATION_START = 4,
		TMS_LOG_EVENT_TYPE_TIMER_START = 5,
		TMS_LOG_EVENT_TYPE_TIMER_END = 6,
		TMS_LOG_EVENT_TYPE_CONFIGURATION = 7,
		TMS_LOG_EVENT_TYPE_LOGMESSAGE = 8,
		TMS_LOG_EVENT_RESULT_PASS = 9,
		TMS_LOG_EVENT_RESULT_FAIL = 10,
		TMS_LOG_EVENT_RESULT_WARNING = 11,
		TMS_LOG_EVENT_RESULT_INFORMATIONAL = 12,
		TMS_LOG_EVENT_FAILURE_REASON_NONE = 13,
		TMS_LOG_EVENT_CATEGORY_ROBOT = 14,
		TSS_ATTACHED_LOG_FILE_PATH = 15,
		SIZEOF_TSSCONSTANTS = 16;

	// verification point types
	private static final String TMS_VP_TYPE_NONE = "0";
	/**
	 * String codes written into the verification point type property; createMessageWithTSSValues
	 * uses only the object properties and object data codes.
	 */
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

	/**
	 * Static and created by the first constructor call from the path ClasspathManager reports, so
	 * every instance loads the service classes through the same loader.
	 */
	private static FtClassLoader classLoader = null;

	// classes dynamically loaded using classLoader
	private static final String 
		TSSLOG = "com.bravoria.test.tss.TSSLog",
		TSSINTERNAL = "com.bravoria.test.tss.TSSInternal",
		TSSNAMEDVALUE = "com.bravoria.test.tss.TSSNamedValue",
		TSSNAMEDVALUEARRAY = "[Lcom.bravoria.test.tss.TSSNamedValue;",
		TSSUTILITY = "com.bravoria.test.tss.TSSUtility",
		TSSSTANDALONE = "com.bravoria.test.tss.TSSStandalone",
		REPO_SERVER =  "com.bravoria.test.tm.RepoServer",
		TSSRUNTIME = "com.bravoria.test.tm.TSSRuntime",
		TSSMEASURE = "com.bravoria.test.tss.TSSMeasure";
	
	// loaded classes, for use with FtReflection class methods    
	private Class tssLogClass = null;
	/**
	 * Target of every genericLogEvent call and the source of the constants cached in tssConstants.
	 */
	private Class tssInternalClass = null;
	private Class tssUtilityClass = null;
	/**
	 * Loaded lazily by getTSSNamedValueClass rather than in the constructor; arrayOfTSSNamedValues
	 * is derived from it on first use.
	 */
	private Class tssNamedValueClass = null;
	private Class tssStandaloneClass = null;
	private Class arrayOfTSSNamedValues = null;
	/**
	 * Service-side codes read from TSSInternal in the constructor, indexed by the TMS_LOG_EVENT_
	 * and TSS_ATTACHED_LOG_FILE_PATH index constants; SIZEOF_TSSCONSTANTS must stay one past the
	 * highest index.
	 */
	private short tssConstants[] = new short[SIZEOF_TSSCONSTANTS];
	
	// repoServer class stuff
	private Class tmRepoServerClass = null;
	/**
	 * Repository server instance built by the constructor only in standalone mode; open() uses it
	 * for login and for finding, deleting or creating the test log.
	 */
	private Object tmRepoServer = null;

	// tssRuntime class stuff
	private Class tssRuntimeClass = null;
	/**
	 * Runtime object created and initialized by open() in standalone mode; close() requires it to
	 * be non-null.
	 */
	private Object tssRuntime = null;

	// tssmeasure
	private Class tssMeasureClass = null;
	
   /**
    *  <p>Constructs a new <code>TestScriptServicesLog</code> object 
    * 
    *  @param  script  the name of the script that this log is associated with
    *  @param  logName  the name of the log
	**/
	public TestScriptServicesLog(String script, String logName) throws ClassNotFoundException {
		this.script = script;
		// Dots become underscores, so a name such as a.b.Log is stored as a_b_Log; null stays
		// null.
		this.logName = logName == null ? null : logName.replace('.', '_');
		
		// Only the first constructor creates the loader; a null TM path becomes an empty path
		// string rather than skipping the loader.
		if (TestScriptServicesLog.classLoader == null) {
		  	String fullPath = ClasspathManager.getTMPath();
		  	if (fullPath == null) fullPath = "";
			classLoader = new FtClassLoader(fullPath);
		}
	  
		// load the TSS classes
		if (classLoader != null) {
			try {
			    tssInternalClass = classLoader.loadClass(TestScriptServicesLog.TSSINTERNAL);
			    tssLogClass = classLoader.loadClass(TestScriptServicesLog.TSSLOG);
			    tssUtilityClass = classLoader.loadClass(TestScriptServicesLog.TSSUTILITY);

				tssMeasureClass = classLoader.loadClass(TestScriptServicesLog.TSSMEASURE);

			    tssStandaloneClass = classLoader.loadClass(TestScriptServicesLog.TSSSTANDALONE);
			    // Clearing first means invokeExceptionRaised below reports only the getStandalone
			    // call; when that call raises, the log falls back to standalone mode.
			    FtReflection.clearLastException();
				Boolean standaloneResult = 
				(Boolean)FtReflection.invokeStaticMethod("getStandalone", 
								tssStandaloneClass,
								FtReflection.NilArgs, 
								FtReflection.NilCls);
				standalone = FtReflection.invokeExceptionRaised || standaloneResult.booleanValue();
			    if (FtReflection.invokeExceptionRaised)
				    standalone = true;
				    
				// The repository server and runtime classes are needed only in standalone mode, so
				// they are not loaded otherwise.
				if (standalone) {
				    tmRepoServerClass = classLoader.loadClass(TestScriptServicesLog.REPO_SERVER);
				    tssRuntimeClass = classLoader.loadClass(TestScriptServicesLog.TSSRUNTIME);
				}
			} catch (ClassNotFoundException e) {
			    // Whichever class failed to load, the same message is used, so the exception alone
			    // does not show which load failed.
			    throw new ClassNotFoundException(Message.fmt("tssservices.couldntloadtssinternal"));
			}
		}
 
		// standalone mode requires a valid repo server
		if (standalone) {
			// A null result is treated as a load failure, so a standalone log is never constructed
			// without a repository server.
			tmRepoServer = FtReflection.invokeConstructor(tmRepoServerClass, FtReflection.NilArgs, FtReflection.NilCls);
			if (tmRepoServer == null) {
			    throw new ClassNotFoundException(Message.fmt("tssservices.couldntloadtssinternal"));
			}		
		}	    

		// cache the constants from TSSInternal
		tssConstants[TMS_LOG_EVENT_TYPE_VERIFICATION_POINT] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_VERIFICATION_POINT", tssInternalClass);
		// Each value is narrowed to short because genericLogEvent takes short arguments; the index
		// constants decide where each value lands, e.g. TMS_LOG_EVENT_RESULT_PASS (9) goes into
		// tssConstants[9].
		tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_START] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_SCRIPT_START", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_END] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_SCRIPT_END", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_CALL_SCRIPT] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_CALL_SCRIPT", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_APPLICATION_START] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_APPLICATION_START", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_TIMER_START] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_TIMER_START", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_TIMER_END] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_TIMER_END", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_CONFIGURATION] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_CONFIGURATION", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_TYPE_LOGMESSAGE", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_RESULT_PASS] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_RESULT_PASS", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_RESULT_FAIL] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_RESULT_FAIL", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_RESULT_WARNING] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_RESULT_WARNING", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_RESULT_INFORMATIONAL] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_RESULT_INFORMATIONAL", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_FAILURE_REASON_NONE] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_FAILURE_REASON_NONE", tssInternalClass);
		tssConstants[TMS_LOG_EVENT_CATEGORY_ROBOT] = (short) FtReflection.getStaticIntField("TMS_LOG_EVENT_CATEGORY_ROBOT", tssInternalClass);
		tssConstants[TSS_ATTACHED_LOG_FILE_PATH] = (short) FtReflection.getStaticIntField("TSS_ATTACHED_LOG_FILE_PATH", tssInternalClass);
	}

   /**
    *  Starts a test script services-based log.  In standalone mode a connection is made to Test Manager
    *  to get information about the project associated with the data store.  The log is then either created
    *  from the default or preset build, folder and name, or a dialog prompts the user for the log information.
    *
    *  @see     com.bravoria.test.ft.script.RationalTestScript
    */
	public void open() throws LogException {
		// Shadows the datastore field; getDataStore fills the field and this local receives the
		// same value.
		String datastore = null;
		String datastorePath = null;
		DatastoreDefinition dsDef = null;
		Object clgResults = null;
        new FtDebug("rational_ft");

		// make certain we can talk to the TSS layer
	    datastore = getDataStore();
	    // A null datastore throws here. A lookup that fails yields null, which getScriptSourceUID
	    // then rejects, so open() always stops before login when no project path is found.
	    dsDef = getDatastoreDefinition(datastore);
	    
		// Also sets tmProject, which close() later passes to the log viewer; the UID must be
		// non-null for a runtime to be built below.
		scriptSourceUID = getScriptSourceUID(dsDef);

		if (standalone) {
			// tmLogin throws instead of returning null, so the path here is always non-null. With
			// / as separator, a returned /proj/ds gains a separator and becomes
			// /proj/ds/DefaultTestScriptDatastore/TMS_Datapools.
			datastorePath = tmLogin();			
			if (!datastorePath.endsWith(File.separator)) {
			    datastorePath += File.separator;
			}
			datastorePath = (datastorePath + TMS_DEFAULT_SCRIPT_DATASTORE_PATH) + File.separator + TMS_DATASTORE_DATAPOOL_ROOT;

		    boolean useDefaultLogInfo = false;
			// Defaults used when nothing else supplies the log build, folder and name; a script
			// named pkg.Script1 gives the default log name pkg_Script1.
			String log_build = "Build 1";
			String log_folder = "Default";
			// log names get no embedded dots
			String log_name = this.script == null ? null : this.script.replace('.', '_'); 
			boolean prompt_before_overwrite = true;
			Object tli = null;
			// A missing or unreadable option leaves the default: false here, and true for the
			// overwrite prompt below.
			try {
			    useDefaultLogInfo = OptionManager.getBoolean("rt.use_default_log_info");
			} catch (Exception e) {
			    // do nothing, using default initialization of false.
			}		    
			try {
                prompt_before_overwrite = OptionManager.getBoolean("rt.prompt_before_overwrite_log");
            } catch (Exception e) {
                // do nothing, using default initialization of true.
            }
			// values set through the setters take precedence
			if ((logBuild != null) && (logFolder != null) && (logName != null)) {
			    // All three must be set, by the setters or, for logName, the constructor, for them
			    // to win. The dialog is then skipped even when the option says otherwise.
			    useDefaultLogInfo = true;
			    
			    log_build = logBuild;
			    log_folder = logFolder;
			    log_name = logName;
			}
			if (useDefaultLogInfo) {
			    // no overwrite dialog here: delete a preexisting log of the same name
			    Object[] logFindArgArray = {log_build, log_folder, log_name};
				Class[] logFindArgTypes = {String.class, String.class, String.class};			    
			    // With default info, an existing log with the same build, folder and name is
			    // deleted before creation. It is replaced without asking, even when
			    // rt.prompt_before_overwrite_log is true.
			    tli = FtReflection.invokeMethod("findTestLog", tmRepoServer, logFindArgArray, logFindArgTypes);
				if (tli != null) {
					FtReflection.invokeMethod("deleteTestLog", tmRepoServer, logFindArgArray, logFindArgTypes);
				}
				
				FtReflection.clearLastException();
				clgResults = FtReflection.invokeMethod("createTestLog", tmRepoServer, logFindArgArray, logFindArgTypes);
				tli = clgResults;
				// Both a raised exception and a null result end open() here; the result becomes
				// tli, which later supplies the master log location.
				if (FtReflection.invokeExceptionRaised || tli == null) {
				    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
				}
			} else {
		        FtReflection.clearLastException();
			    // Without default info the user picks the log in a dialog, primed with the build,
			    // folder, name and overwrite-prompt setting computed above.
			    Object clgDlg = FtReflection.invokeMethod("getCreateTestLogDlg",
			    								 tmRepoServer,
			    								 FtReflection.NilArgs,
			    								 FtReflection.NilCls);
			    if (FtReflection.invokeExceptionRaised) 
			        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
			        	
			    // A null dialog skips every dialog step and leaves tli null, which later causes
			    // the failure to construct the runtime.
			    if (clgDlg != null) {
	            	Object[] clgArgArray = {Message.fmt("tssservices.logdlgcaption")};
					Class[] clgArgTypes = {String.class};			    
					FtReflection.clearLastException();
				    FtReflection.invokeMethod("setCaption", clgDlg, clgArgArray, clgArgTypes);
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }
	                clgArgArray = new Object[] {log_build};
					clgArgTypes = new Class[] {String.class};			    
		            FtReflection.clearLastException();
		            FtReflection.invokeMethod("setBuild", clgDlg, clgArgArray, clgArgTypes);
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }
	                clgArgArray = new Object[] {log_folder};
					clgArgTypes = new Class[] {String.class};			    
		            FtReflection.clearLastException();
		            FtReflection.invokeMethod("setFolder", clgDlg, clgArgArray, clgArgTypes);
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }
	                clgArgArray = new Object[] {log_name};
					clgArgTypes = new Class[] {String.class};			    
		            FtReflection.clearLastException();
		            FtReflection.invokeMethod("setLogName", clgDlg, clgArgArray, clgArgTypes);
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }
	                // Boxed as Boolean but looked up with the primitive boolean type, so the
	                // lookup matches a setPromptOnOverwrite(boolean) signature.
	                clgArgArray  = new Object[] {new Boolean(prompt_before_overwrite)};
					clgArgTypes = new Class[] {boolean.class};			    
	                FtReflection.clearLastException();
	                FtReflection.invokeMethod("setPromptOnOverwrite", clgDlg, clgArgArray, clgArgTypes);
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }	                
	                FtReflection.clearLastException();
	                int clgReturnValue = FtReflection.invokeIntMethod("doModal", clgDlg, FtReflection.NilArgs, FtReflection.NilCls);
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }	                
	                // Only a return of 1 counts as accepted; any other value raises
	                // LogCancelledException.
	                if (clgReturnValue != 1) {
	                    throw new LogCancelledException(Message.fmt("tssservices.failedtostarttss", Message.fmt("tssservices.logspeccancelled")));
	                }

	                FtReflection.clearLastException();
	                tli = FtReflection.invokeMethod("getLog",
	                										 clgDlg,
	                										 FtReflection.NilArgs,
	                										 FtReflection.NilCls);                
	                if (FtReflection.invokeExceptionRaised) {
	                    throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                }
	                // The user may have edited the primed values in the dialog, so build, folder
	                // and name are read back from the chosen log; a null for any of them is a
	                // failure.
	                if (tli != null) {
	                    // we must set local vars to values in tli
	                    FtReflection.clearLastException();
	                    log_build = FtReflection.invokeStringMethod("getBuild", tli, FtReflection.NilArgs, FtReflection.NilCls);
	                    if (FtReflection.invokeExceptionRaised || log_build == null) {
	                        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                    }
	                    
	                    FtReflection.clearLastException();
	                    log_folder = FtReflection.invokeStringMethod("getFolder", tli, FtReflection.NilArgs, FtReflection.NilCls);
	                    if (FtReflection.invokeExceptionRaised || log_folder == null) {
	                        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                    }
	                    
	                    FtReflection.clearLastException();
	                    log_name = FtReflection.invokeStringMethod("getName", tli, FtReflection.NilArgs, FtReflection.NilCls);
	                    if (FtReflection.invokeExceptionRaised || log_name == null) {
	                        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	                    }
	                }
				}
			}
			// These fields now hold the values actually used, which close() hands to
			// launchLogViewer.
			logBuild = log_build;
			logFolder = log_folder;
			logName = log_name;

		    String mstlog_dir = null;
		    String mstlog_name = null;
		    
		    // tli is null when the dialog was null or getLog returned null; then both names stay
		    // null and no runtime is built.
		    if (tli != null) {
		        FtReflection.clearLastException();
		        mstlog_dir = FtReflection.invokeStringMethod("getMasterLogFileDir", tli, FtReflection.NilArgs, FtReflection.NilCls);
	            if (FtReflection.invokeExceptionRaised) {
	                throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	            }
	            
	            FtReflection.clearLastException();
		        mstlog_name = FtReflection.invokeStringMethod("getMasterLogFileName", tli, FtReflection.NilArgs, FtReflection.NilCls);
	            if (FtReflection.invokeExceptionRaised) {
	                throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	            }  
		    }
		    
		    // now create the tssRuntime object and initialize it
		    if (scriptSourceUID != null && mstlog_dir != null && mstlog_name != null) {
		        // The argument order must match the five-String constructor of the runtime class:
		        // master log directory, master log name, datastore, script source UID, datapool
		        // path.
		        Object[] rtArgArray = new Object[] {mstlog_dir, mstlog_name, datastore, scriptSourceUID, datastorePath};
				Class[] rtArgTypes = new Class[] {String.class, String.class, String.class, String.class, String.class};			    

				// invokeConstructor
		        FtReflection.clearLastException();
		        tssRuntime = FtReflection.invokeConstructor(tssRuntimeClass, rtArgArray, rtArgTypes);
		        if (FtReflection.invokeExceptionRaised) {
		            throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
		        }
		    }
		    
		    // Covers every path where the UID, directory or name was null, so a standalone open()
		    // never completes without a runtime.
		    if (tssRuntime == null) {
		    	throw new LogException(Message.fmt("tssservices.failedtostarttss", "failed to construct TSSRuntime object"));
		    }
		    
		    // finally, call initialize
		    Object[] initArgArray = new Object[] {null};
		    Object initReturn = null;
		    Class stringClass = String.class;
            // A zero-length String array gives the String[] class object needed to find
            // initialize(String[]); the single null element passes a null array as the argument.
            Class testClass = Array.newInstance(stringClass, 0).getClass();
			Class[] initArgTypes = new Class[] {testClass};		    

		    FtReflection.clearLastException();
		    initReturn = FtReflection.invokeMethod("initialize", tssRuntime, initArgArray, initArgTypes);
		    // initialize returns a Boolean
		    if (FtReflection.invokeExceptionRaised) {
		        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
		    } else if (!(((Boolean)initReturn).booleanValue())) {
		        throw new LogException(Message.fmt("tssservices.failedtostarttss"));
		    }
		}
	}

	/**
	 * Ends the currently active log.
	 */
	public void close() {
		new FtDebug("rational_ft");
		// Outside standalone mode close() does nothing; inside, it needs the runtime that a
		// successful open() created.
		if (standalone) {
			// teardown here
			if (tssRuntime == null)
				throw new LogException(Message.fmt("tssservices.failedtoendtss", "no tssRuntime object"));  

			FtReflection.clearLastException();
		    // The runtime is terminated before the viewer launch; a failure here stops close()
		    // before any viewer starts.
		    FtReflection.invokeMethod("terminate", tssRuntime, FtReflection.NilArgs, FtReflection.NilCls);
		    if (FtReflection.invokeExceptionRaised) {
		        throw new LogException(Message.fmt("tssservices.failedtoendtss", FtReflection.getLastException()));
		    }
		    
		    // Defaults to true when the option cannot be read.
		    boolean bring_up_logviewer = true;	
			try {
			    bring_up_logviewer = OptionManager.getBoolean("rt.bring_up_logviewer");
			} catch (Exception e) {
			    // do nothing, using default initialization of true.
			}
			
			if (bring_up_logviewer) {
		        // Uses tmProject from getScriptSourceUID and the log build, folder and name that
		        // open() stored; a launch failure is ignored.
		        Object[] tsvArgArray = new Object[] {tmProject, logBuild, logFolder, logName};
				Class[] tsvArgTypes = new Class[] {String.class, String.class, String.class, String.class};

		        FtReflection.clearLastException();
		        FtReflection.invokeMethod("launchLogViewer", tssRuntime, tsvArgArray, tsvArgTypes);
			    if (FtReflection.invokeExceptionRaised) {
				    // nothing - let it go - not critical
				    ;
			    }
			}		
		}
	}

	/**
	 * Writes a message to the current log.
	 */
	public void write(int result, int event, String message) throws LogException {
		// setTopResult is given every written result before the message is built and sent.
		setTopResult(result);
		ILogMessage msg = new LogMessageAdapter();
		msg.setResult(result);
		msg.setEvent(event);
		msg.setHeadline(message);
		if (scriptSourceUID != null) msg.setProperty("script_source_uid", scriptSourceUID);
		String sct = RationalTestScript.getTopScriptName(); 
		msg.setProperty("script_name", sct);
		// script_id is added only when a top script is known, e.g. MyScript becomes MyScript.java;
		// script_name is set even when it is null.
		if (sct != null) msg.setProperty("script_id", sct + ".java");
		int lnt = RationalTestScript.getTopScriptLineNumber();
		// The line number is boxed as an Integer; createTSSNamedValues later converts every value
		// with toString.
		msg.setProperty("line_number", new Integer(lnt));
		// logGenericEvent translates the generic names set here, such as script_name and
		// line_number, into the service property names.
		logGenericEvent(msg);
	}

	/**
	 * Writes a message to the current log.
	 */
	public void write(ILogMessage msg) throws LogException {	
	    // A null message is ignored rather than rejected.
	    if (msg == null)
	        return;
		setTopResult(msg.getResult());	
		int event = msg.getEvent();			
		// Codes 0 through 9 are accepted; any other event code raises a LogException before
		// anything is sent.
		switch (event) {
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
		        // TSS needs a script name; supply one when it is missing
		        if (msg.getPropertyValue("script_name") == null) {
		            String tstScr = RationalTestScript.getTopScriptName();
		            if (tstScr == null)
		                tstScr = "";
		            msg.setProperty("script_name", tstScr);
		        }
		        // The UID is present only after open() resolved it.
		        if (scriptSourceUID != null) msg.setProperty("script_source_uid", scriptSourceUID);
		        logGenericEvent(msg);
		        break;
		    default:
		        throw new LogException(Message.fmt("testscriptserviceslog.illegal_event_code", new Integer(msg.getEvent())));
		}
	}
  

	/**
	 * Determines appropriate datastore to use from the
	 * rt.datastore property, if not already set.
	 */	
	String getDataStore() {
		// The rt.datastore option is read only while the field is null or empty. Once a value is
		// found it is kept for later calls, including the baseline path trimming in
		// createMessageWithTSSValues.
		if (datastore == null || datastore.equals("")) {
			datastore = OptionManager.getString("rt.datastore");
		}
		return datastore;
	}

	/**
	 * Returns a DatastoreDefinition object for the specified data store.
	 *
	 * @param datastore the name of the data store for which the <code>testscriptservices.DatastoreDefinition</code>
	 * object is desired
	 * @return the <code>testscriptservices.DatastoreDefinition</code> object representing the data store
	 * argument.
	 */
	DatastoreDefinition getDatastoreDefinition(String datastore) {
		DatastoreDefinition definition;
		// A null name is an error, but a failing lookup is reported as a null definition and left
		// to the caller.
		if (datastore != null) {
			try {
			    definition = DatastoreDefinition.get(datastore); 
			} catch (Exception e) {
			    definition = null;
			}
		} else {
            throw new LogException(Message.fmt("tssservices.failedtostarttss", Message.fmt("testscriptserviceslog.datastore_null")));
		}
		return definition;
	}

	/**
	 * Returns the script source UID of the specified data store definition
	 * and records its project path.
	 *
	 * @param definition  the <code>testscriptservices.DatastoreDefinition</code>
	 * @return the scriptSourceUID associated with the <code>testscriptservices.DatastoreDefinition</code>
	 */
	String getScriptSourceUID(DatastoreDefinition definition) {
		String scriptSourceUID = null;
		// Records tmProject as a side effect even when the method then returns a null UID; both a
		// null definition and a null project path throw.
		if (definition != null) {
			tmProject = definition.getProjectPath();
			if (tmProject != null) {
			    scriptSourceUID = definition.getScriptSourceUID();
			} else {
                throw new LogException(Message.fmt("tssservices.failedtostarttss", Message.fmt("testscriptserviceslog.datastore_definition_null")));
			}
		} else {
            throw new LogException(Message.fmt("tssservices.failedtostarttss", Message.fmt("testscriptserviceslog.datastore_definition_null")));
		}
		return scriptSourceUID;
	}    
	    
	/**
	 * Private helper returning the project datastore path for open(); it needs the repository
	 * server, so it is reached only in standalone mode.
	 */
	private String tmLogin() {
	    String projectDatastorePath = null;
		// Without both a user name and a project the interactive login is used; the password is
		// consulted only by loginEx.
		if (userName == null || project == null) {
			FtReflection.clearLastException();
		    FtReflection.invokeMethod("login", tmRepoServer, FtReflection.NilArgs, FtReflection.NilCls);
		    if (FtReflection.invokeExceptionRaised)
		        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));   
		} else {
		    Object[] loginEx_args = {project, userName, password, new Boolean(true), new Boolean(false)};
		    // loginEx is found by the signature of three Strings and two primitive booleans, so
		    // the Boolean arguments are unboxed to match.
		    Class[] loginEx_types = {String.class, String.class, String.class, boolean.class, boolean.class};
		    
		    FtReflection.clearLastException();
		    FtReflection.invokeMethod("loginEx", tmRepoServer, loginEx_args, loginEx_types);
		    if (FtReflection.invokeExceptionRaised)
		        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
		}
		FtReflection.clearLastException();
		projectDatastorePath = (String) FtReflection.invokeMethod("getProjectDatastorePath",
													 tmRepoServer,
													 FtReflection.NilArgs,
													 FtReflection.NilCls);
	    if (FtReflection.invokeExceptionRaised) {
	        throw new LogException(Message.fmt("tssservices.failedtostarttss", FtReflection.getLastException()));
	    }
		// A null path with no raised exception is reported as a cancelled login.
		if (projectDatastorePath == null) {
		    throw new LogException(Message.fmt("tssservices.failedtostarttss", Message.fmt("tssservices.tm_login_cancelled")));
		}
		return projectDatastorePath;
	}
	
	/**
	 * Delegates to getPathFromTSS, so the result is null when the reflective call fails.
	 */
	public String getLogDirectory() {
		return getPathFromTSS();
	}
	
	/**
	 * Always true for this log type.
	 */
	public boolean viewerKnowsHowToBringUpComparator() {
		return true;
	}

	/**
	 * Writes a static field, so the user name affects every instance's later open().
	 */
	public void setUserName(String aString)
	{
		userName = aString;
	}
	
	public void setPassword(String aString)
	{
		password = aString;
	}

	public void setProject(String aString)
	{
		project = aString;
	}

	/**
	 * Takes effect only when build, folder and name are all non-null at open(); open() then
	 * overwrites it with the value used.
	 */
	public void setLogBuild(String aString)
	{
		logBuild = aString;
	}

	public void setLogFolder(String aString)
	{
		logFolder = aString;
	}
	
	public void setLogName(String aString)
	{
		// Unlike the constructor argument, a value set here keeps its dots.
		logName = aString;
	}
	
	private String toString(ILogMessage message) {
		// Builds a single-line description from the result and event codes, the headline, and the
		// property vector's own string form.
		StringBuffer fooBuf = new StringBuffer("TestScriptServicesLog -");
		fooBuf.append(" result code: " + Integer.toString(message.getResult()));
		fooBuf.append(" event code: " + Integer.toString(message.getEvent()));
		fooBuf.append(" headline: " + message.getHeadline());
		fooBuf.append(" details: " + message.getProperties());
		return fooBuf.toString();
	}

	//
	// map between ILogMessage result codes and TSS result constants
	private short convertResult(int result) {
		// Maps generic result codes to service codes: 0 to fail, 1 to pass, 2 to warning, and 3 or
		// any other value to informational, so an unknown 7 is logged as informational.
		short trString = 0;
		switch(result) { 
			case 0 :
			    trString = tssConstants[TMS_LOG_EVENT_RESULT_FAIL];
			    break;
			case 1 :
			    trString = tssConstants[TMS_LOG_EVENT_RESULT_PASS];
			    break;
			case 2 :
			    trString = tssConstants[TMS_LOG_EVENT_RESULT_WARNING];
			    break;
			case 3 :
			    trString = tssConstants[TMS_LOG_EVENT_RESULT_INFORMATIONAL];
			    break;
			default:
        	    trString = tssConstants[TMS_LOG_EVENT_RESULT_INFORMATIONAL]; 
        	}
		return trString;
	}

	//
	// map between ILogMessage event types and TSS event constants
	private short convertEvent(int event) {
		// Event codes map to service event types case by case, with no case for 5; 5 and any code
		// above 9 become the log message type.
		switch(event) {
			case 0 :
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
			default:
        		return tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE];
		}

	}

	//
	// utility method to change names of properties
	private void changePropertyName(String oldName, String newName, ILogMessage msg) {
		// Renames only the first property with the old name and leaves any later duplicates alone;
		// a message without properties is left unchanged.
		Vector details = msg.getProperties();

		if(details == null) {
			return;
		}
		
		int count = details.size();
		for (int i=0; i < count; i++) {
			LogMessageProperty foo = (LogMessageProperty) details.elementAt(i);
			if(foo.getName().equals(oldName)) {
				foo.setName(newName);
				break;
			}
		}
	
	}

	//
	// utility method to get value of a property
	private String getPropertyValue(String propName, ILogMessage msg) {
		// Returns the first matching value cast to String, so a non-String value raises
		// ClassCastException; returns null when the name is absent or the message has no
		// properties.
		Vector details = msg.getProperties();

		if(details == null) {
			return null;
		}
		
		int count = details.size();
		for (int i=0; i < count; i++) {
			LogMessageProperty foo = (LogMessageProperty) details.elementAt(i);
			if(foo.getName().equals(propName)) {
				return (String) foo.getValue();
			}
		}
		
		return null;
	}
	
	//
	// utility method to change value of properties
	private void changePropertyValue(String propName, String propValue, ILogMessage msg) {
		// Changes only the first property with that name and adds nothing when the name is
		// missing.
		Vector details = msg.getProperties();

		if(details == null) {
			return;
		}
		
		int count = details.size();
		for (int i=0; i < count; i++) {
			LogMessageProperty foo = (LogMessageProperty) details.elementAt(i);
			if(foo.getName().equals(propName)) {
				foo.setValue(propValue);
				break;
			}
		}
	
	}
	//
	// utility method to create an array of TSSNamedValues
	// from a vector of LogMessageProperties
	private Object createTSSNamedValues(Vector details) {
		// A null vector gives null and an empty one gives a zero-length array; the result is also
		// null when the named value class cannot be loaded.
		if(details == null) {
			return null;
		}
		
		int count = details.size();
		Class tssNamedValueClass = getTSSNamedValueClass();
		if(tssNamedValueClass == null)
			return null;
			
		Object array = Array.newInstance(tssNamedValueClass, count);
		if(array == null)
			return null;
		
		for (int i=0; i < count; i++) {
			LogMessageProperty foo = (LogMessageProperty) details.elementAt(i);
			// Each element is created with the no-argument constructor and then filled through its
			// public name and value fields.
			Array.set(array, i, FtReflection.invokeConstructor(tssNamedValueClass, FtReflection.NilArgs, FtReflection.NilCls));
			try {
			    tssNamedValueClass.getField("name").set(Array.get(array, i), foo.getName());
			    // The value is stored via toString, so an Integer line number 42 is sent as "42";
			    // a null value or a missing field raises a LogException carrying the reflective
			    // error text.
			    tssNamedValueClass.getField("value").set(Array.get(array, i), foo.getValue().toString());
			} catch (Exception e) {
				throw new LogException(Message.fmt("testscriptserviceslog.create_tssnamedvalues_failed", e.getMessage()));
			}
		}
		
		return array;
	}	

	//
	// build a new message carrying the TSS event, result and property names
	// for the given message
	private ILogMessage createMessageWithTSSValues(ILogMessage msg) {
		// The copy starts with the converted result and the original headline; each event case
		// below then sets the service event code, renames the generic properties and usually
		// clears the headline.
		LogMessageAdapter newMsg = new LogMessageAdapter();
		newMsg.setResult(convertResult(msg.getResult()));
		newMsg.setHeadline(msg.getHeadline());

		// copyProperties also replaces tabs in string values before any renaming.
		copyProperties(newMsg, msg);
	
		switch(msg.getEvent()) {
			case 0 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_START]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    // Both script_name and name map to the same service name here, and
			    // changePropertyName renames only the first match of each.
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("additional_info", TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, newMsg);
			    newMsg.setHeadline(null);
			    break;
			case 1 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_SCRIPT_END]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("additional_info", TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, newMsg);
			    newMsg.setHeadline(null);
			    break;
			case 2 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_VERIFICATION_POINT]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_VP_NAME, newMsg);
			    changePropertyName("vp_type", TestScriptServicesLog.PROP_TSS_VP_TYPE, newMsg);
			    // Type mapping: a missing type or object_data becomes the object data code,
			    // object_property becomes the object properties code, and any other value also
			    // becomes the object data code.
			    String vptype = (String) newMsg.getPropertyValue(TestScriptServicesLog.PROP_TSS_VP_TYPE);
			    if(vptype != null && !vptype.equals("object_data")) {
					if (vptype.equals("object_property")) {
					   	changePropertyValue(TestScriptServicesLog.PROP_TSS_VP_TYPE, TMS_VP_TYPE_OBJECT_PROPERTIES, newMsg);
					} else {
					    changePropertyValue(TestScriptServicesLog.PROP_TSS_VP_TYPE, TMS_VP_TYPE_OBJECT_DATA, newMsg);
					}		
			    } else {
					// When the type property is absent, changePropertyValue finds nothing to
					// change, so no type is added.
					changePropertyValue(TestScriptServicesLog.PROP_TSS_VP_TYPE, TMS_VP_TYPE_OBJECT_DATA, newMsg);
			    }
			    changePropertyName("baseline",TestScriptServicesLog.PROP_TSS_MASTER_RESULTS, newMsg);
			    new FtDebug("rational_ft");

				// Reads the renamed baseline entry through the private helper rather than through
				// the message's own getPropertyValue.
				String masterString = this.getPropertyValue(TestScriptServicesLog.PROP_TSS_MASTER_RESULTS,
					newMsg);

				String localDatastore = getDataStore();

				// make the baseline path relative to the datastore
				if (masterString != null && masterString.startsWith(localDatastore))	{
					// Strips the datastore prefix and one following separator. With datastore /ds
					// and baseline /ds/vp/base, the length 3 points at the separator, becomes 4,
					// and the stored value is vp/base.
					int dsLenWPossibleFilesep = localDatastore.length();
					if (dsLenWPossibleFilesep < masterString.length()
							&& (masterString.charAt(dsLenWPossibleFilesep)) == File.separatorChar) {
						dsLenWPossibleFilesep++;
					}
					changePropertyValue(TestScriptServicesLog.PROP_TSS_MASTER_RESULTS,
						masterString.substring(dsLenWPossibleFilesep), newMsg);
				}
			    changePropertyName("expected", TestScriptServicesLog.PROP_TSS_BASELINE_RESULTS, newMsg);
			    changePropertyName("actual", TestScriptServicesLog.PROP_TSS_ACTUAL_RESULTS, newMsg);
			    // On any result other than fail (0), the headline moves into the additional info
			    // property and is cleared; a failing verification point keeps its headline.
			    if(msg.getResult() != 0) {
					// the headline goes to TSS as additional info
					newMsg.setProperty( new LogMessageProperty(TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, msg.getHeadline()));
					newMsg.setHeadline(null);
				}
			    break;
			case 3 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_CALL_SCRIPT]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    // For call-script events the called script's name is sent as the call script name.
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_CALL_SCRIPT_NAME, newMsg);
			    newMsg.setHeadline(null);
			    break;
			case 4 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_APPLICATION_START]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_APPLICATION_START_NAME, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    // The headline is carried as additional info because the headline field itself is
			    // cleared just after.
			    newMsg.setProperty( new LogMessageProperty(TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, msg.getHeadline()));
			    newMsg.setHeadline(null);
			    break;
			case 6 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_TIMER_START]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_TIMER_START_NAME, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    newMsg.setProperty( new LogMessageProperty(TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, msg.getHeadline()));
			    newMsg.setHeadline(null);
			    break;
			case 7 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_TIMER_END]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("name", TestScriptServicesLog.PROP_TSS_TIMER_END_NAME, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    changePropertyName("additional_info", TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, newMsg);
			    newMsg.setHeadline(null);
			    break;
			
			case 8 :
			    // Configuration events keep their headline and their generic property names.
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_CONFIGURATION]);
			    break;
					
			case 9 :
			    newMsg.setEvent(tssConstants[TMS_LOG_EVENT_TYPE_LOGMESSAGE]);
			    changePropertyName("script_source_uid", TestScriptServicesLog.PROP_TSS_SCRIPT_SOURCE_UID, newMsg);
			    changePropertyName("script_id", TestScriptServicesLog.PROP_TSS_SCRIPT_ID, newMsg);
			    changePropertyName("script_name", TestScriptServicesLog.PROP_TSS_SCRIPT_NAME, newMsg);
			    changePropertyName("line_number", TestScriptServicesLog.PROP_TSS_SCRIPT_LINE_NUMBER, newMsg);
			    changePropertyName("additional_info", TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, newMsg);
			    // This adds the headline under the same name that additional_info was just renamed
			    // to.
			    newMsg.setProperty( new LogMessageProperty(TestScriptServicesLog.PROP_TSS_ADDITIONAL_INFO, msg.getHeadline()));

                changePropertyName("exception_name",TestScriptServicesLog.PROP_TSS_EXCEPTION_NAME, newMsg);
			    changePropertyName("exception_message",TestScriptServicesLog.PROP_TSS_EXCEPTION_MESSAGE, newMsg);
			    changePropertyName("exception_stack",TestScriptServicesLog.PROP_TSS_EXCEPTION_STACK, newMsg);
			    changePropertyName("exception_context",TestScriptServicesLog.PROP_TSS_EXCEPTION_CONTEXT, newMsg);
	    
			    break;
			default:
				// Any other code, including 5, sets no event, so the copy carries only the
				// converted result, the headline and the copied properties.
				break;
		}

		return newMsg;
	}

	//
	// copy properties from the event (msg) to the
	// LogMessageAdapter, replacing tabs in string values
	private void copyProperties(LogMessageAdapter newMsg,ILogMessage msg) {
		// Only string values are rewritten; a non-String value makes the cast fail, the exception
		// is swallowed, and the property is copied unchanged.
		FtDebug debug = new FtDebug("rational_ft");
		Vector details = msg.getProperties();

		if(details == null) {
			return;
		}
		
		int count = details.size();
		for (int i = 0; i < count; i++) {
			LogMessageProperty xprp;
			LogMessageProperty prp = (LogMessageProperty) details.elementAt(i);
			// xprp is the same object as prp, so the tab-free value set on prp is the one newMsg
			// receives.
			xprp = prp;
			try { 
				String pval = (String) prp.getValue(); 
				if ( pval != null)
					prp.setValue(stripBadChars(pval,debug));
			} catch(Exception e) { }
			newMsg.setProperty(xprp);
			
		}
	}

	//
	// replace tab characters in strings with line breaks
	private String stripBadChars(String inVal, FtDebug debug) {
		// Each tab becomes a line break, except a tab at the start of the remaining text, which is
		// dropped: a\tb gives a\nb, \tb gives b, and a\t\tb gives a\nb.
		int indx;
		String rtString = "";
		String tString = inVal;

		for(indx = tString.indexOf("\t"); indx >= 0; indx = tString.indexOf("\t")) {
			if(indx > 0) {
				rtString = rtString.concat(tString.substring(0,indx));
				rtString = rtString.concat("\n");
			}

			tString = tString.substring(indx+1);
		}

		rtString = rtString.concat(tString);
		return rtString;
	}

	//
	// tie up loose ends and log generic event using reflection
	private void logGenericEvent(ILogMessage msg) {
		// Every write path ends here; the message is converted first so the service receives its
		// own event, result and property names.
		ILogMessage tMsg;
			
		tMsg = createMessageWithTSSValues(msg);
		
		try {
			// Category and failure reason are always the cached robot and none constants; only
			// event, result, headline and properties vary per message.
			Object[] tssLogEventArgArray = {new Short(tssConstants[TMS_LOG_EVENT_CATEGORY_ROBOT]),
											new Short((short)tMsg.getEvent()),
											new Short((short)tMsg.getResult()),
											new Short(tssConstants[TMS_LOG_EVENT_FAILURE_REASON_NONE]),
											tMsg.getHeadline(),
											createTSSNamedValues(tMsg.getProperties())
										}; 
			// The last parameter type is the TSSNamedValue array class, so the reflective lookup
			// matches genericLogEvent's signature.
			Class[] tssLogEventTypeArray = {short.class, short.class, short.class, short.class, String.class, getArrayOfTSSNamedValuesClass()};
		
			Object rtObject = FtReflection.invokeStaticMethod("genericLogEvent",
								 tssInternalClass,
								 tssLogEventArgArray,
								 tssLogEventTypeArray);


			// A null return is treated as failure; this exception is caught just below and
			// rewrapped with both the original and the converted event codes.
			if(rtObject == null)
				throw new LogException(Message.fmt("testscriptserviceslog.invoke_method_failed", FtReflection.getLastException().getMessage()));
		}
		catch (Exception e) {
			throw new LogException(Message.fmt("testscriptserviceslog.log_generic_failed", new Integer(msg.getEvent()), new Integer(tMsg.getEvent()), e.getMessage()));
		}
	}

	//
	// invoke TSSMeasure object methods using reflection
	private void callTSSTimerStart(String name) {
		// Does nothing when the measure class was not loaded; otherwise a raised exception becomes
		// a LogException naming the timer.
		if(tssMeasureClass == null)
			return;

		Object[] tssTimerStartArgArray = {name}; 

		Class[] tssTimerStartArgs = {String.class};
		
		FtReflection.clearLastException();
		FtReflection.invokeStaticMethod("timerStart",
								 		 tssMeasureClass,
								 		 tssTimerStartArgArray,
								 		 tssTimerStartArgs);
								 		 
		if (FtReflection.invokeExceptionRaised) { 
			throw new LogException(Message.fmt("testscriptserviceslog.invoke_starttimer_failed", name, FtReflection.getLastException().getMessage()));
		}
	}

	/**
	 * Counterpart of callTSSTimerStart that calls timerStop, with the same no-op and failure
	 * rules.
	 */
	private void callTSSTimerStop(String name) {
		if(tssMeasureClass == null)
			return;

		Object[] tssTimerStopArgArray = {name}; 

		Class[] tssTimerStopArgs = {String.class};
		
		FtReflection.clearLastException();
		FtReflection.invokeStaticMethod("timerStop",
								 		 tssMeasureClass,
								 		 tssTimerStopArgArray,
								 		 tssTimerStopArgs);
								 		 
		if (FtReflection.invokeExceptionRaised) { 
			throw new LogException(Message.fmt("testscriptserviceslog.invoke_stoptimer_failed", name, FtReflection.getLastException().getMessage()));
		}
	}

	/**
	 * Passes the fixed long argument 2 to the static getPath; a null result is logged as an error
	 * and null is returned instead of throwing.
	 */
	private String getPathFromTSS() {
		Object[] tssGetPathArgArray = {new Long(2L)}; 

		Class[] tssGetPathTypeArray = {long.class};
		Object rtObject = FtReflection.invokeStaticMethod("getPath",
								 		 tssUtilityClass,
								 		 tssGetPathArgArray,
								 		 tssGetPathTypeArray);
		if(rtObject == null) {
			new FtDebug("rational_ft").error(Message.fmt("tsslog.getpathfailed", FtReflection.getLastException().getMessage()));
            return null;
		}

		return (String) rtObject;
	}

	/**
	 * Loads the named value class once per instance through the shared loader; while the class is
	 * missing, each call returns null and the load is retried on the next call.
	 */
	private Class getTSSNamedValueClass() { 
		if (this.tssNamedValueClass == null) {
			try {
				this.tssNamedValueClass = TestScriptServicesLog.classLoader.loadClass(TestScriptServicesLog.TSSNAMEDVALUE);
			} catch (ClassNotFoundException e) {
				// class not available
				return null;
			}
		}
		
		return this.tssNamedValueClass;
	}

	private Class getArrayOfTSSNamedValuesClass() {
		if (this.arrayOfTSSNamedValues == null) {
			Class tssNamedValueClass = getTSSNamedValueClass();
			if (tssNamedValueClass == null)
				return null;
			// A zero-length array instance gives the array class for the element class; the result
			// is cached for later genericLogEvent lookups.
			this.arrayOfTSSNamedValues = Array.newInstance(tssNamedValueClass, 0).getClass();
		}
		
		return this.arrayOfTSSNamedValues;
	}


}
