/*
 * Runs one compiled test script, chosen by class name, with a list of arguments and an iteration
 * count, and records the run in a playback log. run() first resolves the log format and, when
 * session host, port and id are all set, connects a TestScriptServices session and registers it
 * with the service broker. It then checks the login and log settings, opens the log, shows the
 * playback monitor and initializes the adapter. Next it loads the script class through the
 * datastore's playback class loader, constructs the script reflectively and calls its runMain
 * while hotkeys can stop or pause it. Log, session, monitor and connection fields are static, so
 * every instance shares them. Configure them before calling run(); closeMessageLog clears the log
 * and session at the end of each run.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.HTMLLog;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.LogAdapter;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.NullLog;
import com.bravoria.test.ft.services.PlaybackMonitor;
import com.bravoria.test.ft.services.PlaybackMonitorAdapter;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestScriptServices;
import com.bravoria.test.ft.services.TestScriptServicesLog;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.HotKeyListener;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.util.Vector;

public class ScriptPlayback extends ScriptBase implements ICmdLineObject {
	/**
	 * Created lazily by addArg or addArgs with an initial capacity of 5; null means no arguments,
	 * which getArgs turns into an empty array.
	 */
	Vector args = null;
	/**
	 * Stays 0 when the no-argument constructor is used; the script-only and script-plus-args
	 * constructors pass 1.
	 */
	int iterationCount = 0;

	/**
	 * Static, and rewritten during a run: run() sets it from getLogType, a TSS connection forces
	 * "TestManager", and openMessageLog may fall back to "html". closeMessageLog reads it later to
	 * decide whether to notify the IDE.
	 */
	private static String logType = null;

	/**
	 * Shared by all instances; openMessageLog does nothing while it is non-null, and
	 * closeMessageLog closes it and sets it back to null.
	 */
	protected static ILog log = null;
	private static String logName = null;
	private static String logBuild = null;
	private static String logFolder = null;
	/**
	 * A TSS connection is attempted only when the host is non-null and both the port and the id
	 * are nonzero.
	 */
	private static String sessionHost = null;
	private static int sessionPort = 0;
	private static int sessionId = 0;
	private static String userName = null;
	private static String password = null;
	private static String project = null;

	// Add ability to execute script from a different project directory
	private String projectPath = null;  // location of project to execute script from

    // Ability to intercept abnormal script termination i.e. dialog open or
    // runtime exceptions, etc.
    protected static PlaybackMonitorAdapter playbackMonitor = null;

	/**
	 * Non-null only after a successful connect; closeMessageLog disconnects it and clears it, so
	 * each run connects again.
	 */
	private static TestScriptServices tss = null;
	
	// Cached class lookups
	static Class cachedDownloadFilesClass;
	/**
	 * Filled on first use by Class.forName. A missing class becomes a NoClassDefFoundError, and
	 * only the class name is used, as a service broker key.
	 */
	static Class cachedScriptCountProviderClass;
	static Class cachedPlaybackMonitorAdapterClass;
	static Class cachedPlaybackMonitorClass;
	
	/**
	 * Replaced in run() by a debug channel with a different category once the script class has
	 * loaded, so later messages from every instance go there.
	 */
	static private FtDebug debug = new FtDebug("rational_ft_impl");
	/**
	 * Non-null only while run() is playing a script; it is cleared in a finally block after the
	 * player ends.
	 */
	private static LowLevelPlayer lowlevelPlayer = null;

	// hotkeys
	private static int stop_playback_hotkey = 0;
	private static int pause_playback_hotkey = 0;
	static {
		// default values are F11/F12
		stop_playback_hotkey = getIntProp(
			"rational.test.ft.script.playback.stop.hotkey",
			(OperatingSystem.isWindows() ? 0x7a : 65480));
		// getIntProp keeps the platform default when the install option is missing or cannot be
		// read as an integer.
		pause_playback_hotkey = getIntProp(
			"rational.test.ft.script.playback.pause.hotkey",
			(OperatingSystem.isWindows() ? 0x7b : 65481));

	}

	/**
	 * Both launcher strings are passed as they are to AdapterInitialize at each run.
	 */
	private static String launcher_mode = null;
	private static String launcher_mode_args = null;

	/**
	 * Leaves the script unset; run() returns at once until a script name is supplied.
	 */
	public ScriptPlayback() {
	}

	// Construction sets the script field.
	public ScriptPlayback(String script) {
		this(script, null);
	}

	// Construction sets the script and arguments.
	public ScriptPlayback(String script, Object[] args) {
		// Defaults to one iteration.
		this(script, args, 1);
	}

	// Construction sets the script, arguments, and iterations.
	public ScriptPlayback(String script, Object[] args, int iterationCount) {
		setScript(script);
		// addArgs ignores a null or empty array, so args stays null when no arguments are given.
		addArgs(args);
		this.iterationCount = iterationCount;
	}	
	
	/** Get the playback log used by this class.
	 */
	public static ILog getLog() {
		return log;
	}

	/** 
	 * Set a playback log for this class. 
	 */
	public static void setLog(ILog log) {
		ScriptPlayback.log = log;
	}

	/**
	 * Get an integer property with checking to avoid integer format exceptions.
	 * @param prop
	 * @param defaultValue
	 */
	private static int getIntProp(String prop, int defaultValue) {
		// If the option lookup throws, the default is kept and a warning names the property.
		int result = defaultValue;
		try {
			result = FtInstallOptions.getIntOption(prop, defaultValue);
		} catch (Exception e) {
			debug.warning("Invalid install option for " + prop);
		}
		return result;
	}

	
	/** Get the playback log used by this class. If no log exists a log will
	 * be created based on the properties set for this class.
	 */
	public ILog getLog(boolean openIfNeeded) {
		// Can still return null: openMessageLog returns early without a log when a TSS connection
		// is required and fails.
		if (log == null && openIfNeeded)
			openMessageLog();
		return log;
	}

    /**
     * 
     * Get the playback monitor being used for this class.
     * 
     */
    public static IPlaybackMonitor getPlaybackMonitor() {
        // Creates a plain PlaybackMonitorAdapter on demand; createPlaybackMonitor later replaces
        // an object of exactly that class with a full PlaybackMonitor.
        if (playbackMonitor == null) {
            playbackMonitor = new PlaybackMonitorAdapter();
        }
        return playbackMonitor;
    }

    /**
     * get the playback monitor class.
     */ 
    public static IPlaybackMonitorDisplay getPlaybackMonitorDisplay() {
        // Uses the same static field as getPlaybackMonitor, so both methods hand out one shared
        // object.
        if (playbackMonitor == null) {
            playbackMonitor = new PlaybackMonitorAdapter();
        }
        return playbackMonitor;
    }
	/**
	 * Session values are static, so they apply to every instance and persist across runs until
	 * they are set again.
	 */
	public static void setSessionHost(String sessionHost) {
		ScriptPlayback.sessionHost = sessionHost;
	}

	public static String getSessionHost() {
		return sessionHost;
	}

	public static void setSessionPort(int sessionPort) {
		ScriptPlayback.sessionPort = sessionPort;
	}

	public static int getSessionPort() {
		return sessionPort;
	}

	public static void setSessionId(int sessionId) {
		ScriptPlayback.sessionId = sessionId;
	}

	public static int getSessionId() {
		return sessionId;
	}

	/**
	 * validateInput requires userName and project to be both set or both null.
	 */
	public static void setUserName(String userName) {
		ScriptPlayback.userName = userName;
	}

	public static void setPassword(String password) {
		ScriptPlayback.password = password;
	}

	public static void setProject(String project) {
		ScriptPlayback.project = project;
	}

	/**
	 * For a TestManager log, logBuild, logFolder and logName must be all set or all null. For
	 * file-based logs, logFolder and logName together form the log directory.
	 */
	public static void setLogBuild(String logBuild) {
		ScriptPlayback.logBuild = logBuild;
	}

	public static void setLogFolder(String logFolder) {
		ScriptPlayback.logFolder = logFolder;
	}

	public static void setLogName(String logName) {
		ScriptPlayback.logName = logName;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getPassword() {
		return password;
	}

	public static String getProject() {
		return project;
	}

	public static String getLogBuild() {
		return logBuild;
	}

	public static String getLogFolder() {
		return logFolder;
	}

	public static String getLogName() {
		return logName;
	}

	// Add an object to the array of arguments passed to the script
	// when it is run.
	public void addArg(Object arg) {
		// Duplicates and null elements are kept; arguments go to runMain in the order they were
		// added.
		if (args == null)
			args = new Vector(5);
		args.addElement(arg);
	}

	// Add an array of objects to the array of arguments passed to the
	// script when it is run.
	public void addArgs(Object[] moreArgs) {
		// Elements are appended after any arguments already present, keeping their array order.
		if (moreArgs == null || moreArgs.length == 0)
			return;
		if (args == null)
			args = new Vector(5);
		for (int n = 0, lth = moreArgs.length; n < lth; n++)
			args.addElement(moreArgs[n]);
	}

	// Return an array of objects which are the current set of arguments
	// passed to the script.
	public Object[] getArgs() {
		// Builds a new array, so changing it does not change args; the element objects themselves
		// are shared.
		int lth = (args == null) ? 0 : args.size();
		Object[] array = new Object[lth];
		for (int n = 0; n < lth; n++)
			array[n] = args.elementAt(n);
		return array;
	}

	// Specify the number of times to run the script.
	public void setIterationCount(int i) {
		iterationCount = i;
	}

	// Return the number of times the script will be run.
	public int getIterationCount() {
		// Values below -1 become 1, while -1 and 0 pass through unchanged; for example, -5 gives 1
		// and -1 gives -1.
		if (iterationCount < -1)
			return 1;
		else
			return iterationCount;
	}

	// Allow the user to specify the path to the project where the script resides
	public void setProjectPath(String path) {
		// Passed to the datastore definition when the playback class loader is resolved in run().
		this.projectPath = path;
	}
	public String getProjectPath() {
		return this.projectPath;
	}

	// Start playing the script.
	// Open the log file.
	public void run() throws ScriptPlaybackException {
		// Nothing happens for a null or empty script name: no log is opened and no session is
		// connected.
		if (script == null || script.length() == 0)
			return;

		// Log formats other than the built-in ones need the standard
		// log type extension appended first.
		logType = getLogType();

		// Any format outside the five built-in names gets the log type extension appended. That
		// includes "xml", which the next check also treats specially.
		if (logType != null
			&& !logType.equalsIgnoreCase("html")
			&& !logType.equalsIgnoreCase("none")
			&& !logType.equalsIgnoreCase("text")
			&& !logType.equalsIgnoreCase("TPTP")
			&& !logType.equalsIgnoreCase("TestManager")) {
	    	LogExtensionUtil.appendLogTypeExtension();
		}
		
		// HTML and XML logs need enableJavaApplet to succeed. On failure the run ends before any
		// log is opened, and an error dialog appears only when the interactive option is on.
		if((logType != null) && ((logType.equalsIgnoreCase("html") || logType.equalsIgnoreCase("xml")))) {
				try {
					enableJavaApplet();
				} catch (Exception e) {
					//	Display the message if RT is running in interactive mode
					if (OptionManager.getBoolean("rt.interactive")) {
						String[] messageArr = new String[] { Message.fmt("scriptplayback.playback_stopped", e.getMessage())};
						MessageDialog.show(null, messageArr, Message.fmt("scriptplayback.error_title"), 1, 3, null);
					} else if (FtDebug.DEBUG) {
						debug.warning("Error enabling Java applet: " + e);
					}
					return;
				}
		}

		// Playing back from within the TSS IDE
		if (sessionHost != null && sessionPort != 0 && sessionId != 0) {
			if (tss == null) {
				try {
					tss = new TestScriptServices();
					if (!tss.connect(sessionHost, sessionPort, sessionId)) {
						if (FtDebug.DEBUG)
							debug.warning(
								"TSSSession.connect("
									+ sessionHost
									+ ","
									+ sessionPort
									+ ","
									+ sessionId
									+ ") call failed");
						tss = null;
					}
				} catch (Exception e) {
					if (FtDebug.DEBUG)
						debug.warning(
							"Exception connecting to TSS session: " + e);
					tss = null;
				}

				// A failed connect or an exception ends run() silently, before validation or
				// logging.
				if (tss == null)
					return;

				com.bravoria.test.util.IServiceBroker serviceBroker =
					com
						.rational
						.test
						.util
						.ServiceBroker
						.getServiceBroker();
				// The same cached lookups are used in openMessageLog, so whichever method runs
				// first fills the cache.
				Class<?> cl = cachedDownloadFilesClass;
				if (cl == null) {
					try {
						cl = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
					} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }		
					cachedDownloadFilesClass = cl;
				}
				// The one session object is registered under both the download-files and
				// script-count service names.
				serviceBroker.provideService(cl.getName(), tss);

				com.bravoria.test.util.IServiceBroker scriptCountBroker =
					com.bravoria.test.util.ServiceBroker.getServiceBroker();
				cl = cachedScriptCountProviderClass;
				if (cl == null) {
					try {
						cl = Class.forName("com.bravoria.test.ft.services.ITSSScriptCountProvider");
					} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }					
					cachedScriptCountProviderClass = cl;
				}				
				scriptCountBroker.provideService(cl.getName(), tss);
				// A connected session always forces the TestManager log, whatever format was
				// configured.
				logType = "TestManager";
			}
		}
		try {		
			// A ScriptPlaybackException here still reaches the outer finally, so closeMessageLog
			// disconnects any session that was just opened.
			validateInput(logType);
			openMessageLog();
			
			// When logged in to TestManager outside of a TSS log, set the
			// TSS datapool directory context.
			if (!logType.equals("TestManager")) {
				TestManager tm = TestManager.getInstance();
				if (tm.isLoggedInEx()) 
				tm.setTSSDatapoolDirContext();
			}
						
			// The monitor is created after the log is open and before the script class is loaded.
			createPlaybackMonitor();

			rational_ft_impl.checkSystemValuesEffectingScriptPlayback();
			
			// Defaults to false, so test domain implementations stay in place unless the option is
			// enabled.
			if (FtInstallOptions.getBooleanOption(
				"rational.test.ft.testability.allow_testing",
				false)) {
				TestContext.getRunningTestContext().removeTestDomainImplementations();
			}				

			AdapterInitialize ai =
				new AdapterInitialize(getLauncher_mode(), getLauncher_modeArgs());

			// Initialization failures are only traced and playback continues; uninitialize still
			// runs in the finally block below.
			try {
				ai.initialize();
			} catch (Exception e) {
				debug.stackTrace("Error in initializing adapter", e, 0);
			}

			// The playback class loader is resolved for the project path.
			ClassLoader classloader = null;
			// The class loader comes from the datastore definition, so projectPath can point at a
			// different project's compiled scripts.
			DatastoreDefinition d =
				DatastoreDefinition.get(rational_ft_impl.getDatastore());
			classloader = d.getPlaybackClassLoader(projectPath);
			
			Class scriptclass = null;
			try {
				// A missing class is written to the now-open log and rethrown as
				// ScriptPlaybackException; the outer finally closes the log.
				scriptclass = classloader.loadClass(script);
			} catch (ClassNotFoundException ex1) {
				String msg;
				msg = Message.fmt("scriptplayback.load_script_failed",script, ex1);
				logScriptPlaybackException(msg, ex1, Message.fmt(
								"scriptplayback.load_script_failed",
								script,
								ex1.getClass()));
				throw new ScriptPlaybackException(msg);
			}
			debug = new FtDebug("rational_ft");

			Object scriptobject = null;
			try {
				// Needs a public no-argument constructor. Any Throwable, including errors from
				// static initializers, is logged and turned into a ScriptPlaybackException.
				scriptobject = (Object) FtReflection.invokeConstructorExt(scriptclass,
									FtReflection.NilArgs,
									FtReflection.NilCls);
			} catch (Throwable th) {
				debug.stackTrace(
					"Constructing script: " + script, th, 0);
				String msg;
				msg = Message.fmt("scriptplayback.construct_script_failed", script, th);
				logScriptPlaybackException(msg, th, Message.fmt(
								"scriptplayback.construct_script_failed",
								script,
								th.getClass()));
				throw new ScriptPlaybackException(msg);
			}

			// Low level player listening for the stop and pause hotkeys
			// while the script runs.
			lowlevelPlayer = new LowLevelPlayer();
			// The listener keeps the current thread so the stop hotkey can interrupt the playback
			// if the script does not end by itself.
			try {
				ScriptPlaybackHotKeyListener hotKeyListener = new ScriptPlaybackHotKeyListener();
				hotKeyListener.setScriptPlaybackThread(Thread.currentThread());
				lowlevelPlayer.setHotKeyListener(hotKeyListener);
				// Uses the static hotkey codes read once when the class loads.
				lowlevelPlayer.setHotKeys(stop_playback_hotkey, pause_playback_hotkey);
				lowlevelPlayer.start();
				try {
					// runScript catches every failure, so stopping the monitor and setting its
					// description still happen when runMain throws.
					runScript(scriptobject, getArgs(), getIterationCount());
					
					// Stop the playback monitor at the end of the run and
					// bring it to the front.
					this.getPlaybackMonitor().stop();
					playbackMonitor.toFront();
					
					// The "starting log viewer" description is shown only when no TSS session is
					// active.
					if (tss == null) {
						playbackMonitor.setDescription(
						0,
						Message.fmt("scriptplayback.monitor.startinglogviewer"));
					}
				} finally {
					// Cleanup order: end the player, clear it, uninitialize the adapter, then
					// close the log and session in the outermost finally.
					lowlevelPlayer.end();
				}
			} finally {
				lowlevelPlayer = null;
				ai.uninitialize();
			}
		} finally {
			closeMessageLog();
		}
	}

	public static TestScriptServices getTss() {
		return ScriptPlayback.tss;
	}
	
	// Run a script (an object instance of class) by passing an array of objects
	// as argumets to the primary script function "runMain".
	public void runScript(
		Object scriptobject,
		Object[] args,
		int iterationCount) {
		// A null array is replaced so the reflective signature and call still have a valid array.
		if (args == null)
			args = new Object[0];
		// The signature uses the array's runtime class; from run() it is a plain Object[], so the
		// lookup is runMain(Object[], int).
		Class[] sig = { args.getClass(), Integer.TYPE };
		Object[] argums = { args, new Integer(iterationCount)};

		try {
			FtReflection.invokeMethodExt("runMain", scriptobject, argums, sig);
		} catch (Throwable th) {
			// Failures are not rethrown: the message goes to debug and stderr, and for an
			// InvocationTargetException the script's own exception is printed with its stack
			// trace.
			String msg = Message.fmt("scriptplayback.invoke_runmethod_failed",scriptobject.getClass().getName(), th);
			debug.error(msg);
			debug.stackTrace(msg, th, 0);
			System.err.println(msg);
			if (th instanceof java.lang.reflect.InvocationTargetException) {
				Throwable eTarget = ((java.lang.reflect.InvocationTargetException)th).getTargetException();
				System.err.println(eTarget);
				eTarget.printStackTrace();
				
			}			
		}
	}

	/**
	 * 
	 * Get the configured log type.
	 */
	private String getLogType() {
		String logType;
		try {
			// Falls back to "html" when TestManager is requested but not installed, when TPTP is
			// requested but its log class will not load, or when reading the option throws.
			// Because of these fallbacks the result is never null.
			logType = OptionManager.getString("rt.log_format");

			if (logType.equalsIgnoreCase("TestManager")
				&& !TestManager.isTestManagerInstalled())
				logType = "html";
	
			else if (logType.equalsIgnoreCase("TPTP") && !isHyadesAvailable())
				logType = "html";
		} catch (Exception e) {
			logType = "html";
		}
		return logType;
	}
	
	/**
	 * 
	 * Does the Hyades plugin exist.
	 */
	private boolean isHyadesAvailable() {
		try {
			// Availability depends only on whether ExecutionHistoryLog can be loaded; any
			// Throwable counts as unavailable.
			Class cl =
				FtReflection.loadClass(
					"com.bravoria.test.ft.services.ExecutionHistoryLog");
			if (cl != null)
				return true;
			else
				return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/*
	 * Open the output messages log.
	 */
	private void openMessageLog() {

		// Makes repeated calls cheap: an already open log is kept as it is.
		if (log != null)
			return;

		// Covers callers of getLog(true) that reach this method before run() has set logType.
		if ((logType == null) || logType.equals("")) {
			logType = getLogType();
		}

		// Repeats the session setup from run() so that a log opened through getLog(true) also gets
		// the TestManager log when a session is configured.
		if (sessionHost != null && sessionPort != 0 && sessionId != 0) {
			if (tss == null) {
				try {
					tss = new TestScriptServices();
					if (!tss.connect(sessionHost, sessionPort, sessionId)) {
						if (FtDebug.DEBUG)
							debug.warning(
								"TSSSession.connect("
									+ sessionHost
									+ ","
									+ sessionPort
									+ ","
									+ sessionId
									+ ") call failed");
						tss = null;
					}
				} catch (Exception e) {
					if (FtDebug.DEBUG)
						debug.warning(
							"Exception connecting to TSS session: " + e);
					tss = null;
				}

				// Returns with log still null, so getLog(true) may return null.
				if (tss == null)
					return;

				com.bravoria.test.util.IServiceBroker serviceBroker =
					com
						.rational
						.test
						.util
						.ServiceBroker
						.getServiceBroker();

				Class<?> cl = cachedDownloadFilesClass;
				if (cl == null) {
					try {
						cl = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
					} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }		
					cachedDownloadFilesClass = cl;
				}
				serviceBroker.provideService(cl.getName(), tss);

				com.bravoria.test.util.IServiceBroker scriptCountBroker =
					com.bravoria.test.util.ServiceBroker.getServiceBroker();
				cl = cachedScriptCountProviderClass;
				if (cl == null) {
					try {
						cl = Class.forName("com.bravoria.test.ft.services.ITSSScriptCountProvider");
					} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }					
					cachedScriptCountProviderClass = cl;
				}				
				scriptCountBroker.provideService(cl.getName(), tss);
				logType = "TestManager";
			}
		}

		// Runs again here because this method can be reached without run().
		validateInput(logType);

		// Without a session on a non-Windows system, a TestManager request falls back to an HTML
		// log.
		if (tss == null
			&& !OperatingSystem.isWindows()
			&& logType.equals("TestManager"))
			logType = "html";

		// The TSS log receives the login details and all three log location values that
		// validateInput checked.
		if (logType.equals("TestManager")) {
            TestScriptServicesLog tssLog = new TestScriptServicesLog(script, logName);
            tssLog.setUserName(userName);			
	       	tssLog.setPassword(password);       
	       	tssLog.setProject(project);
	       	tssLog.setLogBuild(logBuild);
	       	tssLog.setLogFolder(logFolder);
	       	tssLog.setLogName(logName);
	       	log = tssLog;
	       	
        } else if (logType.equalsIgnoreCase("TPTP")) {
        	// Earlier assets for this log name and script are removed before a new TPTP, HTML or
        	// text log is created; the none and extension logs skip this step.
        	LogManager.removeScriptLogAssets(logFolder, logName, script);
            String logDir = null;
            // For example, logFolder "out" and logName "run1" give "out" + separator + "run1";
            // with no folder, logDir stays null.
            if (logFolder != null)
            	logDir = logFolder + File.separator + logName;

            log = new ExecutionHistoryLog(rational_ft_impl.getDatastore(), script, logName, logDir);

	    } else if (logType.equals("html")) {
	    	LogManager.removeScriptLogAssets(logFolder, logName, script);
	    	log = new HTMLLog(script, logName);
		    	if (logFolder != null) {
	        	String logDir = logFolder + File.separator + logName;
				((HTMLLog)log).setLogDirectory(logDir);	        				
	    	}
        } else if (logType.equals("text")) {
        	LogManager.removeScriptLogAssets(logFolder, logName, script);
        	log = new TextLog(script, logName);
        	if(logFolder != null){
        		String logDir = logFolder + File.separator + logName;
	        	((TextLog)log).setLogDirectory(logDir);
			}
        } else if (logType.equals("none")) {
        	// Accepts every log call but records nothing.
        	log = new NullLog(script, logName);
        } else {
        	if (logType == null) {
        		throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logType));
        	}
        	
        	try {
        		// If a log extension is not found, throw unknown log format exception.
        		log = LogExtensionUtil.getILogFromExtensions(logType);
				if (log==null){
					throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logType));
				}
				
 				//if the user has specified a log dir, then use it.
				if (logFolder != null) {
					String logDir = logFolder + File.separator + logName;
					((LogAdapter)log).setLogDirectory(logDir);
				}
				
				//If log name is not specified use the script name as a log name.
				String log_Name = (logName != null) ? logName : script;			
				((LogAdapter)log).setLogName(log_Name);
			} catch (Exception e) { throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logType)); }
		}

		// Every branch that reaches this point has assigned log; an unknown format has already
		// thrown.
		log.open();
	}

	/**
	 * 
	 * Close the current log.
	 */
	private void closeMessageLog() {
		// After closing, an IDE client gets the full path (directory, separator, file name) of any
		// non-TestManager log whose file name is non-empty.
		if (log != null) {
			log.close();
			IRational_ide ide = rational_ft_impl.getIDEClient();	
			if(ide != null && !logType.equals("TestManager")){
				String logFileName = log.getLogFilename();
				if(logFileName != null && !logFileName.equals("")){
				logFileName = log.getLogDirectory() + File.separator + log.getLogFilename();
				ide.updateLog(logFileName);
				}
			}
			log = null;
		}
		
		// The session is disconnected even when no log was open, so the next run connects again.
		if (tss != null) {
			tss.disconnect();
			tss = null;
		}
	}

	/**
	 * Create and display the playback controls.
	 */
	private static void createPlaybackMonitor() {

		// A monitor that is not exactly PlaybackMonitorAdapter is kept as it is; only the
		// placeholder from getPlaybackMonitor is replaced. For example, a monitor created by
		// getPlaybackMonitor before run() is swapped for a PlaybackMonitor.
		if (playbackMonitor != null){
			Class currentClass = playbackMonitor.getClass();
			Class cl = cachedPlaybackMonitorAdapterClass;
			if (cl == null) {
				try {
					cl = Class.forName("com.bravoria.test.ft.services.PlaybackMonitorAdapter");
				} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }					
				cachedPlaybackMonitorAdapterClass = cl;
			}
			if (!currentClass.equals(cl))
				return;
		}		
			
		// The new monitor is published through the service broker under the IPlaybackMonitor name.
		playbackMonitor = new PlaybackMonitor();

		com.bravoria.test.util.IServiceBroker serviceBroker = com.bravoria.test.util.ServiceBroker.getServiceBroker();
		Class<?> cl = cachedPlaybackMonitorClass;
		if (cl == null) {
			try {
				cl = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
			} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }		
			cachedPlaybackMonitorClass = cl;
		}
		serviceBroker.provideService(cl.getName(), playbackMonitor);
	}

	/**
	 * 
	 * Close the playback monitor.
	 */
	public static void closePlaybackMonitor() {
		// Closes the monitor and removes its broker registration, so the next getPlaybackMonitor
		// call creates a fresh adapter.
		if (playbackMonitor != null) {
			playbackMonitor.close();
			playbackMonitor = null;
			com.bravoria.test.util.IServiceBroker serviceBroker = com.bravoria.test.util.ServiceBroker.getServiceBroker();
			Class<?> cl = cachedPlaybackMonitorClass;
			if (cl == null) {
				try {
					cl = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
				} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }		
				cachedPlaybackMonitorClass = cl;
			}
			serviceBroker.removeService(cl.getName());
		}
	}

	/*
	 * Check the login and log information in one place. 
	 */
	private void validateInput(String logType) {
		// For example, userName "u" with project null throws, and so does project "p" with
		// userName null; both null passes.
		if ((userName == null && project != null)
				|| (userName != null && project == null)) {
				String msg = Message.fmt(
						"scriptplayback.tm_login_info_incomplete",
						"user", "project");
				throw new ScriptPlaybackException(msg);
		}
		// For a TestManager log, setting only logName (build and folder null) throws; setting none
		// of the three or all three passes.
		if (logType.equals("TestManager")) {
			if ((logBuild != null || logFolder != null || logName != null)
					&& (logBuild == null || logFolder == null || logName == null)) {
				String msg;
				msg = Message.fmt(
						"scriptplayback.tm_log_info_incomplete",
						"build", "logfolder", "log");
				throw new ScriptPlaybackException(msg);
			}
		}	
	}
	
	// Return a description of all of the scripts and arguments.
	public String toString() {
		return new String("ScriptPlayback - script[" + script + "]  arguments["
				+ argsToString() + "]");
	}

	private String argsToString() {
		// Returns "{null}" when no argument was ever added; otherwise the elements are joined with
		// commas and no spaces.
		if (args == null)
			return "{null}";
		StringBuffer str = new StringBuffer();
		int lth = args.size();
		for (int n = 0; n < lth; n++) {
			if (n > 0)
				str.append(',');
			str.append(args.elementAt(n));
		}
		return str.toString();
	}

	/**
	 * An inner class, because pausing hands ScriptPlayback.this to the pause thread.
	 */
	private class ScriptPlaybackHotKeyListener implements HotKeyListener
	{
		Thread scriptPlaybackThread = null;
		public ScriptPlaybackHotKeyListener()
		{
		}
		/**
		 * Marks the running test context as aborted, then checks once per second for up to 5
		 * seconds. If the playback thread is still alive after that, it clears the field before
		 * interrupting, so a second stop hit does not interrupt again.
		 */
		public void stopKeyHit()
		{
			ScriptPlayback.getPlaybackMonitor().stop();
			
			String reason = Message.fmt("hotkey_was_hit");
			TestContext.getRunningTestContext().setAbort(reason);
			
			// possibly lock up. only wait for the specified amount of time.
			// after that we will interrupt the thread
			try {
				for (int i=1;i<=5;i++) /* delay up to 5 seconds or until the script has completed */ {
					Thread.sleep(1000);
					if (scriptPlaybackThread == null || !scriptPlaybackThread.isAlive())
						break;
				}
			} catch (InterruptedException ex) {}
			if (scriptPlaybackThread != null && scriptPlaybackThread.isAlive()) {
				Thread stopMe = scriptPlaybackThread;
				scriptPlaybackThread = null;
				stopMe.interrupt();
			}
		}

		/**
		 * Guards pause and resume so that repeated hits do not start a second pause thread or
		 * interrupt a missing one.
		 */
		private boolean paused = false;
		private PauseThread pauseThread;
		public void pauseKeyHit()
		{
			if(!paused) {
				ScriptPlayback.getPlaybackMonitor().pause();
				
				pauseThread = new PauseThread(ScriptPlayback.this, this);
				pauseThread.start();
				// Registered with the test context so that the running playback can see the pause.
				TestContext.getRunningTestContext().setPaused(pauseThread);
				
				paused = true;
			}
		}
	
		public void resumeKeyHit()
		{
			if(paused) {
				ScriptPlayback.getPlaybackMonitor().resume();				
				// Ends the pause thread's sleep at once instead of waiting for its next check.
				pauseThread.interrupt();
				pauseThread = null;
				paused = false;
			}
		}
		
		public boolean isPaused(){
			return paused;
		}
		
		void setScriptPlaybackThread(Thread thread) {
			scriptPlaybackThread = thread;
		}
	}

	/**
	 * Sleeps in 250 ms steps until the test is aborted or the listener is no longer paused; an
	 * interrupt from resume ends it early.
	 */
	private static class PauseThread extends Thread {
		
		private ScriptPlaybackHotKeyListener hotKeyListener;
		final ScriptPlayback playback;
		
		public PauseThread(ScriptPlayback sp, ScriptPlaybackHotKeyListener hkl){
			playback = sp;
			hotKeyListener = hkl;
		}
	
		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			try {
				do {
					sleep(250);
				} while (!TestContext.getRunningTestContext().isAborted() && hotKeyListener.isPaused());
			} catch (InterruptedException ex) {
			}
			GlobalFtDebugLogging.logThreadEnd(this);
		}
		
	}

	public static int getPause_playback_hotkey() {
		return pause_playback_hotkey;
	}

	public static int getStop_playback_hotkey() {
		return stop_playback_hotkey;
	}
	
	/**
	 * Writes nothing when no log is open, for example after a failed session connect.
	 */
	private void logScriptPlaybackException(String msg, Throwable th, String headline){
		if (log != null)
			log.logRootException(script, "java",msg, th, headline);
	}

	/**
	 * Static, so one launcher mode applies to every later run until it is changed.
	 */
	public static String getLauncher_mode() {
		return launcher_mode;
	}

	public static void setLauncher_mode(String string) {
		launcher_mode = string;
	}

	public static String getLauncher_modeArgs() {
		return launcher_mode_args;
	}

	public static void setLauncher_modeArgs(String args) {
		launcher_mode_args = args;
	}

}
