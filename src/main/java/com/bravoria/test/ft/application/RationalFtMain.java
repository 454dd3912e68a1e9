/*
 * Command-line driver for the functional test tool. main prepares process-wide state, turns the
 * argument array into an ordered Vector of command objects, runs them, and ends with System.exit:
 * status 0 on success or a help request, and status 1 for every caught failure. Static setup runs
 * first because cleanupEnvironment and the class loader attachments write through the debug tracer
 * it creates. parseArgs reads options left to right. Settings such as -datastore, -map, -baseline
 * or -insertbefore are copied into a command when that command's option is read, while playback
 * settings are gathered in a table and pushed into every playback after parsing. The session
 * opened before the commands run is closed after them, unless -writeconfig is the only command or
 * -mailslot keeps the process alive.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.keyword.KeywordScriptRecord;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.sys.GACUtility;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
   The main class of the rational_ft application.
 */
public class RationalFtMain
{
   /**
    * Thrown by parseArgs for -?, -help, an empty argument list, or a Windows-only option on
    * another system. main catches it, prints the usage text and exits with status 0 rather than 1.
    */
   private static class PrintHelpException extends RationalTestException
   {
      private static final long serialVersionUID = 0L;

      public PrintHelpException()
      {
         super();
      }
      
      public PrintHelpException(String message)
      {
         super(message);
      }
   }

   /**
    * Ignored when parsed. Matching it keeps it out of the generic option-setting branch, which
    * would consume the next argument as a value.
    */
   private static final String PDELAUNCH = "pdelaunch";

   /**
    * Option names without their leading dash. parseArgs lowercases each option before matching and
    * most branches compare with equals, so each name here must stay lowercase to match. Several
    * also serve as keys in playbackProperties.
    */
   private static final String DATASTORE = "datastore";
   private static final String PROJECT_PATH = "projectpath";
   private static final String CLIENT_MAILSLOT = "mailslot";
   private static final String IDE_MAILSLOT = "idemailslot";
   private static final String IDE_TYPE = "idetype";

   /**
    * Read by the session branches of parseArgs. OptionManager is told of a test manager run only
    * when all three are given with a nonzero port and id.
    */
   private static final String SESSION_HOST = "session_host";
   private static final String SESSION_PORT = "session_port";
   private static final String SESSION_ID = "session_id";

   /**
    * These also key playbackProperties, so setPlaybackProperties can map each stored value back to
    * the matching ScriptPlayback setter.
    */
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
   private static final String RECORD   = "record";
   private static final String KEYWORD_RECORD   = "kwrecord";
   private static final String COMPILE  = "compile";
   private static final String PLAYBACK = "playback";
   private static final String DISPLAY = "display";
   private static final String EDIT = "edit";
   private static final String COMPARE = "compare";
   private static final String CREATE = "create";

   private static final String CREATEMAP = "createmap";
   private static final String MERGEMAP = "mergemap";
   private static final String COMBINEMAPS = "combinemaps";
   private static final String UPDATESCRIPTDEFS = "updatescriptdefs";

   private static final String HELPER   = "helper";
   private static final String REGENHELPERS = "regenhelpers";

   /**
    * Everything after -args, dashed words included, becomes a playback argument, so this option
    * ends parsing.
    */
   private static final String SCRIPT_ARGUMENTS = "args";

   private static final String RESET_OPTION = "reset";
   private static final String RESET_ALL_OPTIONS = "resetall";

   private static final String ENABLE = "enable";
   private static final String OBJECTLIBRARY = "objectlibrary";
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
   private static final String OTHER_CONFIG_FILE = "configfile";
   private static final String SIMPLESCRIPT = "simplescript";
   private static final String EXEC_MODE = "execmode";
   private static final String EXEC_MODE_ARGS = "execmodeargs";
   private static final String UPDATE_PLUGINS = "updateplugins";
   private static final String START_PLUGINS = "startplugins";

   private static final String INSERT_VP = "insertvp";
   private static final String INSERT_DATA = "insertdata";
   private static final String INSERT_SCRIPT_COMMAND = "insertscriptcommand";

   /**
    * Used by setInstallDir to strip one surrounding pair of double quotes from the install
    * directory.
    */
   private static final String QUOTE   = "\"";

   /**
    * Created by performStaticInitialization. main and the catch-all handler create one only if
    * static setup failed before reaching that point.
    */
   private static FtDebug debug = null;
   /**
    * Ordered list of command objects built by parseArgs and executed front to back by run. Most
    * options append; -writeconfig inserts at the front. Each element must implement
    * ICmdLineObject, because run casts to it.
    */
   private Vector commands = new Vector();
   /**
    * Static so the static main can pass it to initTheSession and to the project version check.
    * Only one -datastore is accepted per command line.
    */
   private static String datastore = null;
   /**
    * Copied into each ScriptPlayback as it is parsed. A later -projectpath also pushes its value
    * into playbacks already in the list.
    */
   private static String projectPath = null; // set in run confguration
   /**
    * Empty until a -language value is seen. getLanguageArg fills it from the arguments or defaults
    * it to java, and afterwards it keeps that value.
    */
   private static String language = ""; // set in run confguration
   /**
    * Line number for the next insertion; zero or less means none. -insertafter stores the line
    * plus one. -record and the keyword recording reset it to -1 after using it, while the insert
    * commands leave it set.
    */
   private int insertBefore = -1; // set in run configuration

   /**
    * These values are captured into commands when the command's option is parsed, so they affect
    * only commands that appear after them on the line.
    */
   private String sharedMapName = null; // set in run configuration
   private String sharedDatapoolName = null; // set in run configuration
   private String helperSuperclass = null; // set in run configuration
   private String baseline = null; // set in run configuration
   private String script = null; // set in run configuration
   private String fromMap = null; // set in run configuration
   private String toMap = null; // set in run configuration
   private String originalMap = null; // set in run configuration
   /**
    * Set by -updatescriptdefs and captured by -combinemaps when that option is parsed.
    */
   private boolean updateScriptDefs = false;

   /**
    * When -mailslot sets it, main hands it to the session and then blocks forever instead of
    * exiting.
    */
   private static String mailslotName = null;

   /**
    * IDE connection set after parsing from -idetype and -idemailslot, or left null. main passes it
    * to the session before initTheSession.
    */
   private static IRational_ide ideClient = null;

   /**
    * Values from playback-related options, keyed by their option names. They are applied to every
    * playback after parsing, so these options work in any position.
    */
   private Hashtable playbackProperties = new Hashtable();
   // The test manager session given by -session_host, -session_port and -session_id.
   private String sessionHost = null;
   private int sessionPort = 0;
   private int sessionId = 0;
   /**
    * True once -writeconfig is parsed. main skips the project checks and the session close when
    * that is the only command.
    */
   public boolean writeconfig = false;
   /**
    * Set when all four -kwrecord values are present. The keyword recording command is then
    * appended after the whole line is parsed, using the four fields below.
    */
   private boolean kwRecording = false;
   /**
    * Static flag set only through the three-argument performStaticInitialization and read through
    * isKwPlayback.
    */
   private static boolean kwPlayback = false;
   private String kwScript = null;
   private String kwName = null;
   private String kwRmtDatastore = null;
   private String kwFileName = null;
   private String logType = null;
   /**
    * Static so getOtherConfigFileName can return it. -configfile sets it and then requires an
    * earlier playback and an existing file.
    */
   private static String otherConfigFile = null; // filled in if separate config file is defined on cmdline
   private String adapterType = null;
   /**
    * Negation of the -simplescript value. It is passed to record, create and insert commands
    * parsed after it, and defaults to true.
    */
   private boolean isNotModel = true;

   /**
    * main entry point of the rational_ft process.
    *
    * @param args the command line arguments
    */
   public static void main(String[] args)
   {
      // Runs the whole process in order: static setup, parsing, session start, optional project
      // checks, command execution and shutdown. Each path ends with System.exit. Each exception
      // type below has its own message and status; any other type lands in the catch-all Throwable
      // handler.
      RationalFtMain rationalFt  = null;
      rational_ft_impl rationalFtImpl = null;
      // registers the simplified script models so that their files load
      com.ibm.rational.test.ft.visualscript.util.VisualscriptModel.init();
      try
      {
         // Must come first. It sets the install directory, creates the debug tracer and attaches
         // class path entries, and cleanupEnvironment below writes to that tracer. The true flag
         // also appends the command-line class path jars.
         performStaticInitialization(args, true);

         if (debug == null)
         {
        	 debug = new FtDebug("rational_ft");
         }

         // The instance holds the parsed commands and per-line settings. The static fields
         // datastore, mailslotName and ideClient, filled during parsing, are read directly by
         // main.
         rationalFt = new RationalFtMain();
         rationalFt.cleanupEnvironment();
         rationalFt.parseArgs(args);
         // Runs after parseArgs because it needs the full list of playbacks and every gathered
         // property.
         rationalFt.setPlaybackProperties();

         // setIDEClient is static, so the client found by parseArgs must be set before
         // initTheSession opens the session on the datastore, which may still be null.
         rationalFtImpl = new rational_ft_impl();
         rational_ft_impl.setIDEClient(ideClient); // if any
         rationalFtImpl.initTheSession(datastore);

         rationalFtImpl.setMailslotName(mailslotName);

         // The log type is validated only after parsing, so a bad -rt.log_format value is reported
         // with the accepted names wherever it appears. No log type at all counts as valid.
         if (!rationalFt.isLogTypeValid())
         {
        	 String msg = Message.fmt("rational_ft.no_option_value",
                                      rationalFt.getLogType(), "[html,text,TPTP,TestManager,none]");
        	 throw new InvalidCommandLineException(msg);
         }
         
         // set the rt.log_format option
         rationalFt.setLogTypeOption();
         
         // Skip the project checks when -writeconfig is the only command.
         if (!rationalFt.writeconfig || (rationalFt.writeconfig && rationalFt.getNumberofCommands() > 1))
         {
             // The enclosing condition is false only when -writeconfig was given and it is the
             // sole command. For example, '-writeconfig app.exe' builds one command and skips this
             // block, while adding '-playback s' makes two commands and runs it.
             if ( datastore != null )
             {
                 // A null definition skips both the version check and the encoding change.
                 DatastoreDefinition dd = DatastoreDefinition.get( datastore );
                 if ( dd != null )
                 {
					// A major version mismatch ends the process with status 1 after closing the
					// session. A minor mismatch only warns and continues.
					if (!rationalFt.checkProjectVersion(dd)) {
						rationalFtImpl.terminateTheSession();
						System.exit(1);
					}

                     // Projects of the NET subtype get UTF-8 script encoding. If that option name
                     // is unknown, the OptionNotFoundException is ignored.
                     if (dd.getProjectSubType().equals("NET"))
                     {
                         try {
                            OptionManager.set("rt.script_encoding", "UTF-8");
                         }
                         catch (OptionNotFoundException e) {}
                     }
                 }
             }
         }

         // Applies a saved font to all UI elements before any command can open a window.
         if (FontPreferences.exists())
         {
            FontPreferences font = FontPreferences.getFontPreferences();
            if (font != null)
            {
               UiUtil.setFontAll(font.getName(), font.getStyle(), font.getSize());
            }
         }

         // Lists the parsed commands through the debug tracer at verbose level.
         if (FtDebug.DEBUG)
         {
            rationalFt.dumpAll();
         }

         // Executes the commands in order. An exception from one skips the rest and is mapped to
         // an exit status by the catches below.
         rationalFt.run();

         // With a mailslot name, the process never reaches the session close or exit below. It
         // sleeps in a loop, and an interrupt just restarts the sleep.
         if (mailslotName != null)
         {
            // If the -mailslot argument was given, block this main() thread
            // so that the rational_ft process stays alive.
            for(;;)
            {
               try
               {
                  Thread.sleep(Long.MAX_VALUE);
               }
               catch(Exception e)
               {
               }
            } // End of the for(;;) loop
         } // End of the user tests for having specified the -mailslot argument

         // Just let go of the ide.
         if (!rationalFt.writeconfig || (rationalFt.writeconfig && rationalFt.getNumberofCommands() > 1))
         {
        	 rationalFtImpl.terminateTheSession();
         }
         // Reached only after every command ran without throwing.
         System.exit(0);
      }
      catch (PrintHelpException e)
      {
         // parseArgs is the only source of this exception and runs after the instance is created.
         // The check still keeps a null instance from throwing inside the handler.
         if (rationalFt != null)
         {
            rationalFt.printHelp();
         }
         System.exit(0);
      }
      catch (InvalidCommandLineException e)
      {
    	 // debug may be null here when the failure came from static setup before the tracer was
    	 // created, such as an install directory that does not exist.
    	 if (FtDebug.DEBUG && debug != null)
    	    debug.warning("rational_ft got InvalidCommandLineException " + e.getMessage());

         System.err.println("Invalid rational_ft command line: " + e.getMessage());
         System.exit(1);
      }
      catch (ScriptCompileException e)
      {
    	 if (FtDebug.DEBUG && debug != null)
    	    debug.warning("rational_ft got ScriptCompileException " + e.getMessage());

    	 System.err.println("Script Compile Failure: " + e.getMessage());
         System.exit(1);
      }
      catch (ScriptPlaybackException e)
      {
    	 if (FtDebug.DEBUG && debug != null)
    	    debug.warning("rational_ft got ScriptPlaybackException " + e.getMessage());

         System.err.println("Script Playback Failure: " + e.getMessage());
         System.exit(1);
      }
      catch (CommandLineProcessingException e)
      {
    	 if (FtDebug.DEBUG && debug != null)
    	    debug.warning("rational_ft got CommandLineProcessingException " + e.getMessage());

         // Printed as is, without the prefix the other failure types add.
         System.err.println(e.getMessage());
         System.exit(1);
      }
      catch (Throwable e)
      {
         try
         {
            // The tracer may not exist yet if static setup failed early.
            if (debug == null)
            {
               debug = new FtDebug("rational_ft");
            }
            // A trace level of 2 or higher adds the debug record and a stack trace to the console
            // message.
            if (debug.getTraceLevel() >= 2)
            {
               debug.debug("rational_ft: " + e);
               debug.stackTrace("rational_ft", e, 2);
            }
            
            System.err.println("Unhandled exception in rational_ft: " + e);
         }
         finally
         {
            // In finally, so the stack trace and status 1 still happen even if creating or using
            // the tracer throws.
            e.printStackTrace();
            System.exit(1);
         }
      }
   }

   /**
    * Entry used for keyword playback. It records the flag read by isKwPlayback, then runs the
    * regular static setup.
    */
   public static void performStaticInitialization(String[] args, boolean runningHeadlessEclipse, boolean isKeywordPlayback)
   {
       kwPlayback = isKeywordPlayback;
       performStaticInitialization(args, runningHeadlessEclipse);
   }
    
   /**
    * Prepares process-wide state before any parsing: install directory, localized messages, look
    * and feel, plug-in properties, test assembly registration, the debug tracer and extra class
    * loader entries. Order matters, because the tracer is created only after the install directory
    * is set, and the class loader attachments log through it. A true second argument also adds the
    * java.class.path entries.
    */
   public static void performStaticInitialization(String[] args,
                                                  boolean runningHeadlessEclipse)
   {
	 // Set install dir if $IBM_RATIONAL_RFT_INSTALL_DIR is set; otherwise, it is
	 // already set by the ft dll, assumimg we are running within RFT/RQWatch.
     String installDir = System.getProperty("rational_ft.install.dir", JavaSystemUtilities.getInstallDir());
     // The system property named here wins, and the JavaSystemUtilities value is only the default.
     // A null result skips both the install directory and message registration.
     if (installDir != null)
     {
           // Throws InvalidCommandLineException if the directory does not exist. main then reports
           // a bad command line while debug is still null.
           setInstallDir(installDir);
           // Message reads its texts through this service.
           com.bravoria.test.ft.util.FtLocaleMessage.register();
     }

     UiUtil.setDefaultLookAndFeel();

     // Update the ivory plugin properties.
     try
     {
        // Any Throwable is swallowed, because the tracer is not created until later in this
        // method.
        IvoryPluginProperties.updateProperties();
     }
     // Don't let exceptions or errors escape from this section. The failure of this
     // detection should never prevent the player from functioning.
     catch(Throwable e)
     {
        // Debugging is not available yet.
     }

     // Registration happens only when both checks pass. The second check is not called at all if
     // the first returns false.
     if (GACUtility.doesTestAssemblyNeedRegistration() && GACUtility.gACTestingAssembly())
     {
         GACUtility.registerAssemblyName(); 
     }

     // Replaces any earlier tracer. Code after this line may log.
     debug = new FtDebug("rational_ft");

     // At trace level 3 or higher in debug builds, logs the runtime version, vendor, home, class
     // path and each raw argument before decoding.
     if (FtDebug.DEBUG && debug.getTraceLevel() >= 3)
     {
        debug.verbose("In rational_ft.main()");
        debug.verbose("java.runtime.version: " + System.getProperty("java.runtime.version"));
        debug.verbose("java.vendor: " + System.getProperty("java.vendor"));
        debug.verbose("java.home: " + System.getProperty("java.home"));
        debug.verbose("java.class.path: " + System.getProperty("java.class.path"));

        for (int i = 0; i < args.length; i++)
        {
           debug.verbose("  arg[" + i + "]=" + args[i]);
        }
     }

     // Runs after the tracer exists, because attachCustomizationJARs writes to it.
     attachCustomizationJARs(TestContext.getClassLoader());

     if (runningHeadlessEclipse)
     {
           // Append the command line class path entries that are not
           // cached IVORY plugins to our class loader.
           attachCommandLineClassPathJars(TestContext.getClassLoader());
     }
   }

   /**
    * Returns false only when the major version comparison is nonzero. That error goes to the log
    * of the first playback if there is one. Otherwise a dialog is shown only outside playback and
    * only with an IDE client. The minor comparison is checked only when the major versions match.
    * It writes a warning to the playback log, if any, and still returns true. Both cases also
    * print an English text to standard output.
    */
   private boolean checkProjectVersion( DatastoreDefinition dd )
	{
		boolean projectOK = true;
		int dsMajor = dd.compareMajorVersion();
		int dsMinor = dd.compareMinorVersion();
		if ( dsMajor != 0)
		{
			projectOK = false;
			String error =
				Message.fmt( "rational_ft.badmajorversion" );
			System.out.println(
				"This project was created with an older version product which has been upgraded with major change, please update your project by disconnecting and reconnecting it." );
			String title =
				Message.fmt( "rational_ft.badversiontitle" );
			ILog log = getPlaybackLog();
			if ( log != null )
			{
				// The first createMessage argument differs between the two cases: 0 here and 1 in
				// the warning below. The localized text is attached as the additional_info
				// property.
				ILogMessage message =
					log.createMessage(
						0,
						9,
						title );
				message.setProperty(
					"additional_info",
					error );
				log.write( message );
			}
			else
			{
				// Without a playback log, the dialog is skipped during playback or when no IDE
				// client is connected. Such runs report the error only on standard output.
				if ( !isPlayback()
					&& ideClient != null)
					JOptionPane.showMessageDialog( null, error, title, JOptionPane.ERROR_MESSAGE );
			}
		}
		else if (dsMinor != 0)
		{
		    String warning =
		        Message.fmt( "rational_ft.badminorversion" );
		    System.out.println(
		            "This project was created with an older version product which has been upgraded." +
		            "Incompatibilities could arise. Please update your project by disconnecting and reconnecting it. " );
		    ILog log = getPlaybackLog();
		    if ( log != null )
		    {
		        ILogMessage message =
		            log.createMessage(
		                1,
		                9,
		                Message.fmt( "rational_ft.badversiontitle" ) );
		        message.setProperty(
		                "additional_info",
		                warning );
		        log.write( message );
		    }
		}
		return projectOK;
	}
   /**
    * Asks the first ScriptPlayback in the command list for its log, passing true. It stops there
    * even if that log is null, and returns null when there is no playback.
    */
   private ILog getPlaybackLog()
   {
       ILog log = null;
       for (int i = 0; i < commands.size(); ++i)
       {
           Object o = commands.elementAt(i);
           if ( o instanceof  ScriptPlayback)
           {
               ScriptPlayback playback = (ScriptPlayback) o;
               log = playback.getLog(true);
               break;
           }
       }
       return log;
   }

   // True if any of the commands is a script playback
   private boolean isPlayback()
   {
       // Scans the whole command list. Used by the version check, and after parsing, where a
       // playback keeps the IDE open on exit.
       for (int i = 0; i < commands.size(); ++i)
       {
           Object o = commands.elementAt(i);
           if ( o instanceof  ScriptPlayback)
           {
               return true;
           }
       }
       return false;
   }

   /**
    * Strips one leading double quote and, only if that was present, one trailing quote.
    * '"/opt/ft"' becomes '/opt/ft', while '/opt/ft"' is left as is. The result must name an
    * existing path, or InvalidCommandLineException is thrown; otherwise it is stored in
    * FtInstallOptions. A null directory is also rejected.
    */
   private static void setInstallDir(String installDir)
   {
	      if (installDir != null)
	      {
	         if (installDir.startsWith(QUOTE))
	         {
	            installDir = installDir.substring(1);
	            if (installDir.endsWith(QUOTE))
	            {
	               installDir = installDir.substring(0, installDir.length() - 1);
	            }
	         }
	         if (! new File(installDir).exists())
	         {
	            String msg = Message.fmt("rational_ft.installdir_not_found",
	                                     "IBM_RATIONAL_RFT_INSTALL_DIR",
	                                     installDir);
	            throw new InvalidCommandLineException(msg);
	         }
	         FtInstallOptions.setInstallDir(installDir);
	      }
	      else
	      {
	         String msg = Message.fmt("rational_ft.installdir_null",
	                                  "IBM_RATIONAL_RFT_INSTALL_DIR");
	         throw new InvalidCommandLineException(msg);
	      }
   }

   // This function appends the user's customization JARs to the class path.
   private static void attachCustomizationJARs(FtClassLoader cl)
   {
      // Loads native libraries and appends JAR or ZIP archives found in the customization
      // directory. An error locating the directory is logged and ignored, and a nonexistent
      // directory does nothing. Each load or append failure is skipped silently, so one bad file
      // does not stop the others.
      if ( FtDebug.DEBUG )
         debug.debug( "attachCustomizationJARs: classLoader: " + cl );
      
      String customizationDir = null;
      
      try
      {
         customizationDir = OperatingSystem.getCustomizationDir();
      }
      catch(Throwable e)
      {
         debug.stackTrace("Error determining the customization directory ", e, 1);
      }
      
      File customDir = customizationDir != null ? new File(customizationDir) : null;
      
      // Select the JAR, ZIP and native library files in the customization directory.
      File [] customJARS = null;
      int iLength;
      
      if(customizationDir != null && customDir.exists())
      {
         // Extensions are matched case-insensitively on the full path. Because && binds tighter
         // than ||, the .NET assembly check applies only to .dll files: 'a.DLL' that is an
         // assembly is skipped, while 'b.so' and 'c.jar' are accepted.
         customJARS = customDir.listFiles(
                                          new FileFilter()
                                          {
                                             public boolean accept(File file)
                                             {
                                                String lname = file != null ? file.getPath().toLowerCase() : null;
                                                String name = file != null ? file.getPath() : null;
                                                boolean add = lname != null && 
                                                                (lname.endsWith(".jar") ||
                                                                 lname.endsWith(".zip") ||
                                                                 lname.endsWith(".dll") && !OperatingSystem.isDllNetAssembly(name) ||
                                                                 lname.endsWith(".so"));
                                                debug.warning("File: " + name + " added to custom list");
                                                return add;
                                             }
                                          }
                                          );
         // listFiles returns null on an I/O error, which is treated as an empty directory.
         iLength = customJARS != null ? customJARS.length : 0;
         
         // Files that passed the filter but are not .jar or .zip, meaning .dll or .so, go to
         // System.load by full path. Archives go to the class loader.
         for(int iFile=0; iFile < iLength; iFile++)
         {
            // Native libraries are loaded by full path; JAR and ZIP files
            // are appended to the class loader.
            
            if ( !customJARS[iFile].getName().toLowerCase().endsWith(".jar") &&
                 !customJARS[iFile].getName().toLowerCase().endsWith(".zip"))
            {
               try
               {
                  System.load(customJARS[iFile].getPath());
               }
               catch(Throwable e)
               {
               }
            }
            else
            {
               try
               {
                  cl.append(customJARS[iFile].getPath());
               }
               catch(Exception e)
               {
               }
            }

         }
      }
   }

   /**
    * Appends each java.class.path entry that is not one of the cached plug-in files to the given
    * loader. If the property is absent, or the cached list is null or empty, nothing is appended
    * at all. Entries are compared as File objects through contains, and append failures are
    * ignored per entry.
    */
   private static void attachCommandLineClassPathJars(FtClassLoader cl)
   {
      String path = System.getProperty("java.class.path");
      if (path == null)
      {
         return;
      }
      String[] filenames = JavaSystemUtilities.getCachedIvoryPlugins();
      if ((filenames == null) || (filenames.length == 0))
      {
         return;
      }
      File[] files = new File[filenames.length];
      for (int i = 0; i < files.length; i++)
      {
         files[i] = new File(filenames[i]);
      }
      // Splits on File.pathSeparator. StringTokenizer drops empty entries, such as the one between
      // two adjacent separators.
      StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator);
      while (tokenizer.hasMoreTokens())
      {
         String pathElement = tokenizer.nextToken();
         if (! contains(files, pathElement))
         {
            try
            {
               cl.append(pathElement);
            }
            catch(Exception e)
            {
            }
         }
      }
   }

   /**
    * Linear search with File.equals, which compares abstract pathnames. A relative and an absolute
    * spelling of the same file therefore do not match.
    */
   private static boolean contains(File[] files, String filename)
   {
      File f = new File(filename);
      for (int i = 0; i < files.length; i++)
      {
         if (f.equals(files[i]))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Walks the arguments once, left to right. Options become commands in the order seen, and
    * settings are recorded for later options to pick up, so order matters: -map must precede
    * -create to reach it. Arguments without a dash attach to the last script command when that is
    * a playback. After the loop it connects to an IDE and appends any keyword recording. Throws
    * PrintHelpException for an empty line or a help request, and InvalidCommandLineException for
    * absent or bad values.
    */
   private void parseArgs(String[] args)
      throws InvalidCommandLineException, PrintHelpException
   {
      if (args.length == 0)
         throw new PrintHelpException();

      // -startide changes two later decisions. A -datastore after it adds a CheckDatastore
      // command, and the IDE connection after the loop is skipped.
      boolean sawStartIde = false;
      String  ideMailslotCmd = null;
      String  ideTypeCmd     = null;

      // The command line args have to be pre-processed to get rid
      // of any encoded chars because the actual chars may cause problems with external
      // commands that we spawn.
      for (int i = 0; i < args.length; i++)
      {
          // Decodes in place, so later scans of the same array, such as getLanguageArg, also see
          // decoded values.
          args[i] = StringUtilities.getUnencodedString(args[i]);
      }

      for (int i = 0; i < args.length; i++)
      {
         if (args[i].startsWith("-"))
         {
            // Only the first character is dropped and the rest lowercased, so '-DataStore' matches
            // datastore.
            String option = args[i].substring(1).toLowerCase();

            if (option.equals("?") || option.equals("help"))
            {
               throw new PrintHelpException();
            }
            else if (option.equals(PDELAUNCH))
            {
               /* ignored */
            }
            else if (option.equals(STARTIDE))
            {
               // The IDE type value is required and consumed.
               String ideType = null;
               if (++i < args.length)
               {
                  ideType = new String(args[i]);
               }
               if (ideType == null)
               {
                  String msg = Message.fmt("rational_ft.no_idetype_to_start");
                  throw new InvalidCommandLineException(msg);
               }
               commands.addElement(new StartIde(ideType));
               sawStartIde = true;
            }
            else if (option.equals(ACTIVATE))
            {
               commands.addElement(new Activate());
            }
            else if (option.equals(SIMPLESCRIPT))
            {
            	// The value is optional; at the end of the line the option is ignored.
            	// Boolean.parseBoolean yields true only for 'true' in any case, so 'yes' leaves
            	// isNotModel true.
            	if (++i < args.length)
            	{               	
            		this.isNotModel = !Boolean.parseBoolean(args[i]);
            	}               
            }
            else if (option.equals(RECORDSCRIPT))
            {
               // Windows only; elsewhere the usage text is printed instead.
               if (! OperatingSystem.isWindows())
                  throw new PrintHelpException();

               int j;
               String filename = null;
               // The next argument is only peeked at. If it starts with '-', it is left to be
               // parsed as the next option and the command records without a file.
               if ((j = i+1) < args.length)
               {
                  filename = new String(args[j]);
               }
               if (filename == null || filename.charAt(0) == '-')
               {
                  commands.addElement(new RecordScript(null));
               }
               else
               {
                  commands.addElement(new RecordScript(filename));
                  i = j; /* consume the arg for the -recordscript option */
               }
            }
            else if (option.equals(CREATESCRIPT))
            {
               commands.addElement(new CreateScript());
            }
            else if (option.equals(OPENSCRIPT))
            {
               String filename = null;

               if (++i < args.length)
               {
            	   filename = new String(args[i]);
               }
               if (filename == null)
               {
            	   String msg = Message.fmt("rational_ft.no_script_to_open");
                  throw new InvalidCommandLineException(msg);
               }
               commands.addElement(new OpenScript(filename));
            }
            else if (option.equals(LINE))
            {
               // Having no value is an error. A non-numeric value becomes 0 and is rejected like
               // any value below 1. A valid line is stored statically in ScriptBase rather than in
               // a command.
               i++;
               int line = 0;
               if (i < args.length)
               {
                  try
                  {
                     line = Integer.parseInt(args[i]);
                  }
                  catch (NumberFormatException nfe)
                  {
                     line = 0;
                  }
               }
               else
               {
                  String msg = Message.fmt("rational_ft.no_line_given");
                  throw new InvalidCommandLineException(msg);
               }
               if (line > 0)
               {
                  ScriptBase.setLine(line);
               }
               else
               {
                  String msg = Message.fmt("rational_ft.invalid_line");
                  throw new InvalidCommandLineException(msg);
               }
            }
            else if (option.equals(OPENHELP))
            {
               String helpTopic = null;

               if (++i < args.length)
               {
                  helpTopic = new String(args[i]);
               }
               if (helpTopic == null)
               {
                  String msg = Message.fmt("rational_ft.no_help_topic", option);
                  throw new InvalidCommandLineException(msg);
               }
               commands.addElement(new OpenHelp(helpTopic));
            }
            else if (option.equals(LANGUAGE))
            {
               // Stored in the static language field used by getLanguageArg. Any value is
               // accepted.
               if (i == args.length - 1)
               {
                  String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                  throw new InvalidCommandLineException(msg);
               }
               language = new String(args[++i]);
            }
            else // here is where all valid options will be handled in a
                 // big 'elsif' group
            if (option.equals(DATASTORE))
            {
               // Requires a value and allows only one datastore. The existence check comes after
               // the CheckDatastore command is added; on failure the field is reset to null before
               // throwing.
               if (i == args.length - 1)
               {
                  String msg = Message.fmt("rational_ft.cmd_line.no_datastore", option);
                  throw new InvalidCommandLineException(msg);
               }
               if (datastore != null) // only one datastore is allowed
               {
                  String msg = Message.fmt("rational_ft.too_many_datastores", option);
                  throw new InvalidCommandLineException(msg);
               }

               // Commands parsed before this option were already built with a null datastore,
               // because -display, -edit, -compare and the map and CC commands copy the field when
               // parsed.
               datastore = new String(args[++i]);

                       // if there is a -startide keyword, therefore we should
                       // check if there's a matching project
               if (sawStartIde)
                   commands.addElement(new CheckDatastore() );

               if (! new File(datastore).exists())
               {
                  String savedDatastore = new String(datastore);
                  datastore = null;
                  String msg = Message.fmt("rational_ft.datastore_not_found",
                                           option, savedDatastore);
                  throw new InvalidCommandLineException(msg);
               }
            }
            else if (option.equals(RECORD))
            {
               if (! OperatingSystem.isWindows())
                  throw new PrintHelpException();

               // With no value, or when the next argument is an option, the name comes from the
               // last script command. For example, '-compile a.B -record' records a.B.
               String scriptName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                  scriptName = getScriptNameFromLastCommand();    // not fatal
               else
                  scriptName = args[++i];

               if (scriptName == null)
               {
                  String msg = Message.fmt("rational_ft.no_record_script", option);
                  throw new InvalidCommandLineException(msg);
               }

               // With no insertion point, a new script is recorded with the shared map, datapool,
               // helper superclass and language. Otherwise the recording goes into the existing
               // script at that line, with those settings passed as null. The point is then reset,
               // so a later -record starts a new script again.
               if(insertBefore <=0 )
               {
                      commands.addElement(new ScriptRecord(scriptName,
                                                                                                                        true,
                                                                                                                        0,
                                                                                                      sharedMapName,
                                                                                          sharedDatapoolName,
                                                                                          helperSuperclass,
                                                                                          getLanguageArg(args),
                                                                                          this.isNotModel));
               }else
               {
                      commands.addElement(new ScriptRecord(scriptName,
                                                                                                                        false,
                                                                                                                        insertBefore,
                                                                                                      null,
                                                                                          null,
                                                                                          null,
                                                                                          null,
                                                                                          this.isNotModel));
                  insertBefore = -1; // reset the insertion point
               }
            }
            else if (option.equals(KEYWORD_RECORD))
            {
               // Reads four positional values in order: keyword name, remote datastore, keyword
               // file and script. The first three must be present and must not start with '-'.
               // Only the script may fall back to the last script command. The command itself is
               // built after the loop.
               if (! OperatingSystem.isWindows())
                   throw new PrintHelpException();
               String kwName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                   kwName = null;
               else
                   kwName = args[++i];
               if (kwName == null)
               {
                   String msg = Message.fmt("rational_ft.no_keyword", option);
                   throw new InvalidCommandLineException(msg);
               }
               String kwRmtDatastore = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                   kwRmtDatastore = null;
               else
                   kwRmtDatastore = args[++i];
               if (kwRmtDatastore == null)
               {
                   String msg = Message.fmt("rational_ft.no_keyword", option);
                   throw new InvalidCommandLineException(msg);
               }
               String kwFileName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                   kwFileName = null;
               else
                   kwFileName = args[++i];
               if (kwFileName == null)
               {
                   String msg = Message.fmt("rational_ft.no_keyword", option);
                   throw new InvalidCommandLineException(msg);
               }
               String scriptName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                  scriptName = getScriptNameFromLastCommand();    // not fatal
               else
                  scriptName = args[++i];
               if (scriptName == null)
               {
                  String msg = Message.fmt("rational_ft.kw.no_record_script", option);
                  throw new InvalidCommandLineException(msg);
               }
               // Every null case above has thrown, so this sets true. The locals that shadow the
               // fields are then copied into them.
               kwRecording =  (kwName != null && scriptName != null && kwRmtDatastore  != null && kwFileName != null) ? true : false;

                this.kwName = kwName;
               this.kwScript = scriptName;
               this.kwRmtDatastore = kwRmtDatastore;
               this.kwFileName = kwFileName;
            }
            else if (option.equals(COMPILE))
            {
               // Same script-name fallback as -record.
               String scriptName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                  scriptName = getScriptNameFromLastCommand(); // not fatal
               else
                  scriptName = args[++i];

               if (scriptName == null)
               {
                  String msg = Message.fmt("rational_ft.no_compile_script", option);
                  throw new InvalidCommandLineException(msg);
               }

               commands.addElement(new ScriptCompile(scriptName));
            }
            else if (option.equals(PLAYBACK))
            {
               String scriptName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
                  scriptName = getScriptNameFromLastCommand(); // not fatal
               else
                  scriptName = args[++i];

               if (scriptName == null)
               {
                  String msg = Message.fmt("rational_ft.no_playback_script", option);
                  throw new InvalidCommandLineException(msg);
               }

               // The project path is whatever -projectpath set so far. A later -projectpath
               // updates this playback too.
               ScriptPlayback playback = new ScriptPlayback(scriptName, null);
               // An anonymous instance that adds no members.
               playback.setCliParms(new InternalCommandLineParam() {}); // none of its other options are on this command line
               commands.addElement(playback);
               playback.setProjectPath(projectPath);
            }
            else if (option.equals(SCRIPT_ARGUMENTS))
            {
               // All remaining arguments go to addArgumentsToPlayback, and i jumps to the end, so
               // nothing after -args is parsed as an option. Example: '-playback s -args x -y'
               // gives s the arguments x and -y.
               if (i == args.length - 1) // no more arguments
               {
                  String msg = Message.fmt("rational_ft.no_script_arguments", option);
                  throw new InvalidCommandLineException(msg);
               }
               if (addArgumentsToPlayback(args, ++i) == false)
               {
                  String msg = Message.fmt("rational_ft.no_playback_for_script_arguments", option);
                  throw new InvalidCommandLineException(msg);
               }
               i = args.length - 1;
            }
            else if (option.equalsIgnoreCase(PROJECT_PATH))
            {
               // Updates the static path and every playback already in the list. Playbacks parsed
               // later read the static field.
               if (i == args.length - 1 || args[i+1].startsWith("-"))
               {
                  String msg = Message.fmt("rational_ft.project_path.no_path_specified", option);
                  throw new InvalidCommandLineException(msg);
               }
               projectPath = args[++i];
               for (int j = 0; j < commands.size(); j++)
               {
                  if (commands.elementAt(j) instanceof ScriptPlayback) {
                     ((ScriptPlayback) commands.elementAt(j)).setProjectPath(projectPath);
                  }
               }
            }
            else if (option.equalsIgnoreCase(OTHER_CONFIG_FILE))
            {
                if (i == args.length - 1 || args[i+1].startsWith("-"))
                {
                    String msg = Message.fmt("rational_ft.configfile_not_specified", option);
                    throw new InvalidCommandLineException(msg);
                }
                // The playback must appear earlier on the line than -configfile; a playback after
                // it does not count. Then the named file must exist.
                otherConfigFile = args[++i];
                boolean playbackFound = false;
                //verify that a playback has been given; also verify that the file actually exists.
                for (int j = 0; j < commands.size(); j++)
                {
                      if (commands.elementAt(j) instanceof ScriptPlayback) {
                            playbackFound = true;
                        }
                }

                if (!playbackFound){
                    String msg = Message.fmt("rational_ft.playback_not_specified", option);
                    throw new InvalidCommandLineException(msg);
                }
                // At this point, playback exists so verify that file exists.
                if (!(new File(otherConfigFile)).exists())
                {
                    String msg = Message.fmt("rational_ft.configfile_not_found", otherConfigFile);
                    throw new InvalidCommandLineException(msg);
                }
            }

            else if (option.equals(ENABLE))
            {
               // The value is optional. A following option, or the end of the line, passes null to
               // Enabler.
               String enablerArg = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
               {
                  enablerArg = null;
               }
               else
               {
                  enablerArg = args[++i];
               }

               commands.addElement(new Enabler(enablerArg,false));
            }
            else if (option.equals(OBJECTLIBRARY))
            {
               commands.addElement(new ObjectLibTool(false));
            }
            else if (option.equals(ENABLENAME))
            {
               String enableName = null;
               if (i == args.length - 1)
               {
                  String msg = Message.fmt("rational_ft.no_enablename_filename", option);
                  throw new InvalidCommandLineException(msg);
               }
               enableName = args[++i];
               commands.addElement(new EnableName(enableName));
            }
            else if (option.equals(DISABLEALL))
            {
               // Expressed as an Enabler with a fixed argument rather than as its own command
               // type.
               commands.addElement(new Enabler("DISABLE_ALL",false));
            }
            else if (option.equals(APPCONFIG))
            {
               String appConfigArg = null;
               if (i == args.length - 1 || args[i+1].startsWith("-")) // no more arguments
               {
                  appConfigArg = null;
               }
               else
               {
                  appConfigArg = args[++i];
               }

               commands.addElement(new AppConfigTool(appConfigArg,false));
            }
            else if (option.equals(INSPECTOR))
            {
               commands.addElement(new InspectorTool());
            }
            else if (option.equals(DISPLAY))
            {
               String filename = null;
               if (i == args.length - 1)
               {
                  String msg = Message.fmt("rational_ft.no_display_filename", option);
                  throw new InvalidCommandLineException(msg);
               }
               filename = args[++i];
               // The datastore and the -script value are copied now, so both must be given before
               // this option. The third argument is false for -display and true for -edit.
               commands.addElement(new DisplayFile(datastore,filename,false,null, script, true));
            }
            else if (option.equals(EDIT))
            {
               String filename = null;
               if (i == args.length - 1)
               {
                  String msg = Message.fmt("rational_ft.no_edit_filename", option);
                  throw new InvalidCommandLineException(msg);
               }
               filename = args[++i];
               commands.addElement(new DisplayFile(datastore,filename,true, null, script, true));
            }
            else if (option.equals(COMPARE))
            {
               String left = null;
               String right = null;
               // Both file names are required, and neither may start with '-'. The baseline from
               // an earlier -baseline, possibly null, is copied in.
               if (i >= args.length - 1 || args[i+1].charAt(0) == '-')
               {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.missing_compare_filename", option));
               }
               left = args[++i];
               if (i == args.length - 1 || args[i+1].charAt(0) == '-')
               {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.missing_compare_filename", option));
               }
               right = args[++i];
               commands.addElement(new CompareFiles(datastore, baseline, left, right, true));
            }
            else if (option.equals(BASELINE))
            {
               if (i == args.length - 1)
               {
                  String msg = Message.fmt("rational_ft.no_baseline_filename", option);
                  throw new InvalidCommandLineException(msg);
               }
               baseline = args[++i];
            }
            else if (option.equals(CREATE))
            {
               // Copies the current map, datapool, helper superclass, language and -simplescript
               // setting into the new command.
               String scriptName = null;
               if (++i < args.length)
               {
                  scriptName = args[i];
               }
               if (scriptName == null)
               {
                  String msg = Message.fmt("rational_ft.no_script_to_create", option);
                  throw new InvalidCommandLineException(msg);
               }
               commands.addElement(new ScriptCreate(scriptName, sharedMapName, sharedDatapoolName, helperSuperclass, getLanguageArg(args),this.isNotModel));
            }
            else if (option.equalsIgnoreCase(CREATEMAP))
            {
               String mapFileName = null;
               if (i == args.length - 1 || args[i+1].startsWith("-"))
               {
                  String msg = Message.fmt("rational_ft.no_map_filename");
                  throw new InvalidCommandLineException(msg);
               }
               mapFileName = args[++i];
               // The current shared map is the third argument, so a -map before this option
               // reaches it.
               commands.addElement(new MapCreate(datastore, mapFileName, sharedMapName, true));
            }
            else if (option.equalsIgnoreCase(MERGEMAP))
            {
               // Requires -from and -to earlier on the line; -original is optional.
               if (fromMap == null)
               {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_source", option));
               }
               if (toMap == null)
               {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_target", option));
               }
               commands.addElement(new MapMerge(datastore, sharedMapName, fromMap, toMap, originalMap));
            }
            else if (option.equalsIgnoreCase(COMBINEMAPS))
            {
               // Requires an earlier -map or -frommap naming the target map.
               if (sharedMapName == null)
               {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_combine_target_map", option));
               }
               Vector sourceArgs = new Vector(24);
               String[] source = null;
               String arg = null;
               int len = 0;
               // Collects the following non-option arguments as source maps. On reaching an
               // option, i is set to just before it, so the outer loop's increment lands on it.
               // Example: with '-combinemaps a b -x' and the option at index 0, i ends at 2 and
               // the loop resumes at -x. With no sources the array is empty.
               for (int j = ++i; j < args.length; j++)
               {
                  arg = args[j];
                  if (arg.startsWith("-"))
                  {
                     i = j - 1;
                     break;
                  }
                  else
                  {
                     sourceArgs.addElement(arg);
                     i++;
                  }
               }
               len = sourceArgs.size();
               source = new String[len];
               for (int j = 0; j < len; ++j)
               {
                  source[j] = (String) sourceArgs.elementAt(j);
               }
               // updateScriptDefs is captured as set so far, so -updatescriptdefs must precede
               // this option to reach it.
               commands.addElement(new MapCombine(datastore, sharedMapName, source, updateScriptDefs));
            }
            else if (option.equals(HELPER))
            {
               String scriptName = null;
               if (++i < args.length)
               {
                  scriptName = args[i];
               }
               if (scriptName == null)
               {
                  String msg = Message.fmt("rational_ft.no_script_to_gen_helper", option);
                  throw new InvalidCommandLineException(msg);
               }
               commands.addElement(new ScriptHelper(scriptName));
            }
            else if (option.equalsIgnoreCase(REGENHELPERS))
            {
               // The no-argument ScriptHelper form; -helper passes one script name instead.
               commands.addElement(new ScriptHelper());
            }
            else if (option.equals(CREATEHELPERSUPER))
            {
               String className = null;
               if (++i < args.length)
               {
                      className = args[i];
               }
               if (className == null)
               {
                  String msg = Message.fmt("rational_ft.no_superclass_to_create", option);
                  throw new InvalidCommandLineException(msg);
               }
               commands.addElement(new ScriptHelperSuper(className, getLanguageArg(args)));
            }
            else if (option.equals(CLIENT_MAILSLOT))
            {
               if (i == args.length - 1) // last arg. ;server mailslot is
                   // null
               {
                  String msg = Message.fmt("rational_ft.no_server_mailslot_name", option);
                  throw new InvalidCommandLineException(msg);
               }
               // Static so main can hand it to the session and decide whether to block.
               mailslotName = new String(args[++i]);
            }
            else if (option.equals(IDE_MAILSLOT))
            {
               if (i == args.length - 1) // last arg. ;server mailslot is
                   // null
               {
                  String msg = Message.fmt("rational_ft.no_ide_server_mailslot_name", option);
                  throw new InvalidCommandLineException(msg);
               }
               // Kept in a local and used only after the loop, together with -idetype, to connect
               // to an IDE.
               ideMailslotCmd = args[++i];
            }
            else if (option.equals(IDE_TYPE))
            {
               if (i == args.length - 1) // last arg. ;ide type is
                   // null
               {
                  String msg = Message.fmt("rational_ft.no_ide_server_type", option);
                  throw new InvalidCommandLineException(msg);
               }
               // Without -startide, this value triggers the IDE connection after the loop.
               ideTypeCmd = args[++i];
            }
                    else if (option.equals(SESSION_HOST))
                    {
                        // The host, port and id go to every playback on the command line
                        // (setPlaybackProperties). A non-numeric port or id is not caught here.
                        if (++i >= args.length)
                            throw new InvalidCommandLineException(Message
                                            .fmt("rational_ft.no_session_host"));
                        sessionHost = args[i];
                    }
                    else if (option.equals(SESSION_PORT))
                    {
                        if (++i >= args.length)
                            throw new InvalidCommandLineException(Message
                                            .fmt("rational_ft.no_session_port"));
                        // Integer.parseInt throws NumberFormatException for non-numeric text,
                        // which reaches main's catch-all handler.
                        sessionPort = Integer.parseInt(args[i]);
                    }
                    else if (option.equals(SESSION_ID))
                    {
                        if (++i >= args.length)
                            throw new InvalidCommandLineException(Message
                                            .fmt("rational_ft.no_session_id"));
                        sessionId = Integer.parseInt(args[i]);
                    }
                    else if (option.equals(TM_USER))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.log.no_user_name", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        // Stored for setPlaybackProperties rather than applied here, so these log
                        // options can come before or after -playback.
                        playbackProperties.put(TM_USER, args[++i]);
                    }
                    else if (option.equals(TM_PASSWORD))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.log.no_user_password", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        playbackProperties.put(TM_PASSWORD, args[++i]);
                    }
                    else if (option.equals(TM_PROJECT))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.log.no_project", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        playbackProperties.put(TM_PROJECT, args[++i]);
                    }
                    else if (option.equals(LOG_BUILD))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.log.no_build", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        playbackProperties.put(LOG_BUILD, args[++i]);
                    }
                    else if (option.equals(LOG_FOLDER))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.log.no_folder", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        playbackProperties.put(LOG_FOLDER, args[++i]);
                    }
                    else if (option.equals(LOG_NAME))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.log.no_log_name", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        playbackProperties.put(LOG_NAME, args[++i]);
                    }
                    else if (option.equals(RESET_OPTION))
                    {
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.no_reset_option", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        // Adds an Option command that runs in order with the others. -resetall
                        // does the same for every option.
                        Option op = new Option();
                        op.reset(args[++i]);
                        commands.addElement(op);
                    }
                    else if (option.equals(RESET_ALL_OPTIONS))
                    {
                        Option op = new Option();
                        op.resetAll();
                        commands.addElement(op);
                    }
                    else if (option.equalsIgnoreCase(UPDATESCRIPTDEFS))
                    {
                        // Boolean.parseBoolean does not throw, so the catch handles only the value
                        // being absent at the end of the line. Anything other than 'true' in any
                        // case becomes false.
                        try
                        {
                            updateScriptDefs = Boolean.parseBoolean(args[++i]);
                        }
                        catch (Throwable th)
                        {
                            throw new InvalidCommandLineException(Message.fmt("rational_ft.updatescriptdefs.no_bool_value_specified", option));
                        }
                    }
                    else if (option.equalsIgnoreCase(MAP) || option.equalsIgnoreCase(FROMMAP))
                    {
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.map.no_map_name", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        // -map and -frommap set the same field.
                        sharedMapName = args[++i];
                    }
                    else if (option.equalsIgnoreCase(DATAPOOL))
                    {
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.create_script.no_datapool_name", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        sharedDatapoolName = args[++i];
                    }
                    else if (option.equalsIgnoreCase(ITERATION_COUNT))
                    {
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.playback.no_iteration_count", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        int count = 0;
                        // getInt maps 'all' and 'dp_all' to -1, and unparseable text to -2, which
                        // fails the check. So '5' and 'ALL' are accepted, while 'abc' and '-3' are
                        // rejected.
                        if ((count = getInt(args[++i])) < -1)
                        {
                           String msg = Message.fmt("rational_ft.playback.invalid_iteration_count", option, args[i]);
                           throw new InvalidCommandLineException(msg);
                        }
                        playbackProperties.put(ITERATION_COUNT, new Integer(count));
                    }
                    else if (option.equalsIgnoreCase(HELPERSUPER))
                    {
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.create_script.no_helper_superclass_name", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        helperSuperclass = args[++i];
                    }
                    else if (option.equals(TO)||option.equals(FROM)||option.equals(ORIGINAL))
                    {
                        // Sets one of the three maps used by -mergemap, which must come later.
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.map.no_map_name", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        if (option.equals(TO))
                        {
                            toMap = args[++i];
                        }
                        else if (option.equals(FROM))
                        {
                            fromMap = args[++i];
                        }
                        else
                        {
                            originalMap = args[++i];
                        }
                    }
                    else if (option.equals(SCRIPT))
                    {
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.map.no_script_name");
                           throw new InvalidCommandLineException(msg);
                        }
                        script = args[++i];
                    }
                    else if (option.equalsIgnoreCase(INSERTBEFORE) ||option.equalsIgnoreCase(INSERTAFTER))
                    {

                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.insert.no_line_number", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        // Example: '-insertafter 10' stores 11 and '-insertbefore 10' stores 10.
                        // Non-numeric text is rejected. A value of 0 or less is stored, but later
                        // counts as no insertion point.
                        try
                        {
                           insertBefore = Integer.parseInt(args[++i]);
                           if("insertafter".equalsIgnoreCase(option))
                           {
                             insertBefore++;
                           }
                        }
                        catch(Throwable t)
                        {
                           String msg = Message.fmt("rational_ft.insert.invalid_line_number",
                                                    option, args[i]);
                           throw new InvalidCommandLineException(msg);
                        }
                    }
                    else if (option.equals(CREATE_TESTOBJECT))
                    {
                            String scriptName= null;
                            if (i == args.length - 1)
                            {
                               String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                               throw new InvalidCommandLineException(msg);
                            }
                            scriptName = args[++i];
                            // Passes -1 as the line, unlike the insert commands, which take the
                            // current insertion point.
                            commands.addElement(new CreateTestObject(scriptName, -1, this.isNotModel) );
                    }
                    else if (option.equalsIgnoreCase(CREATE_VP))
                    {
                        String scriptName= null;
                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                           throw new InvalidCommandLineException(msg);
                        }
                        scriptName = args[++i];
                        commands.addElement(new CreateVP(scriptName, -1, this.isNotModel) );
                    }
                    else if((option.equalsIgnoreCase(INSERT_VP)
                                    || option.equalsIgnoreCase(INSERT_DATA)
                                            || option.equalsIgnoreCase(INSERT_SCRIPT_COMMAND)))
                    {
                      // The script name comes from the next argument or, failing that, from the
                      // last script command. The insertion point must be positive and is not
                      // reset, so several insert commands can share it.
                      String scriptName= null;
                      if (i != args.length - 1 && !args[i+1].startsWith("-"))
                      {
                             scriptName = args[++i];
                      }
                      else
                    scriptName = getScriptNameFromLastCommand();

                    if (scriptName == null)
                      {
                               String msg = Message.fmt("rational_ft.no_insert_script", option);
                               throw new InvalidCommandLineException(msg);
                    }
                 if(insertBefore <=0 )
                 {
                   String msg = Message.fmt("rational_ft.no_insertion_point", option
                                                                                                                   , INSERTBEFORE, INSERTAFTER);
                           throw new InvalidCommandLineException(msg);
                 }

                    // The option chooses the command type: DatapoolDriver, ScriptInsertVP or
                    // ScriptInsertCommand. Each gets the script, the point and the -simplescript
                    // setting.
                    if(option.equalsIgnoreCase(INSERT_DATA))
                    {
                        commands.addElement(new DatapoolDriver(scriptName,insertBefore,this.isNotModel));
                    }
                    else if(option.equalsIgnoreCase(INSERT_VP))
                    {
                        commands.addElement(new ScriptInsertVP(scriptName,insertBefore,this.isNotModel));
                    }
                    else
                    {
                            commands.addElement(new ScriptInsertCommand(scriptName,insertBefore,this.isNotModel));
                    }
                    }
                    else if (option.equalsIgnoreCase(ADD_SCRIPT_TO_CC))
                    {
                        ScriptCMCmdLine scriptCMCmdLine;
                        String scriptName = null;

                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.map.no_script_name");
                           throw new InvalidCommandLineException(msg);
                        }
                        scriptName = args[++i];

                        // ADD_TO_CC with setReserved(true). -checkout below passes its own option
                        // name as the action and clears the flag.
                        scriptCMCmdLine = new ScriptCMCmdLine(datastore, scriptName, BaseCMCmdLine.ADD_TO_CC);
                        scriptCMCmdLine.setReserved(true);
                        commands.addElement(scriptCMCmdLine);

                    }
                    else if (option.equalsIgnoreCase(ADD_DATASTORE_TO_CC))
                    {
                        DatastoreCMCmdLine datastoreCMCmdLine;
                        datastoreCMCmdLine = new DatastoreCMCmdLine(datastore, BaseCMCmdLine.ADD_TO_CC);
                        commands.addElement(datastoreCMCmdLine);
                    }
                    else if (option.equalsIgnoreCase(UPDATE_PLUGINS))
                    {
                        UpdatePluginsCmdLine updatePluginsCmdLine;
                        updatePluginsCmdLine = new UpdatePluginsCmdLine();
                        commands.addElement(updatePluginsCmdLine);
                    }
                    else if (option.equalsIgnoreCase(START_PLUGINS))
                    {
                        StartPluginsCmdLine startPluginsCmdLine;
                        startPluginsCmdLine = new StartPluginsCmdLine();
                        commands.addElement(startPluginsCmdLine);
                    }
                    else if (option.equalsIgnoreCase(CHECKOUT))
                    {
                        ScriptCMCmdLine scriptCMCmdLine;
                        String scriptName = null;

                        if (i == args.length - 1)
                        {
                           String msg = Message.fmt("rational_ft.map.no_script_name");
                           throw new InvalidCommandLineException(msg);
                        }
                        scriptName = args[++i];

                        scriptCMCmdLine = new ScriptCMCmdLine(datastore, scriptName, CHECKOUT);
                        scriptCMCmdLine.setReserved(false);
                        commands.addElement(scriptCMCmdLine);
                    }
                    else if (option.equalsIgnoreCase(WRITECONFIG))
                    {
                        // Windows only. The command goes to the front of the list, so it runs
                        // before every other command wherever the option appears.
                        if (! OperatingSystem.isWindows())
                                throw new PrintHelpException();

                        if (i == args.length - 1)
                        {
                                throw new InvalidCommandLineException(Message.fmt("rational_ft.no_executable_name",WRITECONFIG));
                        }
                        else
                        {
                                commands.insertElementAt(new WriteConfig(args[++i]), 0);
                                writeconfig = true;
                        }
                    }
                    else if (option.equalsIgnoreCase(EXEC_MODE))
                    {
                    // The execution mode and its arguments are stored for every playback.
                    if (i == args.length - 1)
                            {
                               String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                               throw new InvalidCommandLineException(msg);
                            }
                    playbackProperties.put(EXEC_MODE, args[++i]);
                    }
                    else if (option.equalsIgnoreCase(EXEC_MODE_ARGS))
                    {
                    if (i == args.length - 1)
                            {
                               String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                               throw new InvalidCommandLineException(msg);
                            }
                    playbackProperties.put(EXEC_MODE_ARGS, args[++i]);
                    }
                    else if (option.equalsIgnoreCase("rt.log_format"))
                    {
                        // The value must exist and must not start with '-'. Only the raw text is
                        // kept here; main validates it and sets the rt.log_format option before
                        // any command runs.
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                            throw new InvalidCommandLineException(msg);
                        }
                    	String logTypeValue = args[++i];
                        if (logTypeValue == null || logTypeValue.startsWith("-"))
                        {
                            String msg = Message.fmt("rational_ft.no_option_value", 
                                                     logTypeValue, "[html,text,TPTP,TestManager,none]");
                            throw new InvalidCommandLineException(msg);
                        }
                        logType = logTypeValue;
                    }
                    else if (option.equalsIgnoreCase("armenable"))
                    {
                        // Unlike most options, this acts at parse time: a value of true or false,
                        // in any case, is written to the config file at once. Any other value is
                        // an error carrying the literal message key.
                        int j = i + 1;
                        if (args[j].equalsIgnoreCase("true"))
                        {
                            writeArmEnable(true);
                        }
                        else if (args[j].equalsIgnoreCase("false"))
                        {
                            writeArmEnable(false);
                        }
                        else
                        {
                            String msg = "ARM_enablement_no_option_value";
                            throw new InvalidCommandLineException(msg);
                        }
                        i = j; // consume the value of the -armenable option

                    }
                    else
                    {
                        /*
                         * let's see whether this is an option setting or not; if it is, let's add
                         * the appropriate command
                         */
                        if (i == args.length - 1)
                        {
                            String msg = Message.fmt("rational_ft.insert_testobject.no_scriptname", option);
                            throw new InvalidCommandLineException(msg);
                        }
                        // Any unrecognised option is treated as an option name with one required
                        // value. '-rt.foo 5' adds an Option command setting rt.foo to 5, and a
                        // misspelled flag consumes the next argument.
                        String value = args[++i];
                        commands.addElement(new Option(option, value));
                    }
         }
         else
         {
            // A bare argument is a script argument for the last script command, which must be a
            // playback; otherwise parsing fails.
            if (! addArgumentToPlayback(args[i]))
            {
               String msg = Message.fmt("rational_ft.no_playback_for_naked_script_argument", args[i]);
               throw new InvalidCommandLineException(msg);
            }
         }
      } // end loop through args

      // Unless otherwise specified, connect to the ide client
      if (!sawStartIde && ideTypeCmd != null)
      {
         // Connects only when -idetype was given without -startide. With -idemailslot, the client
         // targets that mailslot and is told to leave the IDE open when any playback is on the
         // line. Without it, an existing IDE of that type is searched for, and the result may be
         // null.
         if (ideMailslotCmd != null)
         {
            // Determine whether or not the ide client should be closed automatically upon Exit.
            boolean closeIDEOnExit = true;
        	if (isPlayback()) {
        		closeIDEOnExit = false;
        	}

            ideClient = new rational_ide_client(ideMailslotCmd, ideTypeCmd, 
            		closeIDEOnExit);
         }
         else
         {
            ideClient = grabOntoRandomIde(ideTypeCmd);
         }
      }

      // if -kwrecord was given, add the keyword recording
      if (kwRecording)
      {
         // Keyword recording is appended last, after all other commands. It follows the same
         // insertion-point rule as -record and resets the point when used.
         if(insertBefore <=0 )
         {
            commands.addElement(new KeywordScriptRecord(kwName, datastore, kwRmtDatastore, kwFileName, kwScript,
                                                    true, 0, sharedMapName, sharedDatapoolName,
                                                        helperSuperclass, getLanguageArg(args), null,this.isNotModel));
         }
         else
         {
              commands.addElement(new KeywordScriptRecord(kwName, datastore, kwRmtDatastore, kwFileName, kwScript,
                                                        false, insertBefore, null, null,
                                                         null, null, null,this.isNotModel));
              insertBefore = -1; // reset the insertion point
         }
      }
   } // End of parseArgs()

   /**
    * Returns the language. Only while the field is still empty does it scan the arguments for the
    * first -language value, defaulting to java. Once set, the static field is not rescanned.
    * Example: for '-create s -language vb', the scan at -create already finds vb.
    */
   private String getLanguageArg(String[] args)
   {
      if (language.equals(""))
      {
         for (int i = 0; i < args.length; i++)
         {
            if (args[i].startsWith("-"))
            {
               String option = args[i].substring(1).toLowerCase();

               if (option.equals(LANGUAGE) && i + 1 < args.length)
               {
                  language = new String(args[++i]);
                  break;
               }
            }
         }
         if (language.equals(""))
         {
            language = "java";
         }
      }
      return language;
   }
   
   /**
    * Returns a client for the first test context, other than the current one, whose mailslot name
    * starts with the IDE type, or null. An error from a single context skips it; failure to list
    * the contexts returns null.
    */
   private static rational_ide_client grabOntoRandomIde(String ideType)
   {
      try
      {
         TestContext.Reference[] tcRefs = TestContext.getTestContexts();
         int numContexts = tcRefs.length;
         for (int i = 0 ; i < numContexts ; i++)
         {
            try
            {
               // The current context is skipped, so the process cannot attach to itself.
               if (!tcRefs[i].isCurrentContext())
               {
                  String mailslot = tcRefs[i].getMailslotName();
                  if (mailslot.startsWith(ideType))
                  {
                     return new rational_ide_client(mailslot, ideType);
                  }
               }
            }
            catch(Throwable t)
            {
            }
         }
         // Didn't get one.
         return null;
      }
      catch(RationalTestException e)
      {
         return null;
      }
   }

   /**
    * Runs each command in list order. The first exception stops the loop and propagates to main.
    */
   private void run()
      throws RationalTestException
   {
      for (int i = 0; i < commands.size(); i++)
      {
         ICmdLineObject obj = (ICmdLineObject) commands.elementAt(i);
         obj.run();
      }
   }

   /**
    * Converts an iteration count: 'all' or 'dp_all' in any case give -1, an integer string gives
    * its value, and anything else gives -2, which the caller rejects.
    */
   private int getInt(String arg)
   {
      if ("all".equalsIgnoreCase(arg) || "dp_all".equalsIgnoreCase(arg))
      {
         return -1;
      }
      int result = -2;
      try
      {
         result = Integer.parseInt(arg);
      }
      catch (Throwable ignore)
      {
         /* nothing to do */
      }
      return result;
   }

   /**
    * Adds one argument to the most recent script command if that command is a playback;
    * getLastCommand skips commands of other types in between. Returns false when there is no such
    * playback.
    */
   private boolean addArgumentToPlayback(String arg)
   {
      ScriptBase command = getLastCommand();

      if (command instanceof ScriptPlayback)
      {
         ScriptPlayback playback = (ScriptPlayback) command;
         playback.addArgs(new Object[] {arg});
         return true;
      }
      return false;
   }

   /**
    * Adds args from index to the end, one at a time, stopping with false at the first failure.
    * Every call targets the same last command, so either the first fails or all succeed.
    */
   private boolean addArgumentsToPlayback(String[] args, int index)
      throws InvalidCommandLineException
   {
      while (index < args.length)
      {
         if (! addArgumentToPlayback(args[index]))
            return false;

         index++;
      }
      return true;
   }

   // Take the system properties that we've gathered and set them in ScriptPlayback.

   private void setPlaybackProperties()
   {
      // Every playback on the command line gets the settings.
      for (int i = commands.size() - 1; i >= 0; --i)
      {
         // Applies the gathered properties to every ScriptPlayback, walking the list backward;
         // order has no effect, since each playback gets the same values. The session host, port
         // and id are set on each even when not given, as null and 0.
         Object obj = commands.elementAt(i);
         if (!(obj instanceof ScriptPlayback))
            continue;
         ScriptPlayback playback = (ScriptPlayback) obj;
         Enumeration keys = playbackProperties.keys();

         while (keys.hasMoreElements())
         {
            Object key = keys.nextElement();
            Object value = playbackProperties.get(key);

            // Each key is one of the option constants stored by parseArgs. The iteration count is
            // stored as an Integer and unboxed here.
            if (key.equals(TM_USER))
               playback.setTestManagerUserName((String)value);
            else if (key.equals(TM_PASSWORD))
               playback.setTestManagerPassword((String)value);
            else if (key.equals(TM_PROJECT))
               playback.setTestManagerProject((String)value);
            else if (key.equals(LOG_BUILD))
               playback.setTestManagerLogBuild((String)value);
            else if (key.equals(LOG_FOLDER))
               playback.setLogFolder((String)value);
            else if (key.equals(LOG_NAME))
               playback.setLogName((String)value);
            else if (key.equals(EXEC_MODE))
               playback.setLauncher_mode((String)value);
            else if (key.equals(EXEC_MODE_ARGS))
               playback.setLauncher_modeArgs((String)value);
            else if (key.equals(ITERATION_COUNT))
               playback.setIterationCount(((Integer) value).intValue());
         }
         playback.setTestManagerSessionHost(sessionHost);
         playback.setTestManagerSessionPort(sessionPort);
         playback.setTestManagerSessionId(sessionId);
      }

      // OptionManager is told of a test manager run only when the host is set and both port and id
      // are nonzero.
      if (sessionHost != null && sessionPort != 0 && sessionId != 0)
      {
         OptionManager.notifyRunFromTestManager();
      }
   }

   /**
    * Returns the most recent ScriptBase command, searching from the end, or null.
    */
   private ScriptBase getLastCommand()
   {
      ScriptBase command;
      for (int i = commands.size() - 1; i >= 0; i--)
      {
         Object obj = commands.elementAt(i);
         if (obj instanceof ScriptBase)
         {
            command = (ScriptBase) obj;
            return command;
         }
      }
      return null;
   }

   /**
    * Supplies the default script name for options given without one; null when no script command
    * precedes.
    */
   private String getScriptNameFromLastCommand()
   {
      ScriptBase command = getLastCommand();
      return (command != null) ? command.getScript() : null;
   }

   /**
    * Prints usage to standard output. The record, keyword record and -writeconfig lines appear
    * only on Windows, matching the options parseArgs turns into a help request elsewhere.
    */
   private void printHelp()
   {
         StringBuffer sb = new StringBuffer("Usage:");
         String usage =
            sb.append((OperatingSystem.isWindows() ?
                                                   " rational_ft -datastore <directory> " +
                                                   "[options] " +
                                                   "[-insertbefore N] " +
                                                   "[-insertafter N] " +
                                                   "-record <scriptname>\n" +
                                                   "        <to record a new script or insert into an existing script>\n" +
                                                   "   or " : "")).
            append(" rational_ft -datastore <directory> " +
                   "[options] " +
                   "-compile <scriptname>\n" +
                   "        <to compile a script>\n" +
                   "   or  rational_ft -datastore <directory> " +
                   "[options] " +
                   "-playback <scriptname> [-args \"<args>\"]\n" +
                   "        <to playback a script [with specified args]>\n" +
                   "   or  rational_ft -datastore <directory> " +
                   "[options] " +
                   "-baseline <vpname> -compare <expected> <actual>\n" +
                   "        <to compare an expected VP result to an actual VP result>\n" +
                   "   or  rational_ft -enable [ALL | jredir]\n" +
                   "        <to enable all Java environments or specified " +
                   "Java environment>\n" +
                   "   or  rational_ft -appconfig [logical-name]\n" +
                   "        <to configure the applications to test>\n" +
                   (OperatingSystem.isWindows() ?
                   "   or rational_ft -datastore <directory> " +
                   "[options] " +
                   "[-insertbefore N] " +
                   "[-insertafter N] " +
                   "-kwrecord <keyword-name> " +
                   "<RMT Datastore> <keyword-filename> <script-name>\n" : "")
                   ).
            append((OperatingSystem.isWindows() ?
                   "   or  rational_ft -writeconfig [executable-including-path]\n"+
                   "        <to write a .NET config file to enable testing for version 1.0 .NET Framework applications>\n"
                                               : "")).
            append("where <scriptname> uses Java package notation " +
                   "(e.g., 'x' or 'p.y')\n" +
                   "where options include:\n" +
                   "    -<option-name> <value>\n" +
                   "           set the option to the value\n" +
                   "    -reset <option-name>\n" +
                   "           reset the option to its default value\n" +
                   "    -resetall\n" +
                   "           reset all options to their respective " +
                   "default values\n" +
                   "    -? -help\n" +
                   "           print this help message").toString();
      System.out.println(usage);
   }

   private void dumpAll()
   {
      dumpActions();
   }

   /**
    * Logs each command's toString at verbose level, in execution order.
    */
   private void dumpActions()
   {
      debug.verbose("actions to perform:");
      for (int i = 0; i < commands.size(); i++)
      {
         String cmdLineArg = commands.elementAt(i).toString();
         debug.verbose("   " + cmdLineArg);
      }
   }

    /**
     * Counts every parsed command, -writeconfig included; main compares it with 1 to detect a
     * -writeconfig-only line.
     */
    public int getNumberofCommands ()
    {
        return commands.size();
    }

    /**
     * Rewrites PATH without the entries whose directory holds a child of the name checked below,
     * then unsets the environment variable named at the end. Each segment before the last
     * separator is checked; the segment after it is appended unchecked. Example with ';' as
     * separator: for 'a;b;c' where only b has the child, the result is 'a;c'. An absent PATH is
     * only logged.
     */
    private void cleanupEnvironment()
    {
           String path = OperatingSystem.getenv("PATH");
       if (null != path)
       {
                  // Action : We remove all occurrence of <PathPart>/j9vm from the path.
                  String pathSep = System.getProperty("path.separator");
          String remainingPath = path;
          String newPath = null;
          int index = -1;
          // path.separator is a single character, so index+1 skips exactly the separator.
          while ((index = remainingPath.indexOf(pathSep)) != -1)
          {
             String pathPart   = remainingPath.substring(0,index);
             remainingPath         = remainingPath.substring(index+1);
             File dirpath = new File(pathPart, "j9vm");
             if (! dirpath.exists())
             {
                        // The first kept entry starts the new path; later ones are joined with the
                        // separator.
                        newPath = ((null == newPath) ? pathPart : newPath + pathSep + pathPart);
             }
          }
                  // Action : Don't forget that there could be no more path separator in the remaining part
          newPath = ((null == newPath) ? remainingPath : newPath + pathSep + remainingPath);
          OperatingSystem.setenv("PATH", newPath);
       }
       else
          debug.debug("ERROR: cleanupEnvironment: The path is null");

       // Action : The MOZILLA env var needs to be unset.
       debug.warning("Cleaning up MOZILLA_FIVE_HOME");
       OperatingSystem.unsetenv("MOZILLA_FIVE_HOME");
    }

    /**
     * Uses the install directory stored in FtInstallOptions.
     */
    public static String getVbNetCommandLine()
    {
        String installDir = FtInstallOptions.getInstallDir();
        return getVbNetCommandLine(installDir);
    }

    /**
     * Picks an executable path under installDir. If the framework install root read from the
     * registry has a subdirectory whose name starts with v2.0, the preferred name is
     * rational_ftw.exe; otherwise rational_ftw11.exe. Any exception while reading keeps the
     * latter. Returns the preferred file if it exists, else rational_ftw11.exe if it exists, else
     * the rational_ftw.exe path unchecked. Example: with v2.0 present but only rational_ftw11.exe
     * installed, the result is that file.
     */
    public static String getVbNetCommandLine( String installDir )
    {
        String rft_exe = "rational_ftw11.exe";
        try
        {
            String netInstallRoot = OperatingSystem.getRegistryValue(
                "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\.NETFramework\\InstallRoot" );
            File net20 = new File( netInstallRoot );
            FileFilter filter = new FileFilter()
            {
                public boolean accept( File f )
                {
                    if ( f.isDirectory()
                        && f.getName().toLowerCase().startsWith( "v2.0" ) )
                        return true;
                    else
                        return false;
                }
            };
            File[] net20files = net20.listFiles( filter );
            // listFiles returns null when the root cannot be read. That case ends in the catch and
            // keeps the default.
            if ( net20files.length > 0 )
            {
                debug.debug( "Found net20 file" );
                rft_exe = "rational_ftw.exe";
            }
        }
        catch ( Exception e )
        {
            //default is 1.1
        }

        // Adds a trailing separator so the file name joins as a child.
        if( !installDir.endsWith( File.separator ) )
            installDir += File.separator;

        String cmdLine = installDir + rft_exe;
        if( new File( cmdLine ).exists() )
            return cmdLine;

        // Otherwise fall back to ftw11.exe if it exists.
        cmdLine = installDir + "rational_ftw11.exe";
        if( new File( cmdLine ).exists() )
            return cmdLine;

        // So ftw.exe it is.
        return installDir + "rational_ftw.exe";
    }

    /**
     * True only after the three-argument performStaticInitialization was called with true.
     */
    public static boolean isKwPlayback()
    {
        return kwPlayback;
    }
    
    /**
     * A null log type is valid and leaves the format option unset. The five built-in names match
     * in any case. Any other name is accepted only if LogExtensionUtil defines it, and that check
     * also appends the extension as a side effect.
     */
    private boolean isLogTypeValid()
    {
    	boolean isLogTypeValid = true;
    	if(logType != null)
    	{
    		if(logType.equalsIgnoreCase("html"))
    		{
    			isLogTypeValid = true;
    		}
    		else if(logType.equalsIgnoreCase("TPTP"))
    		{
    			isLogTypeValid = true;
    		}
    		else if(logType.equalsIgnoreCase("text"))
    		{
    			isLogTypeValid = true;
    		}
    		else if(logType.equalsIgnoreCase("TestManager"))
    		{
    			isLogTypeValid = true;
    		}
    		else if(logType.equalsIgnoreCase("none"))
    		{
    			isLogTypeValid = true;
    		}
    		else if(LogExtensionUtil.isLogTypeDefined(logType))
    		{
    			LogExtensionUtil.appendLogTypeExtension();
    			isLogTypeValid = true;
    		}
    		else
    		{
    			isLogTypeValid = false;
    		}
    	}
    	return isLogTypeValid;
    }
    
    /**
     * The raw -rt.log_format text, or null when the option was absent.
     */
    public String getLogType()
    {
    	return logType;
    }
    
    /**
     * Runs an Option command at once, outside the command list, so the format is set before run
     * starts. Null and empty values leave the option untouched.
     */
    private void setLogTypeOption()
    {
    	if(logType != null && !logType.equals(""))
    	{
    		Option op = new Option("rt.log_format", logType);
    		op.run();
    	}
    }

    // Write the ARM enablement setting to RFTArmEnable.config in the install directory
    private void writeArmEnable(boolean armEnabled)
    {
        // Overwrites the file in the directory named by the install-dir environment variable with
        // a single 'Arm Enable :true' or 'Arm Enable :false' text. A FileNotFoundException or
        // IOException is only traced in debug builds, and parsing continues.
        String filepath = JavaSystemUtilities.getenv("IBM_RATIONAL_RFT_INSTALL_DIR") + "\\RFTArmEnable.config";
        try
        {
            FileOutputStream test = new FileOutputStream(filepath, false);
            if(armEnabled)
                test.write("Arm Enable :true".getBytes());
            else
                test.write("Arm Enable :false".getBytes());
            test.close();
        }
        catch(FileNotFoundException e)
        {
            if (FtDebug.DEBUG)
                debug.debug("RationalFtMain:writeArmEnable(): RFTArmEnable.config file not found.");
        }
        catch(IOException e)
        {
            if (FtDebug.DEBUG)
                debug.debug("RationalFtMain:writeArmEnable(): I/O exception for RFTArmEnable.config file.");
        }
    }

    //otherConfigFile is set by the -configfile option
	public static String getOtherConfigFileName() {
		// Null unless -configfile was parsed.
		return otherConfigFile;
	}

	

}
