/*
 * Turns the command-line arguments into an ordered queue of command objects and then runs that
 * queue inside a test session. main first applies the install directory from a Java system
 * property, then parseArgs walks the tokens, and then run executes each queued ICmdLineObject in
 * order. Many options only set state that later options read: the datastore, baseline, shared map,
 * script name and insert position are all captured when a command is built. Playback-related
 * options attach to the most recent playback command, or create one. Some results are kept in
 * static fields, such as the datastore, mailslot name and IDE client, so that main can pass them
 * to rational_ft_impl after parsing.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.application.Activate;
import com.bravoria.test.ft.application.AppConfigTool;
import com.bravoria.test.ft.application.CheckDatastore;
import com.bravoria.test.ft.application.CommandLineProcessingException;
import com.bravoria.test.ft.application.CompareFiles;
import com.bravoria.test.ft.application.CreateScript;
import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.application.DisplayFile;
import com.bravoria.test.ft.application.Enabler;
import com.bravoria.test.ft.application.ICmdLineObject;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.InvalidCommandLineException;
import com.bravoria.test.ft.application.MapCreate;
import com.bravoria.test.ft.application.MapMerge;
import com.bravoria.test.ft.application.OpenHelp;
import com.bravoria.test.ft.application.OpenScript;
import com.bravoria.test.ft.application.Option;
import com.bravoria.test.ft.application.RecordScript;
import com.bravoria.test.ft.application.ScriptBase;
import com.bravoria.test.ft.application.ScriptCMCmdLine;
import com.bravoria.test.ft.application.ScriptCompile;
import com.bravoria.test.ft.application.ScriptCreate;
import com.bravoria.test.ft.application.ScriptHelper;
import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.application.ScriptRecord;
import com.bravoria.test.ft.application.StartIde;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.application.rational_ide_client;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * A command-line interface to the RFT tools.  To see a summary
 * of the top-level options, execute the tools without any arguments
 * or with the -help option.
 *
 * @see Option
 * @see ScriptCompile
 * @see ScriptPlayback
 * @see ScriptRecord
 * @see Activate
 * @see RecordScript
 * @see DisplayFile
 **/
public class rational_ft
{
   /**
    * Option keywords, compared against the token with its leading dash removed and lower-cased, so
    * "-DataStore" matches this entry.
    */
   private static final String DATASTORE = "datastore";
   private static final String INSTALLDIR = "installdir";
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
   private static final String HELPER = "helper";
   private static final String REGENHELPERS = "regenhelpers";

   private static final String SCRIPT_ARGUMENTS = "args";
   private static final String RESET_OPTION = "reset";
   private static final String RESET_ALL_OPTIONS = "resetall";
   private static final String ENABLE = "enable";
   private static final String APPCONFIG = "appconfig";

   private static final String INSERTAFTER = "insertafter";
   private static final String INSERTBEFORE = "insertbefore";
   private static final String MAP = "map";
   private static final String FROM = "from";
   private static final String TO = "to";
   private static final String ORIGINAL = "original";
   private static final String SCRIPT = "script";
   private static final String FROMMAP = "frommap";
   private static final String BASELINE = "baseline";
   private static final String CHECKOUT = "checkout";

   private static final String ADD_SCRIPT_TO_CC = "addscripttocc";
   private static final String ADD_DATASTORE_TO_CC = "adddatastoretocc";

   /**
    * Name of the Java system property that main reads to override the install directory before
    * anything else is set up.
    */
   private static final String INSTALL_DIR_PROP = "rational_ft.install.dir";
   
   /**
    * Used by setInstallDir to strip surrounding double quotes from the property value.
    */
   private static final String QUOTE = "\"";
   
   /**
    * Created in main once the install directory is known; the generic error handler creates it if
    * startup failed before that point.
    */
   private static FtDebug debug = null;

   /**
    * Ordered queue of ICmdLineObject instances that run() executes; the helper lookups also scan
    * it backwards to find the latest ScriptBase entry.
    */
   private Vector commands = new Vector();

   /**
    * Static so that main can hand it to initTheSession after parsing; parseArgs rejects a second
    * -datastore while this is non-null.
    */
   private static String datastore = null;
   /**
    * Line at which the next -record inserts, with -1 meaning a fresh recording; -insertafter N
    * stores N+1, and the value is reset to -1 after one -record uses it.
    */
   private int insertBefore = -1;
   /**
    * Set by -map or -frommap and read when -record, -create, -createmap or -mergemap is later
    * turned into a command.
    */
   private String sharedMapName = null;
   /**
    * Set by -baseline and read only when a later -compare builds its CompareFiles command.
    */
   private String baseline = null;
   /**
    * Set by -script and passed to -display and -edit commands that come after it.
    */
   private String script = null;
   private String fromMap = null;
   private String toMap = null;
   private String originalMap = null;

   /**
    * Set by -mailslot; when non-null, main keeps its thread parked after the commands have run
    * instead of ending the session.
    */
   private static String mailslotName = null;
   /**
    * Resolved during parsing from -idetype and -idemailslot, and given to rational_ft_impl before
    * the session starts.
    */
   private static IRational_ide ideClient = null;

   /**
    * While this is still null, -datastore requires the directory to exist locally, so
    * -session_host must come before -datastore to skip that check.
    */
   private String sessionHost = null;
   private int sessionPort = 0;
   private int sessionId = 0;

   /**
    * Entry point; exits 0 after success or a help request, and exits 1 after any command-line or
    * unexpected error.
    */
   public static void main(String args[])
   {
      rational_ft rft = null;
      rational_ft_impl impl = null;
      try
      {
         // The install directory has to be applied before FtInstallOptions.getInstallDir and the
         // debug object are used below.
         String installDir = System.getProperty(INSTALL_DIR_PROP);
         if (installDir != null)
            setInstallDir(installDir);
         UiUtil.setDefaultLookAndFeel();
         FtInstallOptions.getInstallDir();
         debug = new FtDebug("rational_ft");
         rft = new rational_ft();
         // Parsing happens before the session is created because it fills the static datastore and
         // ideClient that the next calls read.
         rft.parseArgs(args);
         impl = new rational_ft_impl();
         impl.setIDEClient(ideClient);
         // Commands are only run after the session has been initialised for the chosen datastore.
         impl.initTheSession(datastore);

         // set the font properties
         if (FontPreferences.exists())
         {
            FontPreferences fp = FontPreferences.getFontPreferences();
            UiUtil.setFontAll(fp.getName(), fp.getStyle(), fp.getSize());
         }

         rft.run();
         // The mailslot name is passed only after every queued command has finished.
         impl.setMailslotName(mailslotName);

         // Nothing in this method sets done to true, so when a mailslot was given the thread
         // sleeps repeatedly here and the terminate and exit lines below run only when no mailslot
         // was given.
         if (mailslotName != null)
         {
            boolean done = false;
            while (!done)
            {
               try
               {
                  // Interrupts are caught and ignored, which puts the thread straight back to
                  // sleep.
                  Thread.sleep(Long.MAX_VALUE);
               }
               catch (Exception e)
               {
               }
            }
         }

         impl.terminateTheSession();
         System.exit(0);
      }
      catch (PrintHelpException e)
      {
         if (rft != null)
            rft.printHelp();
         System.exit(0);
      }
      catch (InvalidCommandLineException e)
      {
         System.err.println(Message.fmt("rational_ft.invalid.commandline", e.getMessage()));
         System.exit(1);
      }
      catch (CommandLineProcessingException e)
      {
         System.err.println(e.getMessage());
         System.exit(1);
      }
      catch (Throwable e)
      {
    	  // The finally block makes sure the stack trace is printed and the exit code is 1 even if
    	  // building the debug object or the message itself throws.
    	  try {
		         if (debug == null)
		            debug = new FtDebug("rational_ft");
		         // Detailed tracing is written only at trace level 2 or higher; the short message
		         // on stderr is always printed.
		         if (debug.getTraceLevel() >= 2)
		         {
		            debug.debug("rational_ft: " + e);
		            debug.stackTrace("rational_ft", e, 2);
		         }
		         System.err.println(Message.fmt("rational_ft.unhandled.exception", e));
    	  } finally {
	         e.printStackTrace();
	         System.exit(1);
    	  }
      }
   }

   /**
    * Validates a directory given through the system property and stores it in FtInstallOptions,
    * throwing InvalidCommandLineException (exit 1 in main) if it is missing.
    */
   private static void setInstallDir(String value)
   {
      if (value != null)
      {
         // Strips one leading quote and, only in that case, one trailing quote; a value like
         // "C:\ft" with both quotes becomes C:\ft, while a value with only a trailing quote keeps
         // it.
         if (value.startsWith(QUOTE))
         {
            value = value.substring(1);
            if (value.endsWith(QUOTE))
               value = value.substring(0, value.length()-1);
         }
         File dir = new File(value);
         // Only existence is checked here; a path that names a file rather than a directory is
         // still accepted.
         if (dir.exists())
            FtInstallOptions.setInstallDir(value);
         else
         {
            String msg = MessageFormat.format("The Java system property [{0}] " +
               "specifies an Rational FT install directory [{1}] that can not be found.",
               new Object[] {INSTALL_DIR_PROP, value});
            throw new InvalidCommandLineException(msg);
         }
      }
      else
      {
         // main only calls this with a non-null value, so this branch is reached only by other
         // callers.
         String msg = Message.fmt("rational_ft.installdir_null", INSTALL_DIR_PROP);
         throw new InvalidCommandLineException(msg);
      }
   } 

   /**
    * Processes tokens left to right, and each option advances iarg past any value it consumes.
    * Options that build commands read the state set by earlier options, so the order of options on
    * the command line changes the result.
    */
   private void parseArgs(String args[]) throws InvalidCommandLineException, PrintHelpException
   {
      // No arguments at all is treated the same as -help.
      if (args.length == 0) {
         throw new PrintHelpException();
      }
      
      // Once -startide has been seen, the IDE client is not resolved at the end of each token, and
      // -datastore queues a CheckDatastore instead of checking the path right away.
      boolean ideStarted = false;
      String ideMailslotName = null;
      String ideServerType = null;
      
      int iarg;
      for (iarg = 0; iarg < args.length; iarg++)
      {
         if (args[iarg].startsWith("-"))
         {
            // Because the option is lower-cased here, the equalsIgnoreCase tests further down act
            // the same as equals.
            String opt = args[iarg].substring(1).toLowerCase();
            if (opt.equals("?") || opt.equals("help")) {
               throw new PrintHelpException();
            } else if (opt.equals(STARTIDE)) {
               String ideType = null;
               if (++iarg < args.length) {
                  ideType = new String(args[iarg]);
               }
               if (ideType == null) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_idetype_to_start"));
               }
               commands.addElement(new StartIde(ideType));
               ideStarted = true;
            } else if (opt.equals(ACTIVATE)) {
               commands.addElement(new Activate());
            } else if (opt.equals(RECORDSCRIPT)) {
               // The script name is optional: if the next token is missing or starts with '-', a
               // RecordScript with a null name is queued and that token is left for the next pass.
               String name = null;
               if (iarg+1 < args.length)
                  name = new String(args[iarg + 1]);

               if (name == null || name.charAt(0) == '-') {
                  commands.addElement(new RecordScript(null));
               } else {
                  commands.addElement(new RecordScript(name));
                  ++iarg;
               }
            } else if (opt.equals(CREATESCRIPT)) {
               commands.addElement(new CreateScript());
            } else if (opt.equals(OPENSCRIPT)) {
               String script = null;
               if (++iarg < args.length) {
                  script = new String(args[iarg]);
               }
               if (script == null) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_script_to_open"));
               }
               commands.addElement(new OpenScript(script));
            } else if (opt.equals(LINE)) {
               // The value must be a positive integer; it is stored statically on ScriptBase
               // rather than being attached to a queued command.
               int lineNumber = 0;
               if (++iarg >= args.length) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_line_given"));
               }
               try {
                  lineNumber = Integer.parseInt(args[iarg]);
               } catch (NumberFormatException e) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.invalid_line"));
               }
               if (lineNumber <= 0) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.invalid_line"));
               }
               ScriptBase.setLine(lineNumber);
            } else if (opt.equals(OPENHELP)) {
               String topic = null;
               if (++iarg < args.length) {
                  topic = new String(args[iarg]);
               }
               if (topic == null) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_help_topic", opt));
               }
               commands.addElement(new OpenHelp(topic));
            } else if (opt.equals(DATASTORE)) {
               // Needs a following value and may appear only once; the path is kept even when an
               // error is raised later.
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.cmd_line.no_datastore", opt));
               } else if (datastore != null) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.too_many_datastores", opt));
               } else {
                  datastore = new String(args[++iarg]);
                  // With an IDE started, the check is deferred to a queued CheckDatastore;
                  // otherwise a missing local path is rejected unless a session host was set
                  // earlier.
                  if (ideStarted)
                     commands.addElement(new CheckDatastore());
                  else if (sessionHost == null && !(new File(datastore).exists())) {
                     String tmp = new String(datastore);
                     // Clears the static field before throwing so the rejected path is not left
                     // behind as the datastore.
                     datastore = null;
                     throw new InvalidCommandLineException(Message.fmt("rational_ft.datastore_not_found", opt, tmp));
                  }
               }
            } else if (opt.equals(RECORD)) {
               // If no name follows, the script of the latest ScriptBase command is reused, so
               // "-create p.y -record" records p.y.
               String script = null;
               if (iarg != args.length - 1 && !args[iarg + 1].startsWith("-")) {
                  script = args[++iarg];
               } else {
                  script = getScriptNameFromLastCommand();
               }
               if (script != null) {
                  if (insertBefore <= 0) {
                     commands.addElement(new ScriptRecord(script, true, 0, sharedMapName));
                  } else {
                     commands.addElement(new ScriptRecord(script, false, insertBefore, null));
                     insertBefore = -1;
                  }
               } else {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_record_script", opt));
               }
            } else if (opt.equals(COMPILE)) {
               // Name resolution works as it does for -record; with no name and no earlier
               // ScriptBase command, the option is rejected.
               String script = null;
               if (iarg != args.length - 1 && !args[iarg + 1].startsWith("-")) {
                  script = args[++iarg];
               } else {
                  script = getScriptNameFromLastCommand();
               }
               if (script != null) {
                  commands.addElement(new ScriptCompile(script));
               } else {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_compile_script", opt));
               }
            } else if (opt.equals(PLAYBACK)) {
               // Does not always queue a new object: it sets the script on the trailing
               // ScriptPlayback, so earlier -user or -log options and this one all configure the
               // same playback.
               String script = null;
               if (iarg != args.length - 1 && !args[iarg + 1].startsWith("-")) {
                  script = args[++iarg];
               } else {
                  script = getScriptNameFromLastCommand();
               }
               if (script != null) {
                  getScriptPlayback().setScript(script);
               } else {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_playback_script", opt));
               }
            } else if (opt.equals(SCRIPT_ARGUMENTS)) {
               // Appends every remaining token, starting with the one after -args, as an argument
               // of the latest playback command; this fails if the latest ScriptBase command is
               // not a ScriptPlayback.
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_script_arguments", opt));
               }
               ++iarg;
               if (!addArgumentsToPlayback(args, iarg)) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_playback_for_script_arguments", opt));
               }
            } else if (opt.equals(ENABLE)) {
               // The JRE value is optional; a null value is passed when the next token is another
               // option or there is none.
               String jre = null;
               if (iarg != args.length - 1 && !args[iarg + 1].startsWith("-")) {
                  jre = args[++iarg];
               }
               commands.addElement(new Enabler(jre, false));
            } else if (opt.equals(APPCONFIG)) {
               String appDescription = null;
               if (iarg != args.length - 1 && !args[iarg + 1].startsWith("-")) {
                  appDescription = args[++iarg];
               }
               commands.addElement(new AppConfigTool(appDescription, false));
            } else if (opt.equals(DISPLAY)) {
               // The command captures the datastore and -script values as they stand now, so those
               // options must come before -display.
               String logfile = null;
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_display_filename", opt));
               } else {
                  logfile = args[++iarg];
                  commands.addElement(new DisplayFile(datastore, logfile, false, null, script, true));
               }
            } else if (opt.equals(EDIT)) {
               String newFile = null;
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_edit_filename", opt));
               } else {
                  newFile = args[++iarg];
                  commands.addElement(new DisplayFile(datastore, newFile, true, null, script, true));
               }
            } else if (opt.equals(COMPARE)) {
               // Needs two following tokens, the second not starting with '-'; the baseline set by
               // an earlier -baseline, or null, is attached to the comparison.
               String oldFile = null;
               String newFile = null;
               if (iarg >= args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.missing_compare_filename", opt));
               } else {
                  oldFile = args[++iarg];
                  if (iarg != args.length - 1 && args[iarg + 1].charAt(0) != '-') {
                     newFile = args[++iarg];
                     commands.addElement(new CompareFiles(datastore, baseline, oldFile, newFile));
                  } else {
                     throw new InvalidCommandLineException(Message.fmt("rational_ft.missing_compare_filename", opt));
                  }
               }
            } else if (opt.equals(BASELINE)) {
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_baseline_filename", opt));
               } else {
                  String newBaseline = args[++iarg];
                  baseline = newBaseline;
               }
            } else if (opt.equals(CREATE)) {
               // The next token is always taken as the script name, even if it starts with '-';
               // only a missing token is rejected.
               String script = null;
               ++iarg;
               if (iarg < args.length) {
                  script = args[iarg];
               }
               if (script != null) {
                  commands.addElement(new ScriptCreate(script, sharedMapName));
               } else {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_script_to_create", opt));
               }
            } else if (opt.equalsIgnoreCase(CREATEMAP)) {
               // Unlike -create, a map name that starts with '-' is rejected here, and the shared
               // map set earlier is passed as well.
               String map = null;
               if (iarg == args.length - 1 || args[iarg + 1].startsWith("-")) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_map_filename"));
               } else {
                  map = args[++iarg];
                  commands.addElement(new MapCreate(datastore, map, sharedMapName, true));                  
               }               
            } else if (opt.equalsIgnoreCase(MERGEMAP)) {
               // Source and target must already have been set by earlier -from and -to options;
               // -original stays optional and may be null.
               if (fromMap == null) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_source", opt));
               } else if (toMap == null) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_merge_target", opt));
               } else {
                  commands.addElement(new MapMerge(datastore, sharedMapName, fromMap, toMap, originalMap));
               }
            } else if (opt.equals(HELPER)) {
               String script = null;
               ++iarg;
               if (iarg < args.length) {
                  script = args[iarg];
               }
               if (script != null) {
                  commands.addElement(new ScriptHelper(script));
               } else {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_script_to_gen_helper", opt));
               }
            } else if (opt.equalsIgnoreCase(REGENHELPERS)) {
               // Without a script name the helper command regenerates all helpers.
               commands.addElement(new ScriptHelper());
            } else if (opt.equals(CLIENT_MAILSLOT)) {
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_server_mailslot_name", opt));
               } else {
                  // The mailslot name is stored statically and used by main after the commands
                  // have run.
                  mailslotName = new String(args[++iarg]);
               }
            } else if (opt.equals(IDE_MAILSLOT)) {
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_ide_server_mailslot_name", opt));
               } else {
                  ideMailslotName = args[++iarg];
               }            
            } else if (opt.equals(IDE_TYPE)) {
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_ide_server_type", opt));
               } else {
                  ideServerType = args[++iarg];
               }
            } else if (opt.equals(SESSION_HOST)) {
               // These session settings are stored statically on ScriptBase; port and id go
               // through Integer.parseInt, so a value that is not a number throws
               // NumberFormatException, which main reports through its generic handler.
               if (++iarg >= args.length) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_session_host"));
               }
               sessionHost = args[iarg];
               ScriptBase.setSessionHost(sessionHost);
            } else if (opt.equals(SESSION_PORT)) {
               if (++iarg >= args.length) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_session_port"));
               }
               sessionPort = Integer.parseInt(args[iarg]);
               ScriptBase.setSessionPort(sessionPort);
            } else if (opt.equals(SESSION_ID)) {
               if (++iarg >= args.length) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_session_id"));
               }
               sessionId = Integer.parseInt(args[iarg]);
               ScriptBase.setSessionId(sessionId);
            } else if (opt.equals(TM_USER)) {
               // The user, password, project and log options all configure the trailing
               // ScriptPlayback, appending a new one if the latest ScriptBase command is something
               // else.
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.log.no_user_name", opt));
               ScriptPlayback playback = getScriptPlayback();
               playback.setUserName(args[++iarg]);
            } else if (opt.equals(TM_PASSWORD)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.log.no_user_password", opt));
               ScriptPlayback playback = getScriptPlayback();
               playback.setPassword(args[++iarg]);
            } else if (opt.equals(TM_PROJECT)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.log.no_project", opt));
               ScriptPlayback playback = getScriptPlayback();
               playback.setProject(args[++iarg]);
            } else if (opt.equals(LOG_BUILD)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.log.no_build", opt));
               ScriptPlayback playback = getScriptPlayback();
               playback.setLogBuild(args[++iarg]);
            } else if (opt.equals(LOG_FOLDER)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.log.no_folder", opt));
               ScriptPlayback playback = getScriptPlayback();
               playback.setLogFolder(args[++iarg]);
            } else if (opt.equals(LOG_NAME)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.log.no_log_name", opt));
               ScriptPlayback playback = getScriptPlayback();
               playback.setLogName(args[++iarg]);
            } else if (opt.equals(RESET_OPTION)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_reset_option", opt));
               // Each reset is queued as a command, so it runs in order with the other commands
               // instead of taking effect during parsing.
               Option resetOption = new Option();
               resetOption.reset(args[++iarg]);
               commands.addElement(resetOption);
            } else if (opt.equals(RESET_ALL_OPTIONS)) {
               Option resetOption = new Option();
               resetOption.resetAll();
               commands.addElement(resetOption);
            } else if (opt.equalsIgnoreCase(MAP) || opt.equalsIgnoreCase(FROMMAP)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_map_name", opt));
               sharedMapName = args[++iarg];
            } else if (opt.equals(TO) || opt.equals(FROM) || opt.equals(ORIGINAL)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_map_name", opt));
               if (opt.equals(TO))
                  toMap = args[++iarg];
               else if (opt.equals(FROM))
                  fromMap = args[++iarg];
               else
                  originalMap = args[++iarg];
            } else if (opt.equals(SCRIPT)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_script_name"));
               script = args[++iarg];
            } else if (opt.equalsIgnoreCase(INSERTBEFORE) || opt.equalsIgnoreCase(INSERTAFTER)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.insert.no_line_number", opt));
               try {
                  insertBefore = Integer.parseInt(args[++iarg]);
                  if (opt.equalsIgnoreCase(INSERTAFTER))
                     ++insertBefore;
               } catch (Throwable e) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.insert.invalid_line_number", opt, args[iarg]));
               }
            } else if (opt.equalsIgnoreCase(ADD_SCRIPT_TO_CC)) {
               // Unlike the other CM option, this one reserves the element; -checkout below builds
               // the same command unreserved.
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_script_name"));
               String script = args[++iarg];
               ScriptCMCmdLine cmd = new ScriptCMCmdLine(datastore, script, ADD_SCRIPT_TO_CC);
               cmd.setReserved(true);
               commands.addElement(cmd);
            } else if (opt.equalsIgnoreCase(ADD_DATASTORE_TO_CC)){
               DatastoreCMCmdLine cmd = new DatastoreCMCmdLine(datastore, ADD_DATASTORE_TO_CC);
               commands.addElement(cmd);
            } else if (opt.equalsIgnoreCase(CHECKOUT)) {
               if (iarg == args.length - 1)
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.map.no_script_name"));
               String script = args[++iarg];
               ScriptCMCmdLine cmd = new ScriptCMCmdLine(datastore, script, CHECKOUT);
               cmd.setReserved(false);
               commands.addElement(cmd);
            } else {
               // Any other option becomes a generic name/value Option command; for example "-foo
               // bar" queues Option("foo", "bar").
               if (iarg == args.length - 1) {
                  throw new InvalidCommandLineException(Message.fmt("rational_ft.no_option_value", args[iarg]));
               } else {
                  commands.addElement(new Option(opt, args[++iarg]));
               }
            }
         } else if (!addArgumentToPlayback(args[iarg])) {
            String error = Message.fmt("rational_ft.no_playback_for_naked_script_argument", args[iarg]);
            throw new InvalidCommandLineException(error);
         }
         
         // Runs after every token, so the client can be replaced later: an -idemailslot that
         // follows -idetype replaces a randomly chosen client with the named one.
         if ((!ideStarted) && (ideServerType != null)) {
            if (ideMailslotName != null) {
               ideClient = new rational_ide_client(ideMailslotName, ideServerType);
            } else {
               ideClient = grabOntoRandomIde(ideServerType);
            }
         }
      }
   }
   
   /**
    * Returns a client for the first test context, other than the current one, whose mailslot name
    * starts with the IDE type, or null if none is found. Errors in reading a single context are
    * ignored so the scan goes on, and a failure to list the contexts also gives null.
    */
   private static rational_ide_client grabOntoRandomIde(String idetype)
   {
      try {
         rational_ide_client client = null;
         
         TestContext.Reference[] refs = TestContext.getTestContexts();
         int count = refs.length;
         for (int i=0; i<count; i++) {
            try {
               if (!refs[i].isCurrentContext()) {
                  String mbox = refs[i].getMailslotName();
                  if (mbox.startsWith(idetype)) {
                     client = new rational_ide_client(mbox, idetype);
                     return client;
                  }
               }
            } catch (Throwable e) {
            }
         }
      } catch (RationalTestException e) {
      }
      return null;
   }

   /**
    * Runs the commands in the order they were queued; the first exception stops the rest and goes
    * up to main.
    */
   private void run() throws RationalTestException
   {
      for (int i = 0; i < commands.size(); i++) {
         ((ICmdLineObject)commands.elementAt(i)).run();
      }
   }

   /**
    * Returns false when the latest ScriptBase command is not a ScriptPlayback, or when there is
    * none, and the callers then report an error.
    */
   private boolean addArgumentToPlayback(String script_arg)
   {
      ScriptBase obj = getLastCommand();
      if (obj instanceof ScriptPlayback)
      {
         ((ScriptPlayback)obj).addArg(script_arg);
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Stops at the first token that cannot be attached; the tokens before it have already been
    * added by then.
    */
   private boolean addArgumentsToPlayback(String args[], int index) throws InvalidCommandLineException
   {
      for (int i = index; i < args.length; i++) {
         if (!addArgumentToPlayback(args[i]))
            return false;
      }
      return true;
   }

   /**
    * Reuses the latest ScriptBase command if it is a playback, otherwise appends a new
    * ScriptPlayback, so later options that need a playback will find this one.
    */
   private ScriptPlayback getScriptPlayback()
   {
      ScriptBase obj = getLastCommand();
      if (obj instanceof ScriptPlayback) {
         return (ScriptPlayback)obj;
      } else {
         ScriptPlayback sp = new ScriptPlayback();
         commands.addElement(sp);
         return sp;
      }
   }

   /**
    * Scans from the end and skips entries that are not ScriptBase, such as other command objects;
    * returns null when the queue holds no ScriptBase.
    */
   private ScriptBase getLastCommand()
   {
      for (int i = commands.size() - 1; i >= 0; i--) {
         Object cmdObj = commands.elementAt(i);
         if (cmdObj instanceof ScriptBase)
            return (ScriptBase) cmdObj;
      }
      return null;
   }

   /**
    * Gives the script of the most recent ScriptBase command, used when -record, -compile or
    * -playback has no explicit name.
    */
   private String getScriptNameFromLastCommand()
   {
      ScriptBase obj = getLastCommand();
      return (obj != null) ? obj.getScript() : null;
   }

   /**
    * Prints the usage text to standard output; main calls it for a PrintHelpException and then
    * exits with 0.
    */
   private void printHelp()
   {
      System.out.println("Usage: rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] [-insertbefore N] [-insertafter N] -record <scriptname>\n"
      + "        <to record a new script or insert into an existing script>\n"
      + "   or  rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] -compile <scriptname>\n"
      + "        <to compile a script>\n"
      + "   or  rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] -playback <scriptname> [-args \"<args>\"]\n"
      + "        <to playback a script [with specified args]>\n"
      + "   or  rational_ft [-Drational_ft.install.dir=<directory>] -datastore <directory> [options] -baseline <vpname> -compare <expected> <actual>\n"
      + "        <to compare an expected VP result to an actual VP result>\n"
      + "   or  rational_ft [-Drational_ft.install.dir=<directory>] -enable [ALL | jredir]\n"
      + "        <to enable all Java environments or specified Java environment>\n"
      + "   or  rational_ft [-Drational_ft.install.dir=<directory>] -appconfig [logical-name]\n"
      + "        <to configure the applications to test>\n"
      + "where <scriptname> uses Java package notation (e.g., 'x' or 'p.y')\n"
      + "where options include:\n"
      + "    -<option-name> <value>\n"
      + "           set the option to the value\n"
      + "    -reset <option-name>\n"
      + "           reset the option to its default value\n"
      + "    -resetall\n"
      + "           reset all options to their respective default values\n"
      + "    -? -help\n"
      + "           print this help message"
      );
   }

   private void dumpAll()
   {
      dumpActions();
   }

   /**
    * Writes each queued command's toString at verbose level, one line per command, in execution
    * order.
    */
   private void dumpActions()
   {
      debug.verbose("actions to perform:");
      for (int i = 0; i < commands.size(); i++) {
         String s = commands.elementAt(i).toString();
         debug.verbose("   " + s);
      }
   }

   /**
    * Formats the array as a braced list separated by commas, for example {-datastore,d}; an empty
    * array gives {}.
    */
   private String argsToString(String args[])
   {
      StringBuffer output = null;
      for (int i = 0; i < args.length; i++)
      {
         if (output == null) {
            output = new StringBuffer("{");
         } else {
            output.append(",");
         }
         output.append(args[i]);
      }
      if (output == null)
         return "{}";
      else
         return output.toString() + "}";
   }

   /**
    * Used only to signal a help request up to main, which then prints the usage text instead of an
    * error.
    */
   private static class PrintHelpException extends RationalTestException
   {
      public PrintHelpException()
      {
         super();
      }
      public PrintHelpException(String msg)
      {
         super(msg);
      }
   }
}
