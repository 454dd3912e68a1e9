/*
 * Runs a compiled test script by class name and manages the shared playback state around it. run()
 * checks the options, connects to test script services when a session is set, and opens the
 * message log. It then swaps in a real playback monitor, loads and constructs the script class,
 * and calls its runMain through runScript while a low level player with a hot key listener is
 * active. The log, monitor, services connection and log options are static fields, so every
 * instance and the static accessors share them. closeMessageLog and closePlaybackMonitor clear
 * that state.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.services.HTMLLog;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.LogCancelledException;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.NullLog;
import com.bravoria.test.ft.services.PlaybackMonitor;
import com.bravoria.test.ft.services.PlaybackMonitorAdapter;
import com.bravoria.test.ft.services.TestScriptServices;
import com.bravoria.test.ft.services.TestScriptServicesLog;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.HotKeyListener;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class ScriptPlayback extends ScriptBase implements ICmdLineObject {

    /**
     * Script arguments in the order they were added. Stays null until the first argument arrives
     * and is then created with room for 5, so null means no argument was ever added.
     */
    Vector args = null;
    /**
     * Static, so it is shared by all instances and by getLog. run() opens a new log only while
     * this is null, so a log left open by an earlier run is reused until closeMessageLog clears
     * it.
     */
    private static ILog log = null;
    private static String logName = null;
    private static String logBuild = null;
    private static String logFolder = null;
    private static String userName = null;
    private static String password = null;
    private static String project = null;
    /**
     * Holds either a PlaybackMonitorAdapter placeholder from the getters or a real PlaybackMonitor
     * from createPlaybackMonitor.
     */
    private static PlaybackMonitorAdapter playbackMonitor = null;
    /**
     * Set by run() only when a session host, port and id are all present and connect succeeds. It
     * stays null otherwise, which openMessageLog reads to decide whether the TestManager format is
     * kept.
     */
    private static TestScriptServices tss = null;

    private static com.bravoria.test.ft.util.FtDebug debug = new com.bravoria.test.ft.util.FtDebug("rational_ft_impl");

    /**
     * Constructor.
     */
    public ScriptPlayback() {
    }

    /**
     * Constructor.
     * 
     * @param scriptName
     *            the name of the script to play back.
     */
    public ScriptPlayback(String scriptName) {
        this(scriptName, null);
    }

    /**
     * Constructor.
     * 
     * @param scriptName
     *            the name of the script to play back.
     */
    public ScriptPlayback(String scriptName, Object[] scriptArgs) {
        setScript(scriptName);
        addArgs(scriptArgs);
    }

    /**
     * Get the currently open message log object.
     * 
     * @return ILog object if a log is open, <B>null</B> otherwise.
     */
    public static ILog getLog() {
        return log;
    }

    /**
     * Get the playback monitor associated with the current test script playback thread.
     * 
     * @return <CODE>IPlaybackMonitor</CODE> object
     */
    public static IPlaybackMonitor getPlaybackMonitor() {
        // Lazily creates a placeholder adapter so callers never receive null, even before run()
        // has created the real monitor.
        if (playbackMonitor == null)
            playbackMonitor = new PlaybackMonitorAdapter();
        return playbackMonitor;
    }

    /**
     * Get the interface to access the display controls of the playback monitor associated with the current test script
     * playback thread.
     * 
     * @return <CODE>IPlaybackMonitorDisplay</CODE> object
     */
    public static IPlaybackMonitorDisplay getPlaybackMonitorDisplay() {
        if (playbackMonitor == null)
            playbackMonitor = new PlaybackMonitorAdapter();
        return playbackMonitor;
    }

    /**
     * Specifies the Rational Test Manager user whose credentials to use when logging test results to the specified Rational
     * Test Manager project.
     * 
     * @param userName
     *            the Rational Test Manager user to which test results are to be saved
     */
    public void setUserName(String userName) {
        // These setters write static fields through this, so a value set on one instance applies
        // to every ScriptPlayback until it is set again.
        this.userName = userName;
    }

    /**
     * Specifies the password for the Rational Test Manager user whose credentials to use when logging test results to the
     * specified Rational Test Manager project.
     * 
     * @param password
     *            the password of the TMProject.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Specifies the Rational Test Manager project to which test results are to be saved.
     * 
     * @param project
     *            the Rational Test Manager project to which test results are to be saved
     */
    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Specifies the build associated with the test results within the Rational Test Manager project.
     * 
     * @param logBuild
     *            the build to which playback results are to be saved
     */
    public void setLogBuild(String logBuild) {
        this.logBuild = logBuild;
    }

    /**
     * Specifies the folder within the Rational Test Manager project to which test results are to be saved.
     * 
     * @param logFolder
     *            the folder within the Rational Test Manager project to which test results are to be saved
     */
    public void setLogFolder(String logFolder) {
        this.logFolder = logFolder;
    }

    /**
     * Specifies the name of the log, within the specified project, build, and log folder, to which test results are to be
     * saved.
     * 
     * @param logName
     *            the name of the log to which test results are to be saved
     */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * Add a single script argument.
     * 
     * @param arg
     *            one argument that is to be passed into a script.
     */
    public void addArg(Object arg) {
        // Null elements are stored as given, unlike addArgs, which ignores a null array.
        if (args == null)
            args = new Vector(5);
        args.addElement(arg);
    }

    /**
     * Add script arguments.
     * 
     * @param objects
     *            one or more arguments that is to be passed into a script.
     */
    public void addArgs(Object[] objects) {
        // A null or empty array returns before the vector is created, so args stays null if
        // nothing was added.
        if (objects == null || objects.length == 0)
            return;
        if (args == null)
            args = new Vector(5);

        int length = objects.length;
        for (int i = 0; i < length; i++)
            args.addElement(objects[i]);
    }

    /**
     * Get script arguments.
     * 
     * @return array of all script arguments.
     */
    public Object[] getArgs() {
        // Returns a new array each time, with length 0 when no arguments exist, so runScript
        // always gets a non-null array from here.
        int len = (args == null) ? 0 : args.size();
        Object[] arr = new Object[len];
        for (int i = 0; i < len; i++)
            arr[i] = args.elementAt(i);
        return arr;
    }

    /**
     * Execute script.
     * 
     * @exception InvalidCommandLineException
     *                an unrecoverable error occurred.
     */
    public void run() throws InvalidCommandLineException {
        // A null or empty script name ends the call quietly, before any validation or connection.
        if (script == null || script.length() == 0)
            return;

        IRational_ide ideClient = rational_ft_impl.getIDEClient();
        boolean tssActive = false;

        // Validate current combination of user inputs.
        validateInput();

        // All three session values must be set (host non-null, port and id non-zero). A failed or
        // throwing connect returns quietly without running the script.
        if (ScriptBase.sessionHost != null && ScriptBase.sessionPort != 0 && ScriptBase.sessionId != 0) {
            try {
                tss = new TestScriptServices();
                if (!tss.connect(ScriptBase.sessionHost, ScriptBase.sessionPort, ScriptBase.sessionId))
                    tss = null;
            } catch (Exception e) {
                tss = null;
            }

            if (tss == null) {
                return;
            }
            tssActive = true;
        }

        // Called before the try block, so this step is not covered by the finally that disconnects
        // services.
        LogManager.removeScriptLogAssets(script);
        try {

            try {
                // A LogCancelledException clears the log and returns without running. Any other
                // LogException also clears it but is rethrown. In both cases the finally still
                // disconnects services.
                if (log == null) {
                    openMessageLog(tssActive ? "TestManager" : null);
                }
            } catch (LogException le) {
                log = null;
                if (le instanceof LogCancelledException)
                    return;
                throw le;
            }

            // The real monitor must exist before the script runs, because the lines after
            // runScript use playbackMonitor directly.
            createPlaybackMonitor();
            rational_ft_impl.checkSystemValuesEffectingScriptPlayback();

            // The script name is treated as a class name and loaded through the class loader
            // returned for the running test context.
            ClassLoader cl = TestContext.getRunningTestContext().setPlaybackClasspath();

            // Get the class.
            Class cls = null;
            try {
                cls = cl.loadClass(script);
            } catch (ClassNotFoundException e) {
                String msg = Message.fmt("scriptplayback.load_script_failed", script, e);
                throw new InvalidCommandLineException(msg);
            }

            debug = new FtDebug("rational_ft");

            // Construct an object of the type "script".
            Object scriptObj = null;

            // Check for a constructor without any parameters.
            try {
                // Only a constructor with no parameters is tried. Any Throwable from it, including
                // one thrown by the script's own constructor, becomes an
                // InvalidCommandLineException.
                scriptObj = FtReflection.invokeConstructorExt(cls, FtReflection.NilArgs, FtReflection.NilCls);
            } catch (Throwable e) {
                String msg = Message.fmt("scriptplayback.construct_script_failed", script, e);
                throw new InvalidCommandLineException(msg);
            }

            // Start the low level player and the hot key listener.
            LowLevelPlayer llp = new LowLevelPlayer();
            // The listener gets this thread, which goes on to call runScript, so a hot key can
            // interrupt the script.
            HotKeyListener hkl = new ScriptPlaybackHotKeyListener();
            ((ScriptPlaybackHotKeyListener) hkl).setScriptPlaybackThread(Thread.currentThread());
            llp.setHotKeyListener(hkl);
            // The IDE client is null unless one was registered, for example by StartIde, so the
            // notice is skipped when it is absent.
            if (ideClient != null) {
                ideClient.scriptStarted();
            }
            // The player starts after the IDE is told and before runMain, and ends after the
            // monitor update. runScript swallows its own failures, so reaching end() does not
            // depend on whether the script succeeded.
            llp.start();

            // Run the script.
            runScript(scriptObj, getArgs());
            ((ScriptPlaybackHotKeyListener) hkl).setScriptPlaybackThread(null);

            // Display the playback monitor if necessary.
            playbackMonitor.toFront();
            playbackMonitor.setDescription(0,
                    Message.fmt("scriptplayback.monitor.startinglogviewer"));

            // All done at this point.
            llp.end();

        } finally {
            if (tss != null) {
                tss.disconnect();
                tss = null;
            }
        }
    }

    /**
     * Get test script services instance.
     * 
     * @return test script services instance.
     */
    public static TestScriptServices getTss() {
        return tss;
    }

    /**
     * Call the runner method for this instance.
     * 
     * @param scriptObj
     *            script instance to run.
     * @param args
     *            arguments
     */
    public void runScript(Object scriptObj, Object[] args) {
        // runMain is looked up with a single Object[] parameter, and the whole argument array is
        // passed as that one value. For example, args {"a","b"} becomes methodArgs {{"a","b"}}
        // with cl {Object[].class}.
        Object[] methodArgs = null;
        Class[] cl = null;

        if (args == null)
            args = new Object[0];
        cl = new Class[1];
        cl[0] = args.getClass();
        methodArgs = new Object[1];
        methodArgs[0] = args;

        // Call runMain() with the script arguments.
        Throwable se = null;
        // Failures are reported to the debug log and stderr but not rethrown. For an
        // InvocationTargetException, the script's own exception is also printed with its stack
        // trace.
        try {
            FtReflection.invokeMethodExt("runMain", scriptObj, methodArgs, cl);
        } catch (Throwable e) {
            String msg = Message.fmt("scriptplayback.invoke_runmethod_failed", scriptObj.getClass().getName(), e);
            debug.error(msg);
            System.err.println(msg);
            if (e instanceof InvocationTargetException) {
                se = ((InvocationTargetException) e).getTargetException();
                System.err.println(se);
                se.printStackTrace();
            }
        }
    }

    /**
     * Open message log.
     * 
     * @param logFormat
     *            the log format: "TestManager", "html", "text" or "none". A null value means the "rt.log_format" option
     *            is used. Without test script services, "TestManager" becomes "html" when not running on Windows.
     */
    private void openMessageLog(String logFormat) {
        // determine the log format
        try {
            // A null format falls back to the rt.log_format option. If reading that option throws,
            // TestManager is used.
            logFormat = (logFormat == null) ? OptionManager.getString("rt.log_format") : logFormat;
        } catch (Exception e) {
            logFormat = "TestManager";
        }

        // Without a services connection and off Windows, TestManager becomes html. For example, a
        // null format on Linux with the option set to TestManager opens an HTMLLog.
        if (tss == null && !OperatingSystem.isWindows() && logFormat.equals("TestManager"))
            logFormat = "html";

        if (logFormat.equals("TestManager")) {
            // Initialize the TestManager services log
            try {
                // The log options are copied onto the services log, and any failure while building
                // it is wrapped in a LogException.
                TestScriptServicesLog tlog = new TestScriptServicesLog(script, logName);
                tlog.setUserName(userName);
                tlog.setPassword(password);
                tlog.setProject(project);
                tlog.setLogBuild(logBuild);
                tlog.setLogFolder(logFolder);
                tlog.setLogName(logName);
                log = tlog;
            } catch (Exception e) {
                throw new LogException(e.toString());
            }
        } else if (logFormat.equals("html")) {
            log = new HTMLLog(script, logName);
        } else if (logFormat.equals("text")) {
            log = new TextLog(script, logName);
        } else if (logFormat.equals("none")) {
            log = new NullLog(script, logName);
        } else {
            // Any format other than the four names, compared case-sensitively, is rejected before
            // a log is assigned.
            throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logFormat));
        }

        // Actually open the log
        log.open();
    }

    /**
     * Close the message log, if it is open.
     */
    public static void closeMessageLog() {
        if (log != null) {
            log.close();
            log = null;
        }
    }

    /**
     * Create a playback monitor unless a real one already exists.
     */
    private static void createPlaybackMonitor() {
        // Replaces the monitor when it is null or exactly a PlaybackMonitorAdapter, but not a
        // subclass of it. The adapter Class is looked up once and cached in
        // playbackMonitorAdapterClass.
        if (playbackMonitor == null || playbackMonitor.getClass().equals(
                (playbackMonitorAdapterClass == null ? (playbackMonitorAdapterClass = classForName("com.bravoria.test.ft.services.PlaybackMonitorAdapter")) : playbackMonitorAdapterClass)))
            playbackMonitor = new PlaybackMonitor();
    }

    /**
     * Close the playback monitor, if it is open.
     */
    public static void closePlaybackMonitor() {
        if (playbackMonitor != null) {
            playbackMonitor.close();
            playbackMonitor = null;
        }
    }

    /**
     * Validate current combination of options passed in.
     * 
     * @exception InvalidCommandLineException
     *                an unrecoverable error occurred.
     */
    private void validateInput() {
        // User and project must be given together. For example, a user with no project throws.
        if (userName != null && project == null || userName == null && project != null) {
            String msg = Message.fmt("scriptplayback.tm_login_info_incomplete", "user", "project");
            throw new InvalidCommandLineException(msg);
        }
        // Build, log folder and log name must be all set or all null. For example, a build and
        // folder with no log name throws.
        if (!(logBuild == null && logFolder == null && logName == null || logBuild != null && logFolder != null && logName != null)) {
            String msg = Message.fmt("scriptplayback.tm_log_info_incomplete", "build", "logfolder", "log");
            throw new InvalidCommandLineException(msg);
        }
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return String object representation of this objects state.
     */
    public String toString() {
        return new String(
                "ScriptPlayback - script[" + script + "]" + "  arguments[" + argsToString() + "]");
    }

    /**
     * Returns a string representation of script arguments.
     * 
     * @return String object which is the string representation of script arguments.
     */
    private String argsToString() {
        // Prints {null} when no argument was ever added, since args is never left as an empty
        // vector.
        if (args == null)
            return "{null}";

        StringBuffer buf = new StringBuffer();
        int len = args.size();

        for (int i = 0; i < len; i++) {
            if (i > 0)
                buf.append(',');

            buf.append(args.elementAt(i));
        }
        return buf.toString();
    }

    /**
     * Cache for the PlaybackMonitorAdapter Class, filled on first use by createPlaybackMonitor.
     */
    static Class playbackMonitorAdapterClass;

    /**
     * Converts a String to a Class.
     */
    static Class classForName(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked lookup failure into an unchecked error so the class lookup in
            // createPlaybackMonitor does not need a try block.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Runs when the low level player reports the hot key. It asks the test context to abort, then
     * falls back to interrupting the playback thread.
     */
    private class ScriptPlaybackHotKeyListener implements HotKeyListener {
        volatile Thread scriptPlaybackThread = null;

        public ScriptPlaybackHotKeyListener() {
        }

        public void hotKeyHit() {
            String msg = Message.fmt("hotkey_was_hit");

            // Ask the running test context to abort the script.
            TestContext.getRunningTestContext().setAbort(msg);

            try {
                // Give the abort a little bit of time..
                for (int i = 1; i <= 5; i++) {
                    Thread.sleep(1000);
                    Thread t = scriptPlaybackThread;
                    if (t == null || (!t.isAlive()))
                        break;
                }
            } catch (InterruptedException ie) {
            }

            Thread stopThis = scriptPlaybackThread;
            if (stopThis != null && stopThis.isAlive()) {
                // The field is cleared before interrupting, so a later hot key hit skips the wait
                // and does not interrupt again.
                scriptPlaybackThread = null;

                // Interrupt the script thread
                // if it has not finished aborting yet
                stopThis.interrupt();
            }
        }

        void setScriptPlaybackThread(Thread t) {
            this.scriptPlaybackThread = t;
        }
    }
}
