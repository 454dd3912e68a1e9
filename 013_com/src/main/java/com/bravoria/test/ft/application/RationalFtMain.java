/*
 * Command-line entry point that turns switches into a queue of command objects and runs them in
 * order inside a test session. main first runs static setup: it reads the install directory, sets
 * the look and feel, and loads Eclipse plugin and customization JARs and native libraries onto
 * this class's loader. It then cleans PATH and MOZILLA_FIVE_HOME, and parseArgs fills the commands
 * vector. While parsing, it collects shared values such as map, datapool, baseline and insertion
 * point, which later switches capture when their command is built. setPlaybackProperties pushes
 * login, log and iteration settings to playback, the session opens on the datastore, the project
 * version is checked, and run executes each command. Failures become messages on standard error
 * with exit code 1; help and success exit with 0.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.GACUtility;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Holds the parsed command queue and the shared switch values; static fields carry what main and
 * the static helpers need across parsing, session setup and the version check.
 */
public class RationalFtMain {
    /**
     * Switch names without the leading dash, in the lowercase form that parseArgs matches after
     * lowercasing each switch; the parser compares against the same text written as literals.
     */
    private static final String DATASTORE = "datastore";
    private static final String INSTALLDIR = "installdir";
    private static final String PROJECT_PATH = "projectpath";
    private static final String CLIENT_MAILSLOT = "mailslot";
    private static final String IDE_MAILSLOT = "idemailslot";
    private static final String IDE_TYPE = "idetype";
    private static final String SESSION_HOST = "session_host";
    private static final String SESSION_PORT = "session_port";
    private static final String SESSION_ID = "session_id";
    private static final String TM_USER = "user";
    private static final String TM_PASSWORD = "password";
    private static final String TM_PROJECT = "project";
    private static final String LOG_BUILD = "build";
    private static final String LOG_FOLDER = "logfolder";
    private static final String LOG_NAME = "log";
    private static final String STARTIDE = "startide";
    private static final String ACTIVATE = "activate";
    private static final String CREATESCRIPT = "createscript";
    private static final String CREATEHELPERSUPER = "createhelpersuper";
    private static final String RECORDSCRIPT = "recordscript";
    private static final String OPENSCRIPT = "openscript";
    private static final String LINE = "line";
    private static final String OPENHELP = "openhelp";
    private static final String RECORD = "record";
    private static final String COMPILE = "compile";
    private static final String PLAYBACK = "playback";
    private static final String DISPLAY = "display";
    private static final String EDIT = "edit";
    private static final String COMPARE = "compare";
    private static final String CREATE = "create";
    private static final String CREATEMAP = "createmap";
    private static final String MERGEMAP = "mergemap";
    private static final String COMBINEMAPS = "combinemaps";
    private static final String UPDATESCRIPTDEFS = "updatescriptdefs";
    private static final String HELPER = "helper";
    private static final String REGENHELPERS = "regenhelpers";
    private static final String SCRIPT_ARGUMENTS = "args";
    private static final String RESET_OPTION = "reset";
    private static final String RESET_ALL_OPTIONS = "resetall";
    private static final String ENABLE = "enable";
    private static final String ENABLENAME = "enablename";
    private static final String DISABLEALL = "disableall";
    private static final String APPCONFIG = "appconfig";
    private static final String INSPECTOR = "inspector";
    private static final String INSERTAFTER = "insertafter";
    private static final String INSERTBEFORE = "insertbefore";
    private static final String CREATE_TESTOBJECT = "createtestobject";
    private static final String CREATE_VP = "createvp";
    private static final String MAP = "map";
    private static final String FROM = "from";
    private static final String TO = "to";
    private static final String ORIGINAL = "original";
    private static final String DATAPOOL = "datapool";
    private static final String ITERATION_COUNT = "iterationcount";
    private static final String HELPERSUPER = "helpersuper";
    private static final String SCRIPT = "script";
    private static final String FROMMAP = "frommap";
    private static final String BASELINE = "baseline";
    private static final String CHECKOUT = "checkout";
    private static final String ADD_SCRIPT_TO_CC = "addscripttocc";
    private static final String ADD_DATASTORE_TO_CC = "adddatastoretocc";
    private static final String LANGUAGE = "language";
    private static final String WRITECONFIG = "writeconfig";
    private static final String INSERT_VP = "insertvp";
    private static final String INSERT_DATA = "insertdata";
    private static final String INSERT_SCRIPT_COMMAND = "insertscriptcommand";
    /**
     * System property naming the install directory; performStaticInitialization reads a property
     * of this name and hands a non-null value to setInstallDir.
     */
    private static final String INSTALL_DIR_PROP = "rational_ft.install.dir";
    private static final String QUOTE = "\"";
    /**
     * Created in performStaticInitialization and null until then, which is why the catch-all
     * handler in main creates one when needed.
     */
    private static FtDebug debug = null;
    /**
     * Ordered queue of command objects built by parseArgs and executed front to back by run; every
     * element is cast to ICmdLineObject there, and playback lookups scan it for ScriptPlayback and
     * ScriptBase entries.
     */
    private Vector commands = new Vector();
    /**
     * Static so main can open the session on it after parsing; set at most once, and only to a
     * path that exists.
     */
    private static String datastore = null;
    private static String projectPath = null;
    /**
     * Empty means not yet resolved; getLanguageArg fills it and falls back to java.
     */
    private static String language = "";
    /**
     * Insertion line for the next record or insert switch; zero or less means no insertion point,
     * so -1 is the unset state.
     */
    private int insertBefore = -1;
    /**
     * Set by -map or -frommap and captured by create, record, createmap, mergemap and combinemaps
     * commands built after it, so it must come earlier on the command line.
     */
    private String sharedMapName = null;
    /**
     * Captured by create and record commands built after -datapool.
     */
    private String sharedDatapoolName = null;
    private String helperSuperclass = null;
    /**
     * Set by -baseline and captured by each later -compare.
     */
    private String baseline = null;
    /**
     * Set by -script and passed to display and edit commands built after it.
     */
    private String script = null;
    /**
     * Source, target and optional original map names for -mergemap, which requires from and to to
     * be given before it.
     */
    private String fromMap = null;
    private String toMap = null;
    private String originalMap = null;
    /**
     * Set by -updatescriptdefs; only combinemaps commands built after it see the value.
     */
    private boolean updateScriptDefs = false;
    /**
     * When set, main keeps the process alive after running the commands instead of exiting.
     */
    private static String mailslotName = null;
    /**
     * Client for an IDE mailslot resolved in parseArgs; handed to rational_ft_impl before the
     * session starts and consulted when deciding whether a version dialog may be shown.
     */
    private static IRational_ide ideClient = null;
    /**
     * Keys are the switch names user, password, project, build, logfolder, log and iterationcount;
     * values are strings except iterationcount, which is an Integer. Applied once after parsing by
     * setPlaybackProperties.
     */
    private Hashtable playbackProperties = new Hashtable();
    /**
     * Set when -writeconfig is parsed; a writeconfig with no other commands runs without opening a
     * session.
     */
    public boolean writeconfig = false;
    /**
     * Set to this class on first use in performStaticInitialization to reach its class loader.
     */
    static Class mainClass;

    /**
     * Runs the whole command line in a fixed order: static setup, environment cleanup, parsing,
     * playback settings, session start, version check, commands, then exit. Every path ends in
     * System.exit except the mailslot case, where the thread sleeps forever.
     */
    public static void main(String args[]) {
        RationalFtMain madeInUSA = null;
        rational_ft_impl ftImpl = null;
        try {
            // Runs before the instance exists because it loads plugin JARs and native libraries
            // that later command classes may need; a bad install directory surfaces here as
            // InvalidCommandLineException.
            RationalFtMain.performStaticInitialization(args);
            madeInUSA = new RationalFtMain();
            // Done before parsing and before any command runs, so the changed environment is in
            // place for everything that follows.
            madeInUSA.cleanupEnvironment();
            madeInUSA.parseArgs(args);
            // Must follow parseArgs: it applies iteration counts to playback commands already
            // queued and static login and log values to ScriptPlayback.
            madeInUSA.setPlaybackProperties();
            ftImpl = new rational_ft_impl();
            // Equivalent to: not writeconfig, or more than one command. For example a command line
            // of only -writeconfig app.exe queues one command and skips the session entirely,
            // while adding -playback s makes two commands and opens it.
            if (!madeInUSA.writeconfig
                    || (madeInUSA.writeconfig && madeInUSA.getNumberofCommands() > 1)) {
                rational_ft_impl.setIDEClient(ideClient);
                // The session is bound to the value given by -datastore, which is null when no
                // datastore was given.
                ftImpl.initTheSession(datastore);
                ftImpl.setMailslotName(mailslotName);
                if (datastore != null) {
                    DatastoreDefinition dds = DatastoreDefinition.get(datastore);
                    if (dds != null) {
                        // A major version mismatch closes the session and exits with code 1 before
                        // any command runs; a minor mismatch only logs and continues.
                        if (!madeInUSA.checkProjectVersion(dds)) {
                            ftImpl.terminateTheSession();
                            System.exit(1);
                        }
                        // Projects whose subtype is NET get UTF-8 script encoding; if that option
                        // is unknown the exception is ignored and the encoding stays as it was.
                        if (dds.getProjectSubType().equals("NET") == true)
                            try {
                                OptionManager.set("rt.script_encoding", "UTF-8");
                            } catch (OptionNotFoundException onfe) {
                            }
                    }
                }
            }
            // Saved font preferences are applied to all UI before the commands run, so windows
            // they open use them.
            if (FontPreferences.exists()) {
                FontPreferences fonts = FontPreferences.getFontPreferences();
                if (fonts != null)
                    UiUtil.setFontAll(fonts.getName(), fonts.getStyle(), fonts.getSize());
            }
            if (FtDebug.DEBUG == true)
                madeInUSA.dumpAll();
            // Executes every queued command in order; an exception from any command stops the rest
            // and is handled by the catch blocks below.
            madeInUSA.run();
            // With a mailslot the process stays alive indefinitely
            if (mailslotName != null)
                for (;;) {
                    try {
                        // Sleeps for Long.MAX_VALUE milliseconds; an interrupt is swallowed and
                        // the loop sleeps again, so the lines after this loop are reached only
                        // when no mailslot name was given.
                        Thread.sleep(9223372036854775807L);
                    } catch (Exception e) {
                    }
                }
            // Same test as before opening the session, so the session is closed exactly when it
            // was opened.
            if (!madeInUSA.writeconfig
                    || (madeInUSA.writeconfig && madeInUSA.getNumberofCommands() > 1))
                ftImpl.terminateTheSession();
            System.exit(0);
        } catch (PrintHelpException h) {
            // Guards the case where the failure came before the instance was constructed.
            if (madeInUSA != null)
                madeInUSA.printHelp();
            System.exit(0);
        } catch (InvalidCommandLineException e) {
            if (FtDebug.DEBUG == true && debug != null)
                debug.warning((new StringBuffer()).append("rational_ft got InvalidCommandLineException ").append(e.getMessage()).toString());
            System.err.println((new StringBuffer()).append("Invalid rational_ft command line: ").append(e.getMessage()).toString());
            System.exit(1);
        } catch (ScriptCompileException e) {
            if (FtDebug.DEBUG == true)
                debug.warning((new StringBuffer()).append("rational_ft got ScriptCompileException ").append(e.getMessage()).toString());
            System.err.println((new StringBuffer()).append("Script Compile Failure: ").append(e.getMessage()).toString());
            System.exit(1);
        } catch (ScriptPlaybackException s) {
            if (FtDebug.DEBUG == true)
                debug.warning((new StringBuffer()).append("rational_ft got ScriptPlaybackException ").append(s.getMessage()).toString());
            System.err.println((new StringBuffer()).append("Script Playback Failure: ").append(s.getMessage()).toString());
            System.exit(1);
        } catch (CommandLineProcessingException e) {
            if (FtDebug.DEBUG == true)
                debug.warning((new StringBuffer()).append("rational_ft got CommandLineProcessingException ").append(e.getMessage()).toString());
            // Printed as it stands, without the prefix the other cases add.
            System.err.println(e.getMessage());
            System.exit(1);
        } catch (Throwable throwable) {
            try {
                if (debug == null)
                    debug = new FtDebug("rational_ft");
                // The trace gets the stack only at level 2 or above, while standard error always
                // gets it through printStackTrace in the finally block.
                if (debug.getTraceLevel() >= 2) {
                    debug.debug((new StringBuffer()).append("rational_ft: ").append(throwable).toString());
                    debug.stackTrace("rational_ft", throwable, 2);
                }
                System.err.println((new StringBuffer()).append("Unhandled exception in rational_ft: ").append(throwable).toString());
            } finally {
                // The finally block guarantees the stack trace and exit code 1 even if creating or
                // writing to the debug trace throws.
                throwable.printStackTrace();
                System.exit(1);
            }
        }
    }

    /**
     * Static setup needed before parsing: install directory from the system property, default look
     * and feel, assembly registration when required, the debug trace, and loading of Eclipse
     * plugin and customization libraries onto this class's loader.
     */
    public static void performStaticInitialization(String args[]) {
        // An install directory given with -D is validated here; a directory that does not exist
        // throws InvalidCommandLineException, which main reports with exit code 1.
        String installDir = System.getProperty("rational_ft.install.dir");
        if (installDir != null)
            setInstallDir(installDir);
        UiUtil.setDefaultLookAndFeel();
        FtInstallOptions.getInstallDir();
        // Registration happens only when both checks report true.
        if (GACUtility.doesTestAssemblyNeedRegistration() && GACUtility.gACTestingAssembly())
            GACUtility.registerAssemblyName();
        debug = new FtDebug("rational_ft");
        // Runtime details and the raw arguments are traced only at trace level 3 or higher in
        // debug builds.
        if (FtDebug.DEBUG == true && debug.getTraceLevel() >= 3) {
            debug.verbose("In rational_ft.main()");
            debug.verbose((new StringBuffer()).append("java.runtime.version: ").append(System.getProperty("java.runtime.version")).toString());
            debug.verbose((new StringBuffer()).append("java.vendor: ").append(System.getProperty("java.vendor")).toString());
            debug.verbose((new StringBuffer()).append("java.home: ").append(System.getProperty("java.home")).toString());
            debug.verbose((new StringBuffer()).append("java.class.path: ").append(System.getProperty("java.class.path")).toString());
            for (int i = 0; i < args.length; i++) {
                // The value following -password is not written to the trace
                String shown = i > 0 && args[i - 1] != null && args[i - 1].equalsIgnoreCase("-password") ? "********" : args[i];
                debug.verbose((new StringBuffer()).append("  arg[").append(i).append("]=").append(shown).toString());
            }
        }
        // mainClass is filled on first use, so both calls use the same class loader; classForName
        // turns a missing class into NoClassDefFoundError.
        RationalFtMain.attachEclipseJARs((mainClass != null ? mainClass : (mainClass = classForName("com.bravoria.test.ft.application.RationalFtMain"))).getClassLoader());
        // Customization libraries are attached after the Eclipse plugins.
        RationalFtMain.attachCustomizationJARs((mainClass != null ? mainClass : (mainClass = classForName("com.bravoria.test.ft.application.RationalFtMain"))).getClassLoader());
    }

    /**
     * Compares the datastore's project version with the product and returns false only on a major
     * mismatch. The explanation goes to the playback log when one can be obtained; for a major
     * mismatch without a log, a dialog is shown only when no playback is queued and an IDE client
     * exists.
     */
    private boolean checkProjectVersion(DatastoreDefinition dds) {
        boolean doContinue = true;
        int major_result = dds.compareMajorVersion();
        int minor_result = dds.compareMinorVersion();
        if (major_result != 0) {
            doContinue = false;
            String detMsg = Message.fmt("rational_ft.badmajorversion");
            // The console message is printed whether or not a log or dialog is available.
            System.out.println("This project was created with an older version product which has been upgraded with major change, please update your project by disconnecting and reconnecting it.");
            String title = Message.fmt("rational_ft.badversiontitle");
            ILog playbackLog = getPlaybackLog();
            if (playbackLog != null) {
                // The major mismatch passes a different first argument to createMessage than the
                // minor case below, with the title as message text and the detail as
                // additional_info.
                ILogMessage msg = playbackLog.createMessage(0, 9, title);
                msg.setProperty("additional_info", detMsg);
                playbackLog.write(msg);
            } else if (!isPlayback() && ideClient != null)
                JOptionPane.showMessageDialog(null, detMsg, title, 0);
        } else if (minor_result != 0) {
            String detMsg = Message.fmt("rational_ft.badminorversion");
            System.out.println("This project was created with an older version product which has been upgraded.Incompatibilities could arise. Please update your project by disconnecting and reconnecting it. ");
            ILog playbackLog = getPlaybackLog();
            if (playbackLog != null) {
                ILogMessage msg = playbackLog.createMessage(2, 9, Message.fmt("rational_ft.badversiontitle"));
                msg.setProperty("additional_info", detMsg);
                playbackLog.write(msg);
            }
        }
        return doContinue;
    }

    /**
     * Finds the first queued ScriptPlayback and returns its log, obtained with getLog(true); null
     * when no playback is queued.
     */
    private ILog getPlaybackLog() {
        ILog playbackLog = null;
        Option capacity = null;
        for (int i = 0; i < commands.size(); i++) {
            Object obj = commands.elementAt(i);
            if (obj instanceof ScriptPlayback) {
                // Runs the last rt.log_format option queued before that playback first, so that
                // option takes effect before the log is obtained; options queued after the first
                // playback are not run here.
                if (capacity != null)
                    capacity.run();
                playbackLog = ((ScriptPlayback) obj).getLog(true);
                break;
            }
            // Option names are matched ignoring case; a later rt.log_format before the playback
            // replaces an earlier one.
            if ((obj instanceof Option) && ((Option) obj).getName().equalsIgnoreCase("rt.log_format"))
                capacity = (Option) obj;
        }

        return playbackLog;
    }

    /**
     * True when any queued command is a ScriptPlayback, regardless of its position.
     */
    private boolean isPlayback() {
        for (int i = 0; i < commands.size(); i++)
            if (commands.elementAt(i) instanceof ScriptPlayback)
                return true;

        return false;
    }

    /**
     * Accepts a path optionally wrapped in double quotes, for example "/opt/ft" becomes /opt/ft; a
     * leading quote with no closing one is also stripped. The path must exist or
     * InvalidCommandLineException is thrown, and a null path is rejected with a localized message.
     */
    private static void setInstallDir(String dir) {
        if (dir != null) {
            if (dir.startsWith("\""))
            {
                dir = dir.substring(1);
                if (dir.endsWith("\""))
                    dir = dir.substring(0, dir.length() - 1);
            }
            File file = new File(dir);
            if (file.exists()) {
                // Only an existing path is passed on to FtInstallOptions.
                FtInstallOptions.setInstallDir(dir);
                return;
            }
            String name = "rational_ft.install.dir";
            String msg = MessageFormat.format("The Java system property [{0}] specifies an Rational FT install directory [{1}] that can not be found.", new Object[] {
                name, dir
            });
            throw new InvalidCommandLineException(msg);
        } else {
            String name = "rational_ft.install.dir";
            String msg = Message.fmt("rational_ft.installdir_null", name);
            throw new InvalidCommandLineException(msg);
        }
    }

    /**
     * Loads the plugins listed in pluginDependencies.txt from the Eclipse plugins directory. For
     * each required plugin the highest-named directory is chosen; its JARs, including those in
     * subdirectories, are appended to the class loader in one call, and its .dll and .so files are
     * loaded at once with System.load.
     */
    private static void attachEclipseJARs(ClassLoader classLoader) {
        if (FtDebug.DEBUG == true)
            debug.debug((new StringBuffer()).append("attachEclipseJARs: classLoader: ").append(classLoader).toString());
        String eclipseDirName = null;
        try {
            eclipseDirName = OperatingSystem.getEclipseDir();
            if (FtDebug.DEBUG == true)
                debug.debug((new StringBuffer()).append("EclipseDir: ").append(eclipseDirName).toString());
        } catch (Throwable throwable) {
            // A failure here leaves eclipseDirName null, which the check below turns into a no-op.
            debug.stackTrace("Error determining the eclipse install directory ", throwable, 1);
        }
        // With a null parent, new File treats the child as a relative path, so the null test on
        // the next line is what keeps it from being used.
        File eclipseDir = new File(eclipseDirName, "plugins");
        if (eclipseDirName != null && eclipseDir.exists()) {
            // Only directories are candidate plugins; listFiles returns null for an unreadable
            // directory, which filesCount treats as none.
            File pluginFiles[] = eclipseDir.listFiles(new FileFilter() {

                public boolean accept(File file) {
                    return file.isDirectory();
                }

            });
            String requiredPlugins[] = loadEclipseDependencies();
            // Maps each required plugin name to Boolean.FALSE until a directory is found, then to
            // that File; directories of unlisted plugins never enter the table.
            Hashtable pluginDirs = new Hashtable(64);
            for (int i = 0; i < requiredPlugins.length; i++)
                pluginDirs.put(requiredPlugins[i], Boolean.FALSE);

            // Keep the highest-named directory of each required plugin
            int filesCount = pluginFiles != null ? pluginFiles.length : 0;
            for (int i = 0; i < filesCount; i++) {
                File file = pluginFiles[i];
                String key = file.getName();
                // The text after the last underscore is dropped to get the plugin name, for
                // example org.x.core_3.1.0 gives org.x.core; a name with no underscore, or with
                // one only at position 0, is used whole.
                int index = key.lastIndexOf('_');
                if (index > 0)
                    key = key.substring(0, index);
                Object object = pluginDirs.get(key);
                // A directory replaces the current entry only if the entry is still the FALSE
                // marker or its name sorts lower by String.compareTo, so org.x.core_3.1.0 replaces
                // org.x.core_3.0.0.
                if (object != null && (object instanceof Boolean || ((File) object).getName().compareTo(file.getName()) < 0))
                    pluginDirs.put(key, file);
            }

            Vector jarFile = new Vector();
            // Accepts directories not starting with doc. and files ending in .jar, .dll or .so,
            // checking the extension ignoring case.
            FileFilter jarFilter = new FileFilter() {

                public boolean accept(File file) {
                    if (file.isDirectory())
                        return !file.getName().startsWith("doc.");
                    String lowercaseName = file.getName().toLowerCase();
                    return lowercaseName.endsWith(".jar") || lowercaseName.endsWith(".dll") || lowercaseName.endsWith(".so");
                }

            };
            // Walks every required plugin; a key still mapped to FALSE means no directory was
            // found, and only a debug warning is written.
            Enumeration e = pluginDirs.keys();
            do {
                if (!e.hasMoreElements())
                    break;
                String key = (String) e.nextElement();
                Object object = pluginDirs.get(key);
                if (object instanceof File) {
                    File root[] = ((File) object).listFiles(jarFilter);
                    // A plugin directory that cannot be listed is skipped.
                    if (root == null)
                        continue;
                    for (int i = 0; i < root.length; i++) {
                        File file = root[i];
                        if (file.isDirectory()) {
                            // Subdirectory entries are appended to the list being walked
                            if (!file.getName().startsWith("doc.")) {
                                File subFiles[] = file.listFiles(jarFilter);
                                if (subFiles != null && subFiles.length > 0) {
                                    // root.length is re-read on every pass of the for loop, so
                                    // appended entries, including further subdirectories, are
                                    // reached later; for example a plugin holding only lib/a.jar
                                    // starts with [lib] and becomes [lib, a.jar].
                                    File tmp[] = new File[root.length + subFiles.length];
                                    System.arraycopy(root, 0, tmp, 0, root.length);
                                    System.arraycopy(subFiles, 0, tmp, root.length, subFiles.length);
                                    root = tmp;
                                }
                            }
                            continue;
                        }
                        String fileName = file.getName().toLowerCase();
                        // JARs are collected and appended to the class loader in one call after
                        // all plugins are walked.
                        if (fileName.endsWith(".jar")) {
                            jarFile.add(file.getPath());
                            continue;
                        }
                        try {
                            // Any other accepted file is a .dll or .so and is loaded immediately;
                            // a load failure is only traced, so the remaining files still load.
                            System.load(file.getPath());
                            if (FtDebug.DEBUG == true)
                                debug.debug((new StringBuffer()).append("Load plugin DLL: ").append(file.getPath()).toString());
                        } catch (Throwable e1) {
                            if (FtDebug.DEBUG == true)
                                debug.warning((new StringBuffer()).append("Unable to load DLL: ").append(file.getPath()).append(": ").append(e1).toString());
                        }
                    }

                    continue;
                }
                if (FtDebug.DEBUG == true)
                    debug.warning((new StringBuffer()).append("Required Eclipse plugin is not available: ").append(key).toString());
            } while (true);
            // Paths are copied into a String array because the loader's append method is looked up
            // with a String[] parameter type.
            int count = jarFile.size();
            if (count > 0) {
                String urlArray[] = new String[count];
                for (int i = 0; i < count; i++) {
                    urlArray[i] = (String) jarFile.get(i);
                    if (FtDebug.DEBUG == true)
                        debug.debug((new StringBuffer()).append("Append JAR to ClassLoader: ").append(urlArray[i]).toString());
                }

                try {
                    // Calls a method named append on the given class loader by reflection; if the
                    // call fails, only a warning is written and startup continues without those
                    // JARs.
                    FtReflection.invokeMethodExt("append", classLoader, new Object[] {
                        urlArray
                    }, new Class[] {
                        urlArray.getClass()
                    });
                } catch (Throwable throwable) {
                    debug.warning((new StringBuffer()).append("Unable to update runtime classloader: ").append(throwable.getClass().getName()).append(": ").append(throwable.getMessage()).toString());
                }
            }
        }
    }

    /**
     * Reads pluginDependencies.txt from the OperatingSystem.getIvoryInstall directory as UTF-8,
     * one plugin name per line; lines are trimmed, and blank lines and lines starting with # are
     * skipped. A missing file or any read error returns an empty array, which leaves
     * attachEclipseJARs with nothing to attach.
     */
    private static String[] loadEclipseDependencies() {
        File depsFile = new File(OperatingSystem.getIvoryInstall(), "pluginDependencies.txt");
        if (depsFile.exists())
            try {
                FileInputStream fin = new FileInputStream(depsFile);
                InputStreamReader in = new InputStreamReader(fin, "UTF-8");
                BufferedReader deps = new BufferedReader(in);
                String plugin = null;
                Vector plugins = new Vector(64);
                do {
                    // Reading stops when ready reports no buffered input or readLine reaches end
                    // of file.
                    if (!deps.ready())
                        break;
                    if ((plugin = deps.readLine()) == null)
                        break;
                    plugin = plugin.trim();
                    if (plugin.length() > 0 && !plugin.startsWith("#")) {
                        plugins.addElement(plugin);
                        if (FtDebug.DEBUG == true)
                            debug.debug((new StringBuffer()).append("Load JARs for plugin: ").append(plugin).toString());
                    }
                } while (true);
                deps.close();
                int count = plugins.size();
                String pluginArray[] = new String[count];
                for (int i = 0; i < count; i++)
                    pluginArray[i] = (String) plugins.get(i);

                return pluginArray;
            } catch (Exception e) {
            }
        return new String[0];
    }

    /**
     * Loads libraries from the customization directory itself, without descending into
     * subdirectories. .jar files are appended to the class loader as in attachEclipseJARs, while
     * .so files and .dll files that are not .NET assemblies are loaded with System.load, ignoring
     * load failures.
     */
    private static void attachCustomizationJARs(ClassLoader classLoader) {
        if (FtDebug.DEBUG == true)
            debug.debug((new StringBuffer()).append("attachCustomizationJARs: classLoader: ").append(classLoader).toString());
        String customizationDirName = null;
        try {
            customizationDirName = OperatingSystem.getCustomizationDir();
        } catch (Throwable throwable) {
            debug.stackTrace("Error determining the customization directory ", throwable, 1);
        }
        File customizationDir = customizationDirName != null ? new File(customizationDirName) : null;
        if (customizationDir != null && customizationDir.exists()) {
            File customizationFiles[] = customizationDir.listFiles(new FileFilter() {

                public boolean accept(File file) {
                    // The lowercase path drives the extension tests, and the original path is used
                    // for the assembly check and the trace.
                    String filePath = file != null ? file.getPath().toLowerCase() : null;
                    String showPath = file != null ? file.getPath() : null;
                    boolean bStatus = filePath != null && (filePath.endsWith(".jar")
                    		|| (filePath.endsWith(".dll") && !OperatingSystem.isDllNetAssembly(showPath))
                    		|| filePath.endsWith(".so"));
                    debug.warning("File: " + showPath + " added to custom list");
                    return bStatus;
                }

            });
            // A null listing from an unreadable directory counts as no files.
            int filesCount = customizationFiles != null ? customizationFiles.length : 0;
            Vector jarFile = new Vector();
            for (int i = 0; i < filesCount; i++) {
                File file = customizationFiles[i];
                if (file.getName().toLowerCase().endsWith(".jar")) {
                    jarFile.add(file.getPath());
                } else {
                    try {
                        System.load(file.getPath());
                    } catch (Throwable throwable1) {
                    }
                }
            }

            int count = jarFile.size();
            if (count > 0) {
                String urlArray[] = new String[count];
                for (int i = 0; i < count; i++)
                    urlArray[i] = (String) jarFile.get(i);

                try {
                    FtReflection.invokeMethodExt("append", classLoader, new Object[] {
                        urlArray
                    }, new Class[] {
                        urlArray.getClass()
                    });
                } catch (Throwable throwable) {
                    debug.warning((new StringBuffer()).append("Unable to update runtime classloader: ").append(throwable.getClass().getName()).append(": ").append(throwable.getMessage()).toString());
                }
            }
        }
    }

    /**
     * Walks the arguments once, left to right, turning each switch into a queued command or into
     * state that later switches capture, so order matters. A token not starting with a dash
     * becomes an argument of the most recent playback.
     */
    private void parseArgs(String args[]) throws InvalidCommandLineException, PrintHelpException {
        // An empty command line shows help rather than running nothing.
        if (args.length == 0)
            throw new PrintHelpException();
        boolean calledFromEclipse = false;
        String ideMailslot = null;
        String ideType = null;
        // Decodes every argument in place, so the caller's array and the later scan in
        // getLanguageArg both see decoded values.
        for (int i = 0; i < args.length; i++)
            args[i] = StringUtilities.getUnencodedString(args[i]);

        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                // Switches are matched ignoring case: the dash is dropped and the rest lowercased,
                // so -PlayBack is the same as -playback.
                String arg = args[i].substring(1).toLowerCase();
                if (arg.equals("?") || arg.equals("help"))
                    throw new PrintHelpException();
                // The IDE type after -startide is required. The switch also marks the run as
                // started from Eclipse, which makes a later -datastore queue a CheckDatastore
                // command and turns off the IDE client lookup at the end of each iteration.
                if (arg.equals("startide")) {
                    String idetype = null;
                    i++;
                    if (i < args.length)
                        idetype = new String(args[i]);
                    if (idetype == null) {
                        String msg = Message.fmt("rational_ft.no_idetype_to_start");
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new StartIde(idetype));
                    calledFromEclipse = true;
                } else if (arg.equals("activate"))
                    commands.addElement(new Activate());
                else if (arg.equals("recordscript")) {
                    // Windows only; elsewhere the help text is shown instead.
                    if (!OperatingSystem.isWindows())
                        throw new PrintHelpException();
                    String script = null;
                    int nextIndex = i + 1;
                    if (nextIndex < args.length)
                        script = new String(args[nextIndex]);
                    // The next token is taken as the script name only if it is not a switch;
                    // otherwise RecordScript gets null and the following switch is parsed
                    // normally.
                    if (script != null && script.charAt(0) != '-') {
                        commands.addElement(new RecordScript(script));
                        i = nextIndex;
                    } else {
                        commands.addElement(new RecordScript(null));
                    }
                } else if (arg.equals("createscript"))
                    commands.addElement(new CreateScript());
                else if (arg.equals("openscript")) {
                    String script = null;
                    i++;
                    if (i < args.length)
                        script = new String(args[i]);
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_script_to_open");
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new OpenScript(script));
                } else
                if (arg.equals("line")) {
                    // -line stores a positive line number statically on ScriptBase rather than
                    // queuing a command; zero or negative values are rejected.
                    int theLine = 0;
                    i++;
                    if (i >= args.length) {
                        String msg = Message.fmt("rational_ft.no_line_given");
                        throw new InvalidCommandLineException(msg);
                    }
                    try {
                        theLine = Integer.parseInt(args[i]);
                    } catch (NumberFormatException nfe) {
                        theLine = 0;
                    }
                    if (theLine <= 0) {
                        String msg = Message.fmt("rational_ft.invalid_line");
                        throw new InvalidCommandLineException(msg);
                    }
                    ScriptBase.setLine(theLine);
                } else
                if (arg.equals("openhelp")) {
                    String script = null;
                    i++;
                    if (i < args.length)
                        script = new String(args[i]);
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_help_topic", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new OpenHelp(script));
                } else
                if (arg.equals("language")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_option_value", args[i]);
                        throw new InvalidCommandLineException(msg);
                    }
                    language = new String(args[++i]);
                }
                else
                if (arg.equals("datastore")) {
                    // A datastore may be given only once, and -datastore must be followed by a
                    // value.
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.cmd_line.no_datastore", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    if (datastore != null) {
                        String msg = Message.fmt("rational_ft.too_many_datastores", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    datastore = new String(args[++i]);
                    // Queued only if -startide appeared earlier on the line.
                    if (calledFromEclipse)
                        commands.addElement(new CheckDatastore());
                    File path = new File(datastore);
                    // The field is cleared before throwing, so a path that does not exist never
                    // stays set.
                    if (!path.exists()) {
                        String baddatastore = new String(datastore);
                        datastore = null;
                        String msg = Message.fmt("rational_ft.datastore_not_found", arg, baddatastore);
                        throw new InvalidCommandLineException(msg);
                    }
                } else
                if (arg.equals("record")) {
                    if (!OperatingSystem.isWindows())
                        throw new PrintHelpException();
                    String script = null;
                    // With no script name after -record, the script of the most recent ScriptBase
                    // command is reused, for example -create p.s -record records p.s; if there is
                    // none, the missing-script error follows.
                    if (i == args.length - 1 || args[i + 1].startsWith("-"))
                        script = getScriptNameFromLastCommand();
                    else
                        script = args[++i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_record_script", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // Without an insertion point a new script is recorded with the shared map,
                    // datapool, helper superclass and language. With one, recording goes into the
                    // existing script at that line, and the insertion point is cleared so it
                    // applies only to this -record.
                    if (insertBefore <= 0)
                        commands.addElement(new ScriptRecord(script, true, 0, sharedMapName, sharedDatapoolName, helperSuperclass, getLanguageArg(args)));
                    else {
                        commands.addElement(new ScriptRecord(script, false, insertBefore, null, null, null, null));
                        insertBefore = -1;
                    }
                } else
                if (arg.equals("compile")) {
                    // Same script-name rule as -record: an omitted name falls back to the most
                    // recent ScriptBase command.
                    String script = null;
                    if (i == args.length - 1 || args[i + 1].startsWith("-"))
                        script = getScriptNameFromLastCommand();
                    else
                        script = args[++i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_compile_script", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new ScriptCompile(script));
                } else
                if (arg.equals("playback")) {
                    String script = null;
                    if (i == args.length - 1 || args[i + 1].startsWith("-"))
                        script = getScriptNameFromLastCommand();
                    else
                        script = args[++i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_playback_script", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // The project path known so far is set now; a later -projectpath updates this
                    // command as well.
                    ScriptPlayback play = new ScriptPlayback(script);
                    commands.addElement(play);
                    play.setProjectPath(projectPath);
                } else
                if (arg.equals("args")) {
                    // -args takes every remaining token, appends each to the last queued playback,
                    // and ends parsing by moving i to the last index.
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_script_arguments", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // All remaining arguments go to the last playback
                    if (!addArgumentsToPlayback(args, i + 1)) {
                        String msg = Message.fmt("rational_ft.no_playback_for_script_arguments", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    i = args.length - 1;
                } else
                if (arg.equalsIgnoreCase("projectpath")) {
                    // Requires a value that is not a switch; the path is applied to playback
                    // commands already queued and kept for those queued later.
                    if (i == args.length - 1 || args[i + 1].startsWith("-")) {
                        String msg = Message.fmt("rational_ft.project_path.no_path_specified", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    projectPath = args[++i];
                    for (int j = 0; j < commands.size(); j++)
                        if ((commands.elementAt(j) instanceof ScriptPlayback))
                            ((ScriptPlayback) (ScriptPlayback) commands.elementAt(j)).setProjectPath(projectPath);

                } else
                if (arg.equals("enable")) {
                    String jre = null;
                    // The JRE argument is optional; when absent or followed by a switch, Enabler
                    // gets null.
                    if (i == args.length - 1 || args[i + 1].startsWith("-"))
                        jre = null;
                    else
                        jre = args[++i];
                    commands.addElement(new Enabler(jre, false));
                } else
                if (arg.equals("enablename")) {
                    String enablefilename = null;
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_enablename_filename", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    enablefilename = args[++i];
                    commands.addElement(new EnableName(enablefilename));
                } else
                if (arg.equals("disableall"))
                    commands.addElement(new Enabler("DISABLE_ALL", false));
                else
                if (arg.equals("appconfig")) {
                    String appName = null;
                    // The application name is optional; AppConfigTool gets null when it is absent
                    // or followed by a switch.
                    if (i == args.length - 1 || args[i + 1].startsWith("-"))
                        appName = null;
                    else
                        appName = args[++i];
                    commands.addElement(new AppConfigTool(appName, false));
                } else
                if (arg.equals("inspector"))
                    commands.addElement(new InspectorTool());
                else
                if (arg.equals("display")) {
                    String showfilename = null;
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_display_filename", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    showfilename = args[++i];
                    // Uses the datastore and -script values seen so far; display and edit differ
                    // only in the third argument, which is true for edit.
                    commands.addElement(new DisplayFile(datastore, showfilename, false, null, script, true));
                } else
                if (arg.equals("edit")) {
                    String editfilename = null;
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_edit_filename", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    editfilename = args[++i];
                    commands.addElement(new DisplayFile(datastore, editfilename, true, null, script, true));
                } else
                if (arg.equals("compare")) {
                    String file1 = null;
                    String file2 = null;
                    // Both the expected and actual file names must follow, and neither may start
                    // with a dash; the -baseline value given earlier is captured with them.
                    if (i >= args.length - 1 || args[i + 1].charAt(0) == '-') {
                        String msg = Message.fmt("rational_ft.missing_compare_filename", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    file1 = args[++i];
                    if (i == args.length - 1 || args[i + 1].charAt(0) == '-') {
                        String msg = Message.fmt("rational_ft.missing_compare_filename", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    file2 = args[++i];
                    commands.addElement(new CompareFiles(datastore, baseline, file1, file2, true));
                } else
                if (arg.equals("baseline")) {
                    // The baseline is only stored, for -compare switches that come after it.
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_baseline_filename", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    baseline = args[++i];
                } else
                if (arg.equals("create")) {
                    // Takes the next token as the script to create; the shared map, datapool and
                    // helper superclass must be set before this switch to be included.
                    String script = null;
                    i++;
                    if (i < args.length)
                        script = args[i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_script_to_create", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new ScriptCreate(script, sharedMapName, sharedDatapoolName, helperSuperclass, getLanguageArg(args)));
                } else
                if (arg.equalsIgnoreCase("createmap")) {
                    String mapfilename = null;
                    // The map file name must follow and must not start with a dash; the current
                    // datastore and shared map name are captured.
                    if (i == args.length - 1 || args[i + 1].startsWith("-")) {
                        String msg = Message.fmt("rational_ft.no_map_filename");
                        throw new InvalidCommandLineException(msg);
                    }
                    mapfilename = args[++i];
                    commands.addElement(new MapCreate(datastore, mapfilename, sharedMapName, true));
                } else
                if (arg.equalsIgnoreCase("mergemap")) {
                    // Needs -from and -to earlier on the line; -original and -map are optional and
                    // passed as they stand.
                    if (fromMap == null)
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_source", arg));
                    if (toMap == null) {
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_target", arg));
                    } else {
                        commands.addElement(new MapMerge(datastore, sharedMapName, fromMap, toMap, originalMap));
                    }
                } else
                if (arg.equalsIgnoreCase("combinemaps")) {
                    // Needs -map earlier, which names the target map.
                    if (sharedMapName == null) {
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.no_combine_target_map", arg));
                    } else {
                        // Source maps run up to the next option
                        Vector sources = new Vector(24);
                        for (i++; i < args.length; i++)
                            if (args[i].startsWith("-"))
                                break;
                            else
                                sources.addElement(args[i]);

                        // Steps back one so the outer loop's increment lands on the switch that
                        // ended the list; for example -map m -combinemaps a b -log x collects a
                        // and b and resumes at -log.
                        i--;
                        int sourcesCount = sources.size();
                        String sourceArray[] = new String[sourcesCount];
                        for (int j = 0; j < sourcesCount; j++)
                            sourceArray[j] = (String) sources.elementAt(j);

                        commands.addElement(new MapCombine(datastore, sharedMapName, sourceArray, updateScriptDefs));
                    }
                } else
                if (arg.equals("helper")) {
                    // -helper generates helpers for the named script, while -regenhelpers queues a
                    // ScriptHelper with no script.
                    String script = null;
                    i++;
                    if (i < args.length)
                        script = args[i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_script_to_gen_helper", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new ScriptHelper(script));
                } else
                if (arg.equalsIgnoreCase("regenhelpers"))
                    commands.addElement(new ScriptHelper());
                else
                if (arg.equals("createhelpersuper")) {
                    String script = null;
                    i++;
                    if (i < args.length)
                        script = args[i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_superclass_to_create", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    commands.addElement(new ScriptHelperSuper(script, getLanguageArg(args)));
                } else
                if (arg.equals("mailslot")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_server_mailslot_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // Only stored; main reads it after run to decide whether the process stays
                    // alive.
                    mailslotName = new String(args[++i]);
                } else
                if (arg.equals("idemailslot")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_ide_server_mailslot_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // The IDE mailslot and type are only remembered here; the client is built at
                    // the end of the iteration.
                    ideMailslot = args[++i];
                } else
                if (arg.equals("idetype")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_ide_server_type", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    ideType = args[++i];
                } else
                if (arg.equals("session_host")) {
                    // Session host, port and id are stored statically on ScriptPlayback; port and
                    // id must parse as integers, and setPlaybackProperties checks all three
                    // together.
                    i++;
                    if (i >= args.length) {
                        String msg = Message.fmt("rational_ft.no_session_host");
                        throw new InvalidCommandLineException(msg);
                    }
                    ScriptPlayback.setSessionHost(args[i]);
                } else
                if (arg.equals("session_port")) {
                    i++;
                    if (i >= args.length) {
                        String msg = Message.fmt("rational_ft.no_session_port");
                        throw new InvalidCommandLineException(msg);
                    }
                    ScriptPlayback.setSessionPort(Integer.parseInt(args[i]));
                } else
                if (arg.equals("session_id")) {
                    i++;
                    if (i >= args.length) {
                        String msg = Message.fmt("rational_ft.no_session_id");
                        throw new InvalidCommandLineException(msg);
                    }
                    ScriptPlayback.setSessionId(Integer.parseInt(args[i]));
                } else
                if (arg.equals("user")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.log.no_user_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // Stored until setPlaybackProperties applies them after parsing, so their
                    // position relative to -playback does not matter.
                    playbackProperties.put("user", args[++i]);
                } else
                if (arg.equals("password")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.log.no_user_password", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    playbackProperties.put("password", args[++i]);
                } else
                if (arg.equals("project")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.log.no_project", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    playbackProperties.put("project", args[++i]);
                } else
                if (arg.equals("build")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.log.no_build", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    playbackProperties.put("build", args[++i]);
                } else
                if (arg.equals("logfolder")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.log.no_folder", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    playbackProperties.put("logfolder", args[++i]);
                } else
                if (arg.equals("log")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.log.no_log_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    playbackProperties.put("log", args[++i]);
                } else
                if (arg.equals("reset")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_reset_option", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // -reset and -resetall queue Option commands, so the reset happens in order
                    // with the other commands when run executes them.
                    Option option = new Option();
                    option.reset(args[++i]);
                    commands.addElement(option);
                } else
                if (arg.equals("resetall")) {
                    Option option = new Option();
                    option.resetAll();
                    commands.addElement(option);
                } else
                if (arg.equalsIgnoreCase("updatescriptdefs")) {
                    try {
                        // Boolean.valueOf yields true only for true in any case and false for any
                        // other text; a missing value raises an index error that the catch
                        // reports.
                        updateScriptDefs = Boolean.valueOf(args[++i]).booleanValue();
                    } catch (Throwable throwable) {
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.updatescriptdefs.no_bool_value_specified", arg));
                    }
                } else
                if (arg.equalsIgnoreCase("map") || arg.equalsIgnoreCase("frommap")) {
                    // -map and -frommap set the same shared map name.
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.map.no_map_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    sharedMapName = args[++i];
                } else
                if (arg.equalsIgnoreCase("datapool")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.create_script.no_datapool_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    sharedDatapoolName = args[++i];
                } else
                if (arg.equalsIgnoreCase("iterationcount")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.playback.no_iteration_count", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    int count = 0;
                    // getInt maps all or dp_all to -1 and unparsable text to -2, so only -1 and
                    // non-negative counts pass; -iterationcount abc fails here.
                    if ((count = getInt(args[++i])) < -1) {
                        String msg = Message.fmt("rational_ft.playback.invalid_iteration_count", arg, args[i]);
                        throw new InvalidCommandLineException(msg);
                    }
                    playbackProperties.put("iterationcount", new Integer(count));
                } else
                if (arg.equalsIgnoreCase("helpersuper")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.create_script.no_helper_superclass_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    helperSuperclass = args[++i];
                } else
                if (arg.equals("to") || arg.equals("from") || arg.equals("original")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.map.no_map_name", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    if (arg.equals("to"))
                        toMap = args[++i];
                    else
                    if (arg.equals("from"))
                        fromMap = args[++i];
                    else
                        originalMap = args[++i];
                } else
                if (arg.equals("script")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.map.no_script_name");
                        throw new InvalidCommandLineException(msg);
                    }
                    script = args[++i];
                } else
                if (arg.equalsIgnoreCase("insertbefore") || arg.equalsIgnoreCase("insertafter")) {
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.insert.no_line_number", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    try {
                        // -insertafter N is stored as N+1, so -insertafter 10 and -insertbefore 11
                        // both give 11; a non-numeric value raises the invalid-line error.
                        insertBefore = Integer.parseInt(args[++i]);
                        if (arg.equalsIgnoreCase("insertafter"))
                            insertBefore++;
                    } catch (Throwable e) {
                        String msg = Message.fmt("rational_ft.insert.invalid_line_number", arg, args[i]);
                        throw new InvalidCommandLineException(msg);
                    }
                } else
                if (arg.equals("createtestobject")) {
                    String scriptname = null;
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    scriptname = args[++i];
                    // -createtestobject and -createvp take the next token as the script name,
                    // whatever it looks like.
                    commands.addElement(new CreateTestObject(scriptname));
                } else
                if (arg.equalsIgnoreCase("createvp")) {
                    String scriptname = null;
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    scriptname = args[++i];
                    commands.addElement(new CreateVP(scriptname));
                } else
                if (arg.equalsIgnoreCase("insertvp") || arg.equalsIgnoreCase("insertdata") || arg.equalsIgnoreCase("insertscriptcommand")) {
                    String script = null;
                    if (i == args.length - 1 || args[i + 1].startsWith("-"))
                        script = getScriptNameFromLastCommand();
                    else
                        script = args[++i];
                    if (script == null) {
                        String msg = Message.fmt("rational_ft.no_insert_script", arg);
                        throw new InvalidCommandLineException(msg);
                    }
                    // These switches need an insertion point greater than zero; unlike -record
                    // they leave insertBefore set, so a later insert switch reuses it.
                    if (insertBefore <= 0) {
                        String msg = Message.fmt("rational_ft.no_insertion_point", arg, "insertbefore", "insertafter");
                        throw new InvalidCommandLineException(msg);
                    }
                    if (arg.equalsIgnoreCase("insertdata"))
                        commands.addElement(new DatapoolDriver(script, insertBefore));
                    else
                    if (arg.equalsIgnoreCase("insertvp"))
                        commands.addElement(new ScriptInsertVP(script, insertBefore));
                    else
                        commands.addElement(new ScriptInsertCommand(script, insertBefore));
                } else
                if (arg.equalsIgnoreCase("addscripttocc")) {
                    if (i == args.length - 1)
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_script_name"));
                    String scriptname = args[++i];
                    ScriptCMCmdLine cmd = new ScriptCMCmdLine(datastore, scriptname, "addscripttocc");
                    // Adding a script to source control uses reserved true, while checkout below
                    // uses reserved false.
                    cmd.setReserved(true);
                    commands.addElement(cmd);
                } else
                if (arg.equalsIgnoreCase("adddatastoretocc"))
                    commands.addElement(new DatastoreCMCmdLine(datastore, "adddatastoretocc"));
                else
                if (arg.equalsIgnoreCase("checkout")) {
                    if (i == args.length - 1)
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_script_name"));
                    String scriptname = args[++i];
                    ScriptCMCmdLine cmd = new ScriptCMCmdLine(datastore, scriptname, "checkout");
                    cmd.setReserved(false);
                    commands.addElement(cmd);
                } else
                if (arg.equalsIgnoreCase("writeconfig")) {
                    if (!OperatingSystem.isWindows())
                        throw new PrintHelpException();
                    if (i == args.length - 1)
                        throw new InvalidCommandLineException(Message.fmt("rational_ft.no_executable_name", "writeconfig"));
                    // Placed at the head of the queue so it runs before every other command,
                    // wherever -writeconfig appeared.
                    commands.insertElementAt(new WriteConfig(args[++i]), 0);
                    writeconfig = true;
                } else
                {
                    // Any other switch sets the option of that name
                    if (i == args.length - 1) {
                        String msg = Message.fmt("rational_ft.no_option_value", args[i]);
                        throw new InvalidCommandLineException(msg);
                    }
                    // The lowercased switch name becomes the option name and the next token its
                    // value, queued to be set in order with the other commands; for example
                    // -someopt v queues Option(someopt, v).
                    commands.addElement(new Option(arg, args[++i]));
                }
            } else
            if (!addArgumentToPlayback(args[i])) {
                String msg = Message.fmt("rational_ft.no_playback_for_naked_script_argument", args[i]);
                throw new InvalidCommandLineException(msg);
            }
            // Checked after every argument once an IDE type is known and -startide has not
            // appeared. With an IDE mailslot the client connects to it; otherwise another running
            // test context whose mailslot name begins with the type is looked up. ideClient is
            // rebuilt on each pass.
            if (!calledFromEclipse && ideType != null)
                if (ideMailslot != null)
                    ideClient = new rational_ide_client(ideMailslot, ideType);
                else
                    ideClient = grabOntoRandomIde(ideType);
        }
    }

    /**
     * Resolves the script language once: the static field if already set, else the value after the
     * first -language anywhere in args, else java. Scanning the whole array lets -create s
     * -language vb pass vb to ScriptCreate even though -language comes later.
     */
    private String getLanguageArg(String args[]) {
        if (language.equals("")) {
            for (int i = 0; i < args.length; i++)
                if (i + 1 < args.length && args[i].startsWith("-") && args[i].substring(1).toLowerCase().equals("language")) {
                    language = new String(args[++i]);
                    break;
                }

            if (language.equals(""))
                language = "java";
        }
        return language;
    }

    /**
     * Returns a client for the first test context, other than the current one, whose mailslot name
     * starts with the given type. A failure on one context skips it, and null means none matched
     * or the contexts could not be listed.
     */
    private static rational_ide_client grabOntoRandomIde(String ide_type) {
        TestContext.Reference contexts[] = (TestContext.Reference[]) null;
        try {
            contexts = TestContext.getTestContexts();
            int count = contexts.length;
            String contextName = null;
            for (int i = 0; i < count; i++)
                try {
                    if (!contexts[i].isCurrentContext()) {
                        contextName = contexts[i].getMailslotName();
                        if (contextName.startsWith(ide_type))
                            return new rational_ide_client(contextName, ide_type);
                    }
                } catch (Throwable throwable) {
                }

        } catch (RationalTestException e) {
            return null;
        }
        return null;
    }

    /**
     * Executes the queued commands in queue order; an exception propagates to main and the
     * remaining commands do not run.
     */
    private void run() throws RationalTestException {
        for (int i = 0; i < commands.size(); i++)
            ((ICmdLineObject) commands.elementAt(i)).run();

    }

    /**
     * Parses an iteration count: all or dp_all give -1, a number gives itself, and anything
     * unparsable gives -2 so the caller can reject it.
     */
    private int getInt(String arg) {
        if ("all".equalsIgnoreCase(arg) || "dp_all".equalsIgnoreCase(arg))
            return -1;
        int ret = -2;
        try {
            ret = Integer.parseInt(arg);
        } catch (Throwable throwable) {
        }
        return ret;
    }

    /**
     * Appends to the last ScriptBase command only if it is a ScriptPlayback; otherwise returns
     * false so the caller reports an error.
     */
    private boolean addArgumentToPlayback(String arg) {
        ScriptBase previous = getLastCommand();
        if (previous instanceof ScriptPlayback) {
            ((ScriptPlayback) previous).addArg(arg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops at the first failure; since the last command does not change inside the loop, either
     * every argument is added or the first one fails.
     */
    private boolean addArgumentsToPlayback(String args[], int argsIndex) throws InvalidCommandLineException {
        for (int i = argsIndex; i < args.length; i++)
            if (!addArgumentToPlayback(args[i]))
                return false;

        return true;
    }

    /**
     * Applies parsed playback settings to the ScriptPlayback statics, except iterationcount, which
     * goes to every queued playback command. Must run after parseArgs so those commands exist.
     */
    private void setPlaybackProperties() {
        Enumeration e = playbackProperties.keys();
        do {
            if (!e.hasMoreElements())
                break;
            Object key = e.nextElement();
            Object value = playbackProperties.get(key);
            if (key.equals("user"))
                ScriptPlayback.setUserName((String) value);
            else
            if (key.equals("password"))
                ScriptPlayback.setPassword((String) value);
            else
            if (key.equals("project"))
                ScriptPlayback.setProject((String) value);
            else
            if (key.equals("build"))
                ScriptPlayback.setLogBuild((String) value);
            else
            if (key.equals("logfolder"))
                ScriptPlayback.setLogFolder((String) value);
            else
            if (key.equals("log"))
                ScriptPlayback.setLogName((String) value);
            else
            if (key.equals("iterationcount"))
                for (int i = commands.size() - 1; i >= 0; i--) {
                    Object cmd = commands.elementAt(i);
                    if (cmd instanceof ScriptPlayback) {
                        ((ScriptPlayback) cmd).setIterationCount((Integer) value);
                    }
                }

        } while (true);
        // When host, port and id were all given (non-null host, nonzero port and id),
        // OptionManager.notifyRunFromTestManager is called before any command runs.
        if (ScriptPlayback.getSessionHost() != null && ScriptPlayback.getSessionPort() != 0 && ScriptPlayback.getSessionId() != 0)
            OptionManager.notifyRunFromTestManager();
    }

    /**
     * Searches from the end for the most recent ScriptBase, skipping other command types such as
     * options; null if there is none.
     */
    private ScriptBase getLastCommand() {
        for (int i = commands.size() - 1; i >= 0; i--) {
            Object cmd = commands.elementAt(i);
            if (cmd instanceof ScriptBase)
                return (ScriptBase) cmd;
        }

        return null;
    }

    /**
     * Script name of that command, or null; used when a switch omits its script name.
     */
    private String getScriptNameFromLastCommand() {
        ScriptBase last = getLastCommand();
        return last != null ? last.getScript() : null;
    }

    /**
     * The record and writeconfig usage lines appear only on Windows, matching where parseArgs
     * accepts those switches.
     */
    private void printHelp() {
        String cmdline = OperatingSystem.isWindows() ? " rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] [-insertbefore N] [-insertafter N] -record <scriptname>\n        <to record a new script or insert into an existing script>\n   or " : "";
        String shortDesc = (new StringBuffer()).append("Usage:").append(cmdline).append(" rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] -compile <scriptname>\n").append("        <to compile a script>\n").append("   or  rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] -playback <scriptname> [-args \"<args>\"]\n").append("        <to playback a script [with specified args]>\n").append("   or  rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] -baseline <vpname> -compare <expected> <actual>\n").append("        <to compare an expected VP result to an actual VP result>\n").append("   or  rational_ft [-Drational_ft.install.dir=<directory>] -enable [ALL | jredir]\n").append("        <to enable all Java environments or specified Java environment>\n").append("   or  rational_ft [-Drational_ft.install.dir=<directory>] -appconfig [logical-name]\n").append("        <to configure the applications to test>\n").append(OperatingSystem.isWindows() ? "   or  rational_ft [-Drational_ft.install.dir=<directory>] -writeconfig [executable-including-path]\n        <to write a .NET config file to enable testing for version 1.0 .NET Framework applications>\n" : "").append("where <scriptname> uses Java package notation (e.g., 'x' or 'p.y')\n").append("where options include:\n").append("    -<option-name> <value>\n").append("           set the option to the value\n").append("    -reset <option-name>\n").append("           reset the option to its default value\n").append("    -resetall\n").append("           reset all options to their respective default values\n").append("    -? -help\n").append("           print this help message").toString();
        System.out.println(shortDesc);
    }

    /**
     * Called from main only in debug builds; writes each queued command's toString to the verbose
     * trace.
     */
    private void dumpAll() {
        dumpActions();
    }

    private void dumpActions() {
        debug.verbose("actions to perform:");
        for (int i = 0; i < commands.size(); i++) {
            String s = commands.elementAt(i).toString();
            debug.verbose((new StringBuffer()).append("   ").append(s).toString());
        }

    }

    /**
     * Formats as {a,b,c}; an empty array gives {}.
     */
    private String argsToString(String args[]) {
        StringBuffer buf = null;
        for (int i = 0; i < args.length; i++) {
            if (buf == null)
                buf = new StringBuffer("{");
            else
                buf.append(",");
            buf.append(args[i]);
        }

        if (buf == null)
            return "{}";
        else
            return (new StringBuffer()).append(buf.toString()).append("}").toString();
    }

    /**
     * Used by main to tell a lone -writeconfig from one combined with other commands.
     */
    public int getNumberofCommands() {
        return commands.size();
    }

    /**
     * Removes from PATH every entry that contains a j9vm subdirectory. For example with separator
     * ; and PATH a;b;c where only b has j9vm, the loop keeps a, drops b and leaves c as the
     * remainder, so PATH becomes a;c.
     */
    private void cleanupEnvironment() {
        String origPath = OperatingSystem.getenv("PATH");
        if (origPath != null) {
            // Drop PATH entries that contain a j9vm directory; the last entry is always kept
            String separator = System.getProperty("path.separator");
            String path = origPath;
            String newPath = null;
            int pos = -1;
            // Each pass takes the text before the next separator as one directory and continues
            // with the rest.
            for (; (pos = path.indexOf(separator)) != -1; path = path.substring(pos + 1)) {
                String dir = path.substring(0, pos);
                File J9Dir = new File(dir, "j9vm");
                if (!J9Dir.exists())
                {
                    newPath = newPath != null ? (new StringBuffer()).append(newPath).append(separator).append(dir).toString() : dir;
                }
            }

            // If every checked entry was dropped, newPath stays null and only the remainder is
            // set.
            OperatingSystem.setenv("PATH", newPath != null ? (new StringBuffer()).append(newPath).append(separator).append(path).toString() : path);
        } else {
            debug.debug("ERROR: cleanupEnvironment: The path is null");
        }
        // MOZILLA_FIVE_HOME is removed in every case, even when PATH was missing.
        debug.warning("Cleaning up MOZILLA_FIVE_HOME");
        OperatingSystem.unsetenv("MOZILLA_FIVE_HOME");
    }

    /**
     * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError carrying the same
     * message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Thrown from parseArgs to request the help text; main catches it, prints help and exits with
     * 0.
     */
    private static class PrintHelpException extends RationalTestException {

        public PrintHelpException() {
        }

        public PrintHelpException(String msg) {
            super(msg);
        }
    }


}
