/*
 * Records test-script playback as log messages. It builds one message per event (script start and
 * end, script calls, application starts, timers, verification points, GUI actions, property reads,
 * exceptions) and fills in the script name, line numbers and enclosing simplified-script group
 * names from the top running script before passing it to write. A stack of per-script result codes
 * is pushed by scriptStart and popped by scriptEnd, so those calls must pair up; the top entry can
 * only move from 2 to 1 or 0, and from 1 to 0. Participants loaded once from an Eclipse extension
 * point add properties, write extra messages around script and GUI events, or fill a summary map.
 * The class also prepares the log directory, hands out unique screenshot file names and times
 * named timers.
 */
package com.bravoria.test.ft.services;

import com.ibm.rational.test.ft.ILogParticipants;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.ClientTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.ScriptSupportUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;

/**
 * This LogAdapter implements the Log interface and 
 * overrides some of the methods from the SimpleLogAdapter class.
 */
public class LogAdapter extends SimpleLogAdapter implements ILog
{

    /**
     * Names already handed out by getScreenShotFile for this adapter; created on first use and
     * only ever grows, so a name is never returned twice.
     */
    private Vector snapShotFiles = null;
	/**
	 * These two flags mirror the options rt.log_action and rt.log_screen_snapshot; their setters
	 * write each change back to OptionManager, so the field and the option stay in step.
	 */
	private boolean logGuiAction = false;    
	private boolean logScreenSnapShotAction = false;
	/**
	 * Null until initializeLogParticipants runs in the constructor, then a list that may be empty;
	 * every participant hook checks for null or empty before doing any work.
	 */
	private ArrayList<ILogParticipants> logParticipants ;
	/**
	 * Participant-built execution messages keyed by a fixed key string; storing a new message
	 * under the same key replaces the old one.
	 */
	private HashMap<String, ILogMessage> summaryMessage ;
	
	private FtDebug debug = new FtDebug("log");
	
	 /** Maximum length of log directory plus script name before a simple screen shot file name is used **/
	 private final int MAX_LENGTH = FtInstallOptions.getIntOption("rft.log.maxscreenshotfile.len", 210);
	 /**
	  * DOT is passed to String.replaceAll as a regular expression, where a lone dot matches any
	  * single character, not only a literal dot.
	  */
	 public static final String         DOT                              = "."; 
	 public static final String         ASTERISK                         = "*"; 
    	private static final String THICK_CLIENT = "Thick Client";
	
	private static final String SPACE = " ";
	/** Browser profilepath to be appended to the log */ 
	private static final String BROWSER_PROFILE_PATH = "ProfileName"; 
	/** ClearCache option to be appended to the log	 */
	private static final String CLEAR_CACHE_OPTION = "ClearCache";
	/** ClearHistory option to be appended to the log */
	private static final String CLEAR_HISTORY_OPTION = "ClearHistory";
	
	/**
	 * Supplied from outside through the setter; getScriptName reads the script name from it and
	 * gives null while it is unset.
	 */
	private IScriptPlaybackParams scriptPlaybackParams;
	/**
	 * Highest result code that isLoggingEnabled lets through; the constructor starts it at 3 and
	 * setCurrentLogFilter refuses anything above 3.
	 */
	private int logFilterLevel ;
	/**
	 * Read only by shouldBringUpLog, which compares it with one fixed log type string when an IDE
	 * client exists.
	 */
	private String logType;

    /**
     * For instantiating a LogAdapter with a particular
     * name.
     * @param logName	The name to be assigned to this log adapter.
     */
	public LogAdapter(String logName)
	{
		// this() runs first, so field setup, option reading and participant loading finish before
		// the name is set; the name later becomes the last path part that ensureLogDirectory
		// builds.
		this();
		this.logName = logName;
	}
	/* The following allows the individual result code
	   for each script to be known. */
	private Vector results = new Vector();
	/* The name of the script/or application whose log */
	private String logName = null;
	
	
	/**
	 * Null until set; ensureLogDirectory then derives it from the datastore log folder and logName
	 * and keeps the result for later calls.
	 */
	private String logDirectory = null;
	
	/**
	 * @return	The directory of this log.
	 */
	@Override
	public String getLogDirectory() {
		return logDirectory;
	}

	/**
	 * The actual log file within its directory.  
	 * @return an empty string
	 */
	@Override
	public String getLogFilename() {
		return "";
	}

 
	/**
	 * Copied from the popped stack entry in scriptEnd; starting at 2 means getLastScriptResult
	 * reports true before any script has ended.
	 */
	private int lastresult=2;
	private String exportLogDir = null;
	private String exportReportParam = null;
	
	/**
	 * Each script starts at 2, the value that setTopResult lets a later 1 or 0 overwrite.
	 */
	private void pushResult() {
		results.addElement(new Integer(2));
	}
	/**
	 * An empty stack means scriptEnd came without a matching scriptStart, so this throws instead
	 * of returning a default result.
	 */
	private int popResult() {
		int n = results.size();
		if (n == 0) {
			throw new RationalTestError(Message.fmt("logadapter.mismatched_script_start_end"));
		}
		int result = ((Integer)results.elementAt(n-1)).intValue();
		results.removeElementAt(n-1);
		return result;
	}
	/* The top element in the result stack is only set to a result of 0 or 1,
	and is left alone once it is 0. */
	protected void setTopResult(int result) {
		// Inputs 2 and 3 are ignored, as is any call when no script is open or the top already
		// holds the same value. Trace with top 2: setTopResult(1) makes it 1, setTopResult(0) then
		// makes it 0, and a later setTopResult(1) leaves it at 0.
		int n = results.size();
		if (n == 0) {
			return;
		}	
		if (result == 2 || result == 3)
		{
			return;
		}
		int active = ((Integer)results.elementAt(n-1)).intValue();
		if (result == active || active == 0)	
			return;
		if (result == 0 || result == 1)
			results.setElementAt(new Integer(result), n-1);
	}
	/**
	 * Looks only at the innermost open script: false when no script is open or its entry is 0,
	 * true for 1, 2 or any other stored value.
	 */
	public boolean getCurrentScriptResult() {
		int n = results.size();
		if (n == 0)	
			return false;
		int result = ((Integer)results.get(n-1)).intValue();
		if (result == 0)
			return false;	
		return true;
	}
	/**
	 * Only a stored 0 reads as false; 1, 2 and the initial value all read as true.
	 */
	public boolean getLastScriptResult() {
		if (lastresult == 0)
			return false;
		return true;
	}
	/**
	 * Checks every open script's entry, outer scripts included; a single 0 anywhere gives false,
	 * and an empty stack gives true.
	 */
	public boolean getTestResult() {
		int n = results.size();
		for (int i = 0; i < n; i++) {
			int result = ((Integer)results.get(i)).intValue();
			if (result == 0)	
				return false;	
		}
		return true;
	}
	/**
	 * Each option is read and handed to its setter, which writes the same value back to
	 * OptionManager. The filter starts at 3, and participants are loaded here once for each
	 * adapter.
	 */
	public LogAdapter()
	{
		setLogGUIAction(OptionManager.getBoolean("rt.log_action"));
		setLogScreenSnapshotAction(OptionManager.getBoolean("rt.log_screen_snapshot"));
		setCurrentLogFilter(3);
		
		initializeLogParticipants();
		summaryMessage   = new HashMap<String, ILogMessage>(5);
	}
	/**
	 * A directory set here stops ensureLogDirectory from deriving one, but that method still
	 * empties or creates the given path.
	 */
	public void setLogDirectory(String logDirectory)
	{
		this.logDirectory = logDirectory;
	}
	public void setExportLogDirectory(String exportLogDir){
		this.exportLogDir=exportLogDir;
	}
	public String  getExportLogDirectory(){
		return exportLogDir;
	}
	public void setExportReportParam(String exportReportParam){
		this.exportReportParam=exportReportParam;
	}
	public String  getExportReportParam(){
		return exportReportParam;
	}
	/**
	 * listFiles returns null for a path that is not a directory or cannot be read, which ends the
	 * method quietly. Only direct entries are deleted; File.delete does not remove a subdirectory
	 * that still holds files, and failed deletes are ignored.
	 */
	private void deleteFilesInDir(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			// it's not a directory...
			return;
		}
		int n = files.length;
		for (int i = 0; i < n; i++) {
			files[i].delete();
		}
	}

	/**
	 * When no directory is set, the path becomes datastore log folder, separator, logName; for
	 * example logName run1 gives that folder plus run1, and the choice is kept. An existing
	 * directory has its direct files deleted. A path that names a file, or one mkdirs cannot
	 * create, throws LogException.
	 */
	public String ensureLogDirectory()
	{
		if(logDirectory == null){
			String datastore = rational_ft_impl.getDatastore();
			DatastoreDefinition dd = DatastoreDefinition.get(datastore);
			String logFolder = dd.ensureDatastoreLogFolder();
			logDirectory = logFolder + File.separator + logName;
		}
		/* remove old files from the directory */
		File logdirFile = new File(logDirectory);
		if (logdirFile.exists()) {
			if (logdirFile.isFile()) {
				throw new LogException(Message.fmt("logadapter.log_dir_is_file", logDirectory));
			}
			deleteFilesInDir(logdirFile);
		} else {
			/* not exist -- try to make it */
			if (! logdirFile.mkdirs()) {
				throw new LogException(Message.fmt("logadapter.cant_make_log_dir", logDirectory));
			}
		}
		return logDirectory;	
	}
	@Override
	public void info(String note)
	{
		write(LOG_INFORMATION, EVENT_GENERAL, note);
	}
	/**
	 * Order matters: the result entry is pushed before anything is written, then the start message
	 * is written, with the dataset name when there is one. Only after that may participants write
	 * their pre-start message, so it follows the start entry in the log.
	 */
	public void scriptStart(String name, IScriptDefinition scriptDef) {
		String language = scriptDef.getLanguage();
		pushResult();
		// create dpStore to have the datapool details
		ILogMessage message=createScriptStartMessage(name, language);
		String dpName=scriptDef.getDatasetName();
		if(dpName!=null){
			message.setProperty("scriptDpName", dpName);
		}
		write(message);
		  
		processPreScriptStartMessage(name,language);
	}

	/**
	 * Marks the start with line_number 1 and adds the iteration count only when a top script
	 * exists; datapool values are attached only when the script has a dataset. script_id joins the
	 * top script name and language with a dot, so Login and java give Login.java, and it is left
	 * out when there is no top script name.
	 */
	private ILogMessage createScriptStartMessage(String name, String language)
	{
		ILogMessage message = createMessage();
		message.setResult(LOG_INFORMATION);
		message.setEvent(EVENT_SCRIPT_START);
		message.setHeadline(Message.fmt("iscriptlog.note_script_start", name));
		message.setProperty("line_number", new Integer(1));
		RationalTestScript rts = RationalTestScript.getTopScript();
		if (rts != null) {
			int iter_count = rts.getCurrentScriptIterationCount();
			message.setProperty("script_iter_count", new Integer(iter_count));
		}
		//adds datapool variables used in the script
		DatapoolStore dpStore = getCurrentDatapool();
		if(dpStore!=null){
			message.setProperty("dpStore", dpStore);
		}
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null)
			message.setProperty("script_id", scriptName + "." + language);
		return message;		
	}
	
	/**
	 * The pop comes first, so a mismatched end throws before anything is logged. The popped code
	 * is kept as lastresult, participants then write their post-end message, and the end message
	 * carrying the popped code is written last.
	 */
	public void scriptEnd(String name, String language) {
		int result = popResult();
		lastresult = result;
		processPostScriptEndMessage(name,language);
		ILogMessage message=createScriptEndMessage(result, name, language);
		write(message);
		
	}

	/**
	 * Uses line_number -1 for the end marker, against 1 on the start message, and takes its result
	 * code from the caller instead of a fixed one.
	 */
	private ILogMessage createScriptEndMessage(int resultCode, String name, String language)
	{
		ILogMessage message = createMessage();
		message.setResult(resultCode);
		message.setEvent(EVENT_SCRIPT_END);
		message.setHeadline(Message.fmt("iscriptlog.note_script_end", name));
		message.setProperty("line_number", new Integer(-1));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null)
			message.setProperty("script_id", scriptName + "." + language);
		return message;
	}

	public void callScript(String name, String language) {
		ILogMessage message=createCallScriptMessage(name, language);
		write(message);
	}

	/**
	 * Reads the simplified line from the top script directly, so a top script must be running.
	 * Group names are attached even when the list is empty, because only null is checked here.
	 */
	private ILogMessage createCallScriptMessage(String name, String language)
	{
		ILogMessage message = createMessage();
		message.setResult(LOG_INFORMATION);
		message.setEvent(EVENT_CALL_SCRIPT);
		message.setHeadline(Message.fmt("iscriptlog.note_call_script", name));
		message.setProperty("name", name);
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		if (lineNum > 0 ) {
   			      message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
	  			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			      if(groupNames != null) {
     				message.setProperty("simplifiedscript_group_name", groupNames);
	  			}
   			}
   		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null)
			message.setProperty("script_id", scriptName + "." + language);
		return message;
	}

	/**
	 * Every applicationStart overload logs at LOG_INFORMATION with no failure description except
	 * the one taking a status; they differ only in the extra properties added before writing.
	 */
	public void applicationStart(String name, String language) {
		ILogMessage message=createApplicationStartMessage(name, LOG_INFORMATION, null, language);
		write(message);
	}
	/* Log with the extra app_type. */
	public void applicationStart(String name, String language, String appType) {
		ILogMessage message=createApplicationStartMessage(name, LOG_INFORMATION, null, language);
		message.setProperty("app_type", appType);
		write(message);
	}
	/* Log with the extra app_type and extra parameters like
	Profilepath, ClearCache and ClearHistory. */
	public void applicationStart(String name, String language, String appType, List<String> appExtraParams) {
		
		// appExtraParams is positional: index 0 is the browser profile, 1 the clear-cache option
		// and 2 the clear-history option, each added only when non-null. A non-empty list is read
		// at all three indexes, so it must hold at least three elements; a null entry is how a
		// caller skips one.
		ILogMessage message=createApplicationStartMessage(name, LOG_INFORMATION, null, language);
		message.setProperty("app_type", appType);
		if(appExtraParams != null && !appExtraParams.isEmpty() ){
			if(appExtraParams.get(0)!= null){
				message.setProperty(BROWSER_PROFILE_PATH, appExtraParams.get(0));
			}
			if(appExtraParams.get(1)!= null){
				message.setProperty(CLEAR_CACHE_OPTION, appExtraParams.get(1));
			}
	
			if(appExtraParams.get(2)!= null){
				message.setProperty(CLEAR_HISTORY_OPTION, appExtraParams.get(2));
			}
		}
		write(message);
		}
	
	
	/**
	 * The only overload that lets the caller choose the result code and attach a failure
	 * description.
	 */
	public void applicationStart(String name, int status, String description, String language) {
		ILogMessage message=createApplicationStartMessage(name, status, description, language);
		write(message);
	}
	
	/**
	 * Shared builder for the short overloads and the only builder here that calls
	 * appendLogProperties, so participants can add their own properties to application-start
	 * messages. A null or empty description adds no failure_description.
	 */
	public ILogMessage createApplicationStartMessage(String name, int status, String description, String language)
	{
		ILogMessage message = createMessage();
		message.setResult(status);
		message.setEvent(EVENT_APPLICATION_START);
		message.setHeadline(Message.fmt("iscriptlog.note_application_start", name));
		message.setProperty("name", name);
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		if (lineNum > 0 ) {
   			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				message.setProperty("simplifiedscript_group_name", groupNames);
			}
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null) {
			message.setProperty("script_id", scriptName + "." + language);
		}
		if ( description != null && description.length() > 0 ) {
			message.setProperty("failure_description", description);
		}		
		appendLogProperties(message);
		return message;
	}

	/**
	 * Builds a start message with result fixed at 3 but does not write it. When language is null
	 * it is chosen from the active simplified line: rftss when the line number is above 0,
	 * otherwise java. The startapp_ details need a non-null appType; the profile, cache and
	 * history options are added regardless of it.
	 */
	public ILogMessage createApplicationStartMessage(
			String symbolicName,
			String description,
			String language,
			String appType,
			String executable,
			String workingDirectory,
			String arguments,
			String JvmVersion,
			String profile,
			String clearCache,
			String clearHistory)
	{
		int status = 3;
		String name = symbolicName;
		
		ILogMessage message = createMessage();
		message.setResult(status);
		message.setEvent(EVENT_APPLICATION_START);
		
		message.setHeadline(Message.fmt("iscriptlog.note_application_start", name));
		
		message.setProperty("name", name);

		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		if (lineNum > 0 ) {
   		message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				message.setProperty("simplifiedscript_group_name", groupNames);
			}
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null) {
			if (language == null) {
				if (lineNum > 0) {
					language = "rftss";
				} else {
					language = "java";
				}
			}
			if (language != null) {
				message.setProperty("script_id", scriptName + "." + language);
			}
		}
		if ( description != null && description.length() > 0 ) {
			message.setProperty("failure_description", description);
		}
		if (appType != null) {
			message.setProperty("startapp_type", appType);
			if (executable != null) {
				message.setProperty("startapp_executable", executable);
			}
			if (workingDirectory != null) {
				message.setProperty("startapp_working_directory", workingDirectory);
			}
			if (arguments != null) {
				message.setProperty("startapp_arguments", arguments);
			}
		}
		if(profile != null ){
			message.setProperty(BROWSER_PROFILE_PATH, profile);
		}
		if(clearCache  != null){
			message.setProperty(CLEAR_CACHE_OPTION,clearCache);
		}
		if(clearHistory  != null){
			message.setProperty(CLEAR_HISTORY_OPTION,clearHistory);
		}
		return message;
	}

	/**
	 * Start times in milliseconds keyed by timer name. Ending a timer leaves its entry in place,
	 * so the name can be read again, and starting the same name again overwrites the start time.
	 */
	private Hashtable timers = new Hashtable();
	public  static  final   String spaceDelimeter  = " ";

	/**
	 * The start message is written before the clock is read, so the time spent writing it is not
	 * counted in the elapsed value.
	 */
	public void timerStart(String name, String language) {
		ILogMessage message=createTimerStartMessage(name, language);
		write(message);
		long timerStart = System.currentTimeMillis();
		timers.put(name, new Long(timerStart));
	}

	/**
	 * Elapsed seconds as a fraction: a start at 1,000 ms read at 3,500 ms gives 2.5. A name that
	 * was never started throws BadArgumentException.
	 */
	public double getTimerValue(String name) 
	{
		long currentTime = System.currentTimeMillis();
		Object timerStartObj = timers.get(name);
		if (timerStartObj == null) {
			throw new BadArgumentException(Message.fmt("logadapter.stoptimer_notstarted", name));
		}
		long timerStart = ((Long)timerStartObj).longValue();
		double delta = ((double)currentTime - (double)timerStart)/1000.0;	
		return delta;
	}
	
	/**
	 * The elapsed value is read once and the same number goes into the message and the return
	 * value, so the two always agree.
	 */
	public double getTimerAndEnd(String name, String language) 
	{
		double value=getTimerValue(name);
		ILogMessage message=createTimerEndMessage(name, language, value);
		write(message);
		return value;
    }

	public ILogMessage createTimerStartMessage(String name, String language)
	{
		ILogMessage message = createMessage();
		message.setResult(LOG_INFORMATION);
		message.setEvent(EVENT_TIMER_START);
		message.setHeadline(Message.fmt("iscriptlog.note_timer_start", name));
		message.setProperty("name", name);
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		if (lineNum > 0 ) {
 			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
				ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
				if(groupNames != null && !groupNames.isEmpty() ){
					message.setProperty("simplifiedscript_group_name", groupNames);
				}
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null) {
			message.setProperty("script_id", scriptName + "." + language);
		}
		return message;
	}
	
	/**
	 * The elapsed time is measured while the end message is being built, by way of
	 * createTimerEndMessage(name, language).
	 */
	public void timerEnd(String name, String language)
	{
		ILogMessage message=createTimerEndMessage(name, language);
		write(message);
	}

	/**
	 * Uses a caller-supplied end time in milliseconds instead of the current clock: a start at
	 * 2,000 and timerEnd 2,250 logs 0.25 seconds. An unknown name throws, as in getTimerValue.
	 */
	public void timerEnd(String name, String language, long timerEnd)
	{
		Object timerStartObj = timers.get(name);
		if (timerStartObj == null) {
			throw new BadArgumentException(Message.fmt("logadapter.stoptimer_notstarted", name));
		}
		long timerStart = ((Long)timerStartObj).longValue();
		double delta = (((double)timerEnd - (double)timerStart))/1000.0;	

		ILogMessage message = createTimerEndMessage(name, language, delta);
		write(message);
	}

	public ILogMessage createTimerEndMessage(String name, String language)
	{
		double timerValue = getTimerValue(name);
		return createTimerEndMessage(name, language, timerValue);
	}
	
	/**
	 * Takes an already computed delta in seconds; the same formatted delta goes into both
	 * additional_info and elapsed_time.
	 */
	protected ILogMessage createTimerEndMessage(String name, String language, double delta)
	{
		ILogMessage message = createMessage();
		message.setResult(LOG_INFORMATION);
		message.setEvent(EVENT_TIMER_END);
		message.setProperty("name", name);
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		if (lineNum > 0 ) {
   			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				// A timer name with exactly one underscore, group_suffix, is tied to that group.
				// If the group is in the list, the entries before it are dropped. With groups
				// ordered innermost first as [inner, outer, top] and timer outer_t1, the list
				// becomes [outer, top]. A name with no underscore, or with more than one, leaves
				// the list as it is.
				String[] grps      = name.split("_");
				if ( grps != null && grps.length == 2){
						String group = grps[0];
              		if ( groupNames.contains(group)) {
                  // drop the groups in front of the timer's group
                  while (!groupNames.isEmpty()) {
                  	String top = (String) groupNames.get(0);
                    	if ( top.equals(group)) {
                    		break;
                      	} else {
                        	groupNames.remove(0);
                        }
                     }
				 }	
				}
  				// Trimming cannot affect other messages, because getSimplifiedScriptGroupNames
  				// builds a new list on each call.
  				message.setProperty("simplifiedscript_group_name", groupNames);
			}
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null) {
			message.setProperty("script_id", scriptName + "." + language);
		}
		message.setHeadline(Message.fmt("iscriptlog.note_timer_end", name));
		message.setProperty("additional_info", Message.fmt("logadapter.additional_info", new Double(delta)));
		message.setProperty("elapsed_time", Message.fmt("logadapter.additional_info", new Double(delta)));
		return message;
	}

	/* Verification point */
	public ILogMessage createVPMessage(int resultCode, String type, String name, String language)
	{
		// With an active simplified line, the headline is that line's text followed by type and
		// name, so line text T, type Text and name vp1 give T Text vp1; otherwise the headline is
		// just the name. A missing top script counts as having no simplified line. vp_type is
		// added only when type is non-null.
		ILogMessage message = createMessage();
		message.setResult(resultCode);
		message.setEvent(EVENT_VP);
		String scriptName = RationalTestScript.getTopScriptName();
		RationalTestScript rts = RationalTestScript.getTopScript();		
		int lineNum=0;
		if ( rts != null ) {
	    		lineNum = rts.getSimplifiedScriptLine();
		}
		if (lineNum > 0 ) {
			// A Simplified Script Language line is associated with this VP type.
			String ssScript =  getSimplifiedScriptLine(lineNum) + " " + type + " " + name;
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				message.setProperty("simplifiedscript_group_name", groupNames);
			}
			message.setHeadline(ssScript);
			if(type != null){
				message.setProperty("vp_type", type);
			}
			message.setProperty("name", name);
			message.setProperty("script_name", scriptName);
			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
		} else {
			message.setHeadline(name);
			if(type != null){
				message.setProperty("vp_type", type);
			}
			message.setProperty("name", name);
			message.setProperty("script_name", scriptName);
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		if (scriptName != null) {
			message.setProperty("script_id", scriptName + "." + language);
		}
		return message;
	}

	/**
	 * The builder it calls reads the simplified line from the top script directly, so a top script
	 * must be running.
	 */
	public void configuration(String language)
	{
		ILogMessage message =createConfigurationMessage(language);  
		write(message);
	}

	public ILogMessage createConfigurationMessage(String language)
	{
		ILogMessage message = createMessage();
		message.setResult(LOG_INFORMATION);
		message.setEvent(EVENT_CONFIGURATION);
		message.setHeadline(Message.fmt("iscriptlog.note_configuration"));
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		if (lineNum > 0 ) {
    			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
				ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
				if(groupNames != null && !groupNames.isEmpty() ){
					message.setProperty("simplifiedscript_group_name", groupNames);
				}
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		if (scriptName != null) {
			message.setProperty("script_id", scriptName + "." + language);
		}
		return message;
	}

	/* create a message for the GUI action
	 * the script is about to issue */  	
	public ILogMessage createGUIActionMessage(int resultCode,
										   String method,
										   String methodSignature,
										   Object[] args,
										   String testObjectRole,
										   String testObjectName)
	{
		StringBuffer headLine=null;
		ILogMessage message = createMessage();
		message.setResult(resultCode);
		// Event code 10 is shared with the other createGUIActionMessage overload.
		message.setEvent(10);
		int lineNum=0;
		RationalTestScript rts = RationalTestScript.getTopScript();
		if ( rts != null ) {
	    		lineNum = rts.getSimplifiedScriptLine();
		}
			// The method name and raw argument array are always stored and then marked as masked,
			// whichever headline form is chosen below.
			message.setProperty("masked_property_gui_action_method_name", method);
			message.maskProperty("masked_property_gui_action_method_name");
			message.setProperty("masked_property_gui_action_method_args", args);
			message.maskProperty("masked_property_gui_action_method_args");
		// With a simplified line, that line's text is the headline. Otherwise the headline is
		// method, the localised word for on, role and name joined by single spaces.
		if (lineNum>0) {	
			// A Simplified Script Language line is associated with this GUI action.
			String ssScript =  getSimplifiedScriptLine(lineNum);
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				for(int i = 0; i< groupNames.size(); i++){
					debug.debug("GroupName :: " + i + " " +groupNames.get(i));
				}
				message.setProperty("simplifiedscript_group_name", groupNames);
			}
			message.setHeadline(ssScript);
			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
		}
		else {
			headLine = new StringBuffer(method);
			headLine.append(SPACE);
			headLine.append(Message.fmt("rft.action.on"));
			headLine.append(SPACE);
			headLine.append(testObjectRole);
			headLine.append(SPACE);
			headLine.append(testObjectName);
			message.setHeadline(headLine.toString());
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		// Unlike most builders here, script_name is set only when the top script name is non-null.
		if (scriptName != null)
			message.setProperty("script_name", scriptName);
		// Only plain Java lines get additional_info: each argument's toString followed by a space,
		// so args {"abc", 5} give "abc 5 ". A null or empty args array adds nothing. The text is
		// passed through maskLogResult only when a top script exists.
		String additionalParams = "";
	    	if (lineNum <= 0) {
			for (int i = 0; args != null && i < args.length; i++) {
				   additionalParams = additionalParams + args[i].toString() + SPACE;
			}
			if(!additionalParams.equals("")) {
			    	if (rts != null) {
			    		additionalParams = ScriptSupportUtil.maskLogResult(additionalParams, rts);
			    	}
	    		   	message.setProperty("additional_info", additionalParams);
	    		}
		}
		return message;
	}

	/* create a message for the script requesting
	 * the value of a property */  	
	public ILogMessage createAssignActionMessage( int resultCode,
												String method,
												String methodSignature,
												Object[] args,
										   	String testObjectRole,
										   	String testObjectName,
										   	Object returnValue,
										   	String propName)
	{
		StringBuffer headLine=null;
		ILogMessage message = createMessage();
		message.setResult(resultCode);
		// Event code 11 sets these property-read messages apart from the GUI-action messages built
		// with 10.
		message.setEvent(11);
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		String assignedVariable=null;
		
		// The element is looked up once and used for both the line text and the assigned variable
		// name; each helper gives an empty string when the element is null or the lookup throws.
		if (lineNum>0) {	
			// A Simplified Script Language line is associated with this assign. 
			TestElement element=getSimplifiedScriptElement(lineNum);
			String ssScript =  getSimplifiedScriptLine(element);
			assignedVariable=getSimplifiedScriptAssignVariable(element);
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				for(int i = 0; i< groupNames.size(); i++){
					debug.debug("GroupName :: " + i + " " +groupNames.get(i));
				}
				message.setProperty("simplifiedscript_group_name", groupNames);
			}
			message.setHeadline(ssScript);
			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
		}
		else {
			headLine = new StringBuffer(method);
			headLine.append(SPACE);
			headLine.append(Message.fmt("rft.action.on"));
			headLine.append(SPACE);
			headLine.append(testObjectRole);
			headLine.append(SPACE);
			headLine.append(testObjectName);
			message.setHeadline(headLine.toString());
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		// assignedVariable stays null for plain Java lines, so the property name, returned value
		// and variable name are recorded only for simplified script lines where the helper
		// returned a non-null name.
		if (assignedVariable!=null){
			message.setProperty("property_name", propName);
			message.setProperty("property_value", returnValue);
			message.setProperty("assigned_variable_name", assignedVariable);
		}
		String additionalParams = "";
		if (lineNum <=0) {
			for (int i = 0; args != null && i < args.length; i++) {
				   additionalParams = additionalParams + args[i].toString() + SPACE;
			}
			if(!additionalParams.equals("")) {
	    		   	message.setProperty("additional_info", additionalParams);
	    		}
		}
		return message;
	}

	/* create a message for the GUI action
	 * the script is about to issue */  	
	public ILogMessage createGUIActionMessage(int resultCode,
													String method,
													String methodSignature,
													Object[] args,
													String testObjectRole,
													String testObjectName,
													BufferedImage screenSnapshot )
	{
		StringBuffer headLine=null;
		ILogMessage message = createMessage();
		message.setResult(resultCode);
		message.setEvent(10);
		// Works like the first GUI-action builder except that it reads the top script directly, so
		// one must be running, and it can carry a screen snapshot.
		int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
		message.setProperty("masked_property_gui_action_method_name", method);
		message.maskProperty("masked_property_gui_action_method_name");
		message.setProperty("masked_property_gui_action_method_args", args);
		message.maskProperty("masked_property_gui_action_method_args");
		if (lineNum>0) {
			// A Simplified Script Language line is associated with this GUI action.
			String ssScript =  getSimplifiedScriptLine(lineNum);
			ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
			if(groupNames != null && !groupNames.isEmpty() ){
				for(int i = 0; i< groupNames.size(); i++){
					debug.debug("GroupName :: " + i + " " +groupNames.get(i));
				}
				message.setProperty("simplifiedscript_group_name", groupNames);
			}
			message.setHeadline(ssScript);
			message.setProperty("simplifiedscript_line_number", new Integer(lineNum));
		}
		else {
			headLine = new StringBuffer(method);
			headLine.append(SPACE);
			headLine.append(Message.fmt("rft.action.on"));
			headLine.append(SPACE);
			headLine.append(testObjectRole);
			headLine.append(SPACE);
			headLine.append(testObjectName);
			message.setHeadline(headLine.toString());
		}
		message.setProperty("line_number", new Integer(RationalTestScript.getTopScriptLineNumber()));
		String scriptName = RationalTestScript.getTopScriptName();
		message.setProperty("script_name", scriptName);
		
		String additionalParams = "";
		if (lineNum <=0) {
			for (int i = 0; args != null && i < args.length; i++) {
				   additionalParams = additionalParams + args[i].toString() + SPACE;
			}
			if(!additionalParams.equals("")) {
			    	additionalParams = ScriptSupportUtil.maskLogResult(additionalParams, RationalTestScript.getTopScript());
	    		   	message.setProperty("additional_info", additionalParams);
	    		}
		}
		// The snapshot is attached only when one was given.
		if (screenSnapshot != null) {
    				message.setProperty("screen_snapshot", screenSnapshot);
    		}
		return message;
	}

	/**
	 * Gives callers that built a GUI-action message the same write path that every other entry
	 * takes.
	 */
	public void writeGUIAction(ILogMessage message){
		write(message);
	}

	/**
	 * Writes a failure entry immediately. line_number and the simplified-script details are added
	 * only when line is above 0, and the simplified part also needs an active simplified line. A
	 * null or empty stack trace is left out.
	 */
	public void exception(String note, String context, String throwableName, String throwableMessage, 
						  String scriptName, int line, String stackTrace, String language)  
	{
		ILogMessage message = createMessage(LOG_FAILURE, EVENT_GENERAL, note);
		if ( context != null ) {
			message.setProperty("exception_context", context);	
		}
		message.setProperty("exception_name", throwableName);
		message.setProperty("exception_message", throwableMessage);
		message.setProperty("script_name", scriptName);
		if (scriptName != null)
			message.setProperty("script_id", scriptName + "." + language);
		if ( line > 0 ) {
			int ssLineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
			if ( ssLineNum > 0 ) {
				ArrayList groupNames = getSimplifiedScriptGroupNames(ssLineNum);
				if(groupNames != null){
					message.setProperty("simplifiedscript_group_name", groupNames);
				}
				String ssLine = getSimplifiedScriptLine(ssLineNum);
				message.setProperty("simplifiedscript_line_number", new Integer(ssLineNum));
				message.setProperty("simplifiedscript_line", ssLine);
			}
			message.setProperty("line_number", new Integer(line));	
		}
		if (stackTrace!=null && !stackTrace.equals("")) {
			message.setProperty("exception_stack", stackTrace);
		}
		write(message);
    	}    
    /**
     * Same steps as the overload above, plus a screen snapshot property when one is given.
     */
    public void exception(String note, String context, String throwableName, String throwableMessage, String scriptName, int line, String stackTrace, String language,
    						BufferedImage screenSnapshot)  
	{
		ILogMessage message = createMessage(LOG_FAILURE, EVENT_GENERAL, note);
		if ( context != null ) {
			message.setProperty("exception_context", context);	
		}
		message.setProperty("exception_name", throwableName);
		message.setProperty("exception_message", throwableMessage);
		message.setProperty("script_name", scriptName);
		if (scriptName != null)
			message.setProperty("script_id", scriptName + "." + language);
		if ( line > 0 ) {
			int ssLineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
			if ( ssLineNum > 0 ) {
				ArrayList groupNames = getSimplifiedScriptGroupNames(ssLineNum);
				if(groupNames != null){
					message.setProperty("simplifiedscript_group_name", groupNames);
				}
				String ssLine = getSimplifiedScriptLine(ssLineNum);
				message.setProperty("simplifiedscript_line_number", new Integer(ssLineNum));
				message.setProperty("simplifiedscript_line", ssLine);
			}
			message.setProperty("line_number", new Integer(line));	
		}
		if (stackTrace!=null && !stackTrace.equals("")) {
			message.setProperty("exception_stack", stackTrace);
		}
		if (screenSnapshot!= null) {
			message.setProperty("screen_snapshot", screenSnapshot);
		}
		
		write(message);
    	}

	/**
	 * Create a message for the result of an individual test.
	 */
	public ILogMessage createTestResultMessage(String headline,
											   boolean passed,
											   String additionalInfo)
	{
		// A null headline throws instead of producing an untitled entry.
		if ( headline == null ) {
			throw new BadArgumentException(Message.fmt("logadapter.badargument.null"));	
		}
		// passed maps to result 2 and a failed test to 0.
		int resultCode = passed ? 2 : 0;
		ILogMessage message = createMessage(resultCode, EVENT_GENERAL, headline);
		message.setProperty( "additional_info", additionalInfo);
		return message;
	}

	public boolean viewerKnowsHowToBringUpComparator() {
		return false;
	}

	/**
	 * Number of the last user-issued screen shot.
	 */
	private int currentUserSnapshotNumber = 0;

	/**
	 * Get the number of the next user-issued screen snapshot.
	 * @return The number which can be used to generate the name of the
	 * next user-issued screen snapshot to be stored in this log.
	 * @see #getNextUserSnapshotName
	 */
	protected int getNextUserSnapshotNumber()
	{
		// Pre-increment, so the first number is 1 and numbers keep rising for the life of the
		// adapter.
		return ++currentUserSnapshotNumber;
	}

	/**
	 * Get the name of the next user-issued screen snapshot.
	 * @return The name for use by the snapshot logger, based on the value of
	 * {@link #getNextUserSnapshotNumber}
	 * @see #getNextUserSnapshotNumber
	 */
	protected String getNextUserSnapshotName()
	{
		// The first call gives rational_ft_user1.jpg and the next rational_ft_user2.jpg; each call
		// uses up a number.
		return "rational_ft_user" + getNextUserSnapshotNumber() + ".jpg";
	}
	/*to set the log name */
	public void setLogName(String log_Name) {
		logName = log_Name;
	}

	/*to get the log name */
	public String getLogName() {
		return logName;
	}	
	
	/*
	 * Generate a screen shot name not used before in this log
	 * */
	protected String getScreenShotFile(String scriptName)
	{	
		// Starts from the default name and tries counters 1, 2 and so on until it finds a name not
		// handed out before, then records it. With a short script name S, the first call returns
		// the default, the second rational_ft_screensnapshot_S_1.jpg and the third
		// rational_ft_screensnapshot_S_2.jpg.
		String screenShotFile = "rational_ft_screensnapshot.jpg"; // The default screen shot name.
		if (snapShotFiles == null) {
			snapShotFiles = new Vector();
		}
		int counter=0;
                String logDir = getLogDirectory();
		while (snapShotFiles.contains(screenShotFile)) {
			//check the length of the log directory and script name
            int len = 0;
				// When the log directory and script name together are longer than MAX_LENGTH (210
				// unless the install option says otherwise), the script name is dropped for the
				// rest of this call, giving names such as rational_ft_screensnapshot_1.jpg. The
				// check runs only once the default name is taken.
				if (logDir != null && scriptName != null && (len = (logDir + scriptName).length()) > MAX_LENGTH) {
		            if(FtDebug.DEBUG){
		            	debug.debug("logDir and scriptName together has " + len + ", longer than " + MAX_LENGTH + "  characters , will use simple name for screen shot");
		            }
					
					scriptName = null;
				}
			if (scriptName != null)
				screenShotFile = "rational_ft_screensnapshot_" + scriptName + "_" + (++counter) + ".jpg"; 
				
			else
				screenShotFile = "rational_ft_screensnapshot_" + (++counter) + ".jpg"; 
		}
		snapShotFiles . add(screenShotFile);
		return screenShotFile;
	}
	
	public void setLogGUIAction(boolean logGuiAction){
		this.logGuiAction = logGuiAction;
		OptionManager.set("rt.log_action", new Boolean(this.logGuiAction));
	}
	
	/**
	 * Names starting with get are never logged as GUI actions, even with the option on: click
	 * gives true, getText gives false.
	 */
	public boolean isLogGuiActionEnabled(String methodName){
		if( logGuiAction && (!methodName.startsWith("get"))){
			return true;
		}
		return false;
	}

	public void setLogScreenSnapshotAction(boolean logSanpShot){
		this.logScreenSnapShotAction = logSanpShot;
		OptionManager.set("rt.log_screen_snapshot", new Boolean(this.logScreenSnapShotAction));
	}
	
	public boolean isLogScreenSnapshotActionEnabled(){
		return this.logScreenSnapShotAction;
	}

	/**
	 * Values above 3 are ignored and the old level is kept; 3 or lower, negatives included, is
	 * stored.
	 */
	public void setCurrentLogFilter(int filterLevel) {
		if (filterLevel <= 3) 
			this.logFilterLevel = filterLevel;
	}
	
	public final int  getCurrentLogFilter(){
		return this.logFilterLevel  ;
	}
	
	/**
	 * @param resultCode
	 * @param eventCode
	 * @return true if the message meets the current filtering criterion, false if not.
	 */
	
	protected boolean isLoggingEnabled(int resultCode,int eventCode){
		// Event codes up to 1 pass whatever the filter; any other message passes when the filter
		// is at least its result code. With the default filter 3, result codes 0 to 3 pass; with
		// filter 1, results 2 and 3 are dropped.
		boolean retVal = false;
		
		// Script start and script end events are always logged.
		if(eventCode <= 1){
			retVal = true;
		}else if(getCurrentLogFilter() >= resultCode ){
			retVal = true;
		}
		if (FtDebug.DEBUG){
			debug.debug("The eventCode:" + eventCode 
				       +  " Result Code:" + resultCode + 
					   " isEnabled:" + retVal) ;
		}
		
		return retVal ;
	}
	
	/**
	 * Gets the name-value pair for the each datapool and it's variable. This method parses through
	 * the datapool and it's variables associated with the script and adds create 
	 * the {@link DatapoolStore} object.The name of the datapool and it's variable , value of the 
	 * variables are set in this {@link DatapoolStore} object.
	 * 
	 * @return DatapoolStore current datapool name-value pair.
	 * @see {@link DatapoolStore}
	 */
    protected  DatapoolStore getCurrentDatapool(){
    	// Returns null when there is no top script or it has no dataset; otherwise it holds one
    	// entry per column header, in column order.
    	DatapoolStore dpStore = null;
    	
		
		 RationalTestScript testScript = RationalTestScript.getTopScript();
			  if(testScript != null && testScript.getDataSet() != null){
				  dpStore = new DatapoolStore();
				  int count = testScript.getDataSet().getMetaData().getColHdrs().size();				  
				  String dpVariableName = null; 
				  Object dpValue = null;  
				  long recordCount= testScript.getDataSet().getMetaData().getTotalRows();

                  for(int i=0; i < count ; i++){
  
					  dpVariableName = testScript.getDataSetManager().getColumnName(i);

					  // With zero rows no value is read, so every variable is stored with null.
					  // For an encrypted column, DOT acts as a pattern matching any character, so
					  // the value secret is stored as six asterisks.
					  if(recordCount > 0)
							  dpValue = testScript.dpString(dpVariableName);
					  
					  // mask every character of encrypted column values
					  if(dpValue!= null&& testScript.getDataSet().getMetaData().getEncryptedColumns().contains(dpVariableName))
						  dpValue=((String)dpValue).replaceAll(DOT, ASTERISK);

					  dpStore.addDpVariable(dpVariableName, dpValue);
				  }
			        return dpStore;
			  }
			  
		return  dpStore;				
		  
	}
	
    /**
     * Method to log messages when an unexpected exception occurs beyond the script level.
     *  e.g When an exception occurs while the {@link RationalTestScript} object gets created. 
     *  
     *   This method writes a script start, the exception and a script end
     *   for the corresponding script name.
     * 
     * @param scriptName Name of corresponding script
     * @param language	
     * @param headline
     * @param e	Throwable object
     */
 
 		@Override
 		public final void logRootException(String scriptName, String language , String msg, Throwable e , String headline) {
		// Writes a whole start, failure and end sequence without touching the result stack, so it
		// works when scriptStart never ran for this script.
		ILogMessage message = createMessage();
		
			message.setResult(LOG_INFORMATION);
			message.setEvent(EVENT_SCRIPT_START);
			message.setHeadline(Message.fmt("iscriptlog.note_script_start", scriptName));
		
			message.setProperty("script_name", scriptName);
			
			if (scriptName != null) {
				message.setProperty("script_id", scriptName + "." + language);
			}
			
			// After this write the same object is reused for the failure entry, so that entry
			// keeps script_name and script_id while its result, event and headline are replaced.
			write(message);
			// exception just occured
				message.setResult(LOG_FAILURE);
				message.setEvent(EVENT_GENERAL);
				message.setHeadline(headline);
				message.setProperty("exception_name", RationalTestException.className(e));
				message.setProperty("exception_message", e.getMessage());
				message.setProperty("exception_stack", RationalTestException.stackTraceString(e));
				
				write(message);
			
			
				
			// Script End
			message = createMessage();
		
			// A fresh message is used for the end entry, so none of the exception properties carry
			// over into it.
			message.setProperty("script_name", scriptName);
			if (scriptName != null) {
							message.setProperty("script_id", scriptName + "." + language);
			}
			
				message.setResult(LOG_FAILURE);
				message.setEvent(EVENT_SCRIPT_END);
				message.setHeadline(Message.fmt("iscriptlog.note_script_end", scriptName));
			
			write(message);		
	}
 	
		/**
		 * Returns whether the log viewer should be brought up: from the option
		 * when there is no IDE client, otherwise only for the TestManager log type.
		 */
		public final boolean shouldBringUpLog() {
			 // Without an IDE client the option decides, and an error while reading it leaves
			 // false. With an IDE client, only the one log type compared below reads the option;
			 // any other type, or a null type, gives false.
			 boolean viewLog =false;
			 IRational_ide ide = rational_ft_impl.getIDEClient();
		 	 if(ide == null){
		 			try{
		 				 viewLog = OptionManager.getBoolean("rt.bring_up_logviewer");
		 			}catch(Throwable t){
		 				debug.stackTrace("Error in determing the option OptionManager.BRING_UP_LOGVIEWER",t,0);
		 			}
		 	   }else if(logType != null && logType.equals("TestManager")){
			       viewLog = OptionManager.getBoolean("rt.bring_up_logviewer");
		 		}
			 
			 return viewLog;
		}
	 

		/**
		 * This is a utility to retrieve the String reprentation of a 
		 * simplified script language line.
		 * @param ssLine The line number from the simplified script language file.
		 * @return The simplified script language line.
		 */
		private static String getSimplifiedScriptLine( int ssLine ) {
			// Gives the text of the element at that simplified line, or an empty string for a line
			// at or below 0, for missing test elements, or when any exception occurs during
			// lookup.
			String result = "";
			try {
				if ( ssLine > 0 ) {
					EList testElements = RationalTestScript.getTopScript().getVisualScriptTestElements();
					if ( testElements != null ) {
						TestElement element = SimplifiedScriptUtility.getTestElementFromGroup(testElements, ssLine);
						result = SimplifiedScriptUtility.generateSimplifiedScriptLine(element);						
					}
				}
			} catch ( Exception e ) {
			}
			return result;
		}
		
		
		/**
		 * Same as above for an element already looked up; a null element gives an empty string.
		 */
		private static String getSimplifiedScriptLine( TestElement element ) {
			String result = "";
			try {
				if ( element != null ) {
					result = SimplifiedScriptUtility.generateSimplifiedScriptLine(element);						
				}
			} catch ( Exception e ) {
			}
			return result;
		}

		/**
		 * A null element or a failed lookup gives an empty string, but whatever the utility
		 * returns is passed on, null included.
		 */
		private static String getSimplifiedScriptAssignVariable( TestElement element ) {
			String result = "";
			try {
				if ( element != null ) {
					result = SimplifiedScriptUtility.getSimplifiedScriptAssignVariable(element);						
				}
			} catch ( Exception e ) {
			}
			return result;
		}
		
		/**
		 * This is a utility to retrieve the test element of a 
		 * simplified script language line
		 * @param ssLine The line number from the simplified script language file.
		 * @return The {@link TestElement}, or null.
		 */
		public static TestElement getSimplifiedScriptElement( int ssLine ) {
			// Gives null for a line at or below 0, for missing elements, or when any exception
			// occurs, so callers see every failure only as null.
			try {
				if ( ssLine <= 0 ) {
					return null;
				}
				EList testElements = RationalTestScript.getTopScript().getVisualScriptTestElements();
				if (testElements == null) {
					return null;
				}
				return SimplifiedScriptUtility.getTestElementFromGroup(testElements, ssLine);	
			} catch (Exception e ) {
			}
			return null;
		}
		
		/**
		 * This method returns the group name of a simplified script line
		 * @param ssLine The line number from the simplified script language file.
		 * @return The group name as String
		 */
		protected static String getSSGroupForLine( int ssLine ) {
			
			// Prefers the group's own name, then the name of its top-level window when the group
			// is a TopLevelWindowGroup, and otherwise null. An element that is not a group gives
			// null. Unlike the helpers around it there is no catch, so lookup exceptions reach the
			// caller.
			if ( ssLine > 0 ) {
				EList testElements = RationalTestScript.getTopScript().getVisualScriptTestElements();
				if ( testElements != null ) {
					TestElement element = SimplifiedScriptUtility.getTestElementFromGroup(testElements, ssLine);
					if (element != null && element instanceof Group) {
						Group tgrp = (Group) element;
						String grpName = null;
						String topLevelGrpName = null;
						if(tgrp != null) { 
							grpName = tgrp.getGroupName();
							if ( grpName != null){
								return grpName;
							}
							TopLevelWindow tp = null; 
    							if ( tgrp instanceof TopLevelWindowGroup) {
								tp =((TopLevelWindowGroup)tgrp). getTopLevelWindow();
							} 
      							if(tp != null){
							    topLevelGrpName = tp.getName();
							    if(topLevelGrpName != null){
								 return topLevelGrpName;
						 	    } 
							}
						} 				
					}
				}
			}
			return null;
		}

		/**
		 * This method returns the group names of a simplified script line
		 * and of the groups containing it
		 * @param ssLine The line number from the simplified script language file.
		 * @return The group names
		 */
		private static ArrayList getSimplifiedScriptGroupNames( int ssLine ) {

			// Builds the list innermost first: the element at the line if it is a group, then each
			// enclosing group. Each group contributes its own name or, when that is null, its
			// top-level window's name. A line in group Login inside an unnamed window group for
			// window Main gives [Login, Main]. On an exception the names gathered so far are
			// returned, so the result is never null.
			ArrayList result = new ArrayList();
			try {
				TestElement element;
				if ( ssLine > 0 ) {
					EList testElements = RationalTestScript.getTopScript().getVisualScriptTestElements();
					if ( testElements != null ) {
						element = SimplifiedScriptUtility.getTestElementFromGroup(testElements, ssLine);
						
						if (element != null && element instanceof Group) {
							Group tgrp = (Group) element;
							String grpName = null;
							String topLevelGrpName = null;
							if(tgrp != null) { 
								grpName = tgrp.getGroupName();
								if ( grpName != null){
									result.add(grpName);
								}
								else {
									TopLevelWindow tp = null; 
    									if ( tgrp instanceof TopLevelWindowGroup) {
										tp =((TopLevelWindowGroup)tgrp). getTopLevelWindow();
									} 
      									if(tp != null){
									    	topLevelGrpName = tp.getName();
									    if(topLevelGrpName != null){
											result.add(topLevelGrpName);
								 	    } 
									}
								}
							} 				
						}

						// Stops at a null element, a missing container or a container that is not
						// a TestElement, which keeps the cast below valid.
						while (!(element == null || element.eContainer() == null || !(element.eContainer() instanceof TestElement))) {
							element = (TestElement) element.eContainer() ;
												
							if (element instanceof Group) {
								Group tgrp = (Group) element;
								String grpName = null;
								String topLevelGrpName = null;
								if(tgrp != null) { 
									grpName = tgrp.getGroupName();
									if ( grpName != null){
										result.add(grpName);
									}
									else {
										TopLevelWindow tp = null; 
    										if ( tgrp instanceof TopLevelWindowGroup) {
											tp =((TopLevelWindowGroup)tgrp). getTopLevelWindow();
										} 
      										if(tp != null){
									    		topLevelGrpName = tp.getName();
									    if(topLevelGrpName != null){
												result.add(topLevelGrpName);
								 	    } 
										}
									}
								} 				
							}
						}	
					}
				}
			} catch ( Exception e ) {
			}
			return result;
		}

		/**
		 * @param logType the logType to set
		 */
		
		public void setLogType(String logType) {
			this.logType = logType;
		}
		
		/**
		 * @return the logType  
		 */
		public final String getLogType() {
			return logType;
		}
		/**
		 * @param scriptPlaybackParams the scriptPlaybackParams to set
		 */
		public void setScriptPlaybackParams(
				IScriptPlaybackParams scriptPlaybackParams) {
			this.scriptPlaybackParams = scriptPlaybackParams;
		}
		/**
		 * @return the scriptPlaybackParams
		 */
		public IScriptPlaybackParams getScriptPlaybackParams() {
			return this.scriptPlaybackParams;
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public final  ILogMessage createMessage() {
			// Attaches the group names whenever the top script has an active simplified line, even
			// when the list is empty; several builders then set the same property again with their
			// own checks.
			ILogMessage message =super.createMessage();
			RationalTestScript testScript = RationalTestScript.getTopScript();
			if(testScript != null ){
				int lineNum = testScript.getSimplifiedScriptLine();
				if (lineNum > 0 ) {
					ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
					if(groupNames != null ){
						message.setProperty("simplifiedscript_group_name", groupNames);
					}
				}
			}
			return message;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public final ILogMessage createMessage(int resultCode, int eventCode,String headline) {
			// Builds a LogMessageAdapter directly instead of going through the superclass, then
			// adds group names the same way as the no-argument form.
			ILogMessage message = new LogMessageAdapter(resultCode,eventCode,headline);
			RationalTestScript testScript = RationalTestScript.getTopScript();
			if(testScript != null ){
				int lineNum = testScript.getSimplifiedScriptLine();
				if (lineNum > 0 ) {
					ArrayList groupNames = getSimplifiedScriptGroupNames(lineNum);
					if(groupNames != null){
						message.setProperty("simplifiedscript_group_name", groupNames);
					}
				}
			}
			return message;
		}
		
		
		/* The following code connects extension point to the log adapter*/ 
		
		   /* Log Participants */	 
		private  static final String LOG_PARTICIPANT  = "com.ibm.rational.test.ft.playback.logParticipants";
		/**
		 * Attributes read from each configuration element: the id must be present and non-empty,
		 * and the provider attribute names the class to instantiate.
		 */
		private static final String LOG_PARTICIPANT_ID ="logParticipantId";
		private static final String LOG_PARTICIPANT_PROVIDER_CLASS  = "logParticipantProvider";
		
		 
		 private void initializeLogParticipants(){
			 // The guard means loading happens at most once for each adapter, even if this is
			 // called again.
			 if(logParticipants != null ){
				 return; 
			 }
			 logParticipants =  new ArrayList<ILogParticipants>(10);
			 IExtensionPoint extp = null;
			 // Without an extension registry, or without this extension point, the list stays
			 // empty and every participant hook returns at once.
			 extp = Platform.getExtensionRegistry() == null ? null : Platform.getExtensionRegistry().getExtensionPoint(LOG_PARTICIPANT); // no registry outside Eclipse
			 if(extp == null){
				 return;
			 }
			 IExtension[] ext = extp.getExtensions(); 
			  if (ext == null){  
				  return;
			  }
			  
			  for(int i=0;i<ext.length;i++){  
				  IConfigurationElement[] ice = ext[i].getConfigurationElements();  
				  if(ice == null){
					  continue;
				  }
				  for(int j=0;j<ice.length;j++){ 
					   String logParticipantId = ice[j].getAttribute(LOG_PARTICIPANT_ID);
					   if(logParticipantId == null || logParticipantId.equalsIgnoreCase("")){
						   continue;
					   }
					   try {  
						   // A provider whose creation throws CoreException is logged and skipped;
						   // a created provider is kept only if canParticipate returns true.
						   Object logDataProviderObj = ice[j].createExecutableExtension(LOG_PARTICIPANT_PROVIDER_CLASS);


						   if(logDataProviderObj != null && ((ILogParticipants)logDataProviderObj).canParticipate()){
							   logParticipants.add( (ILogParticipants) logDataProviderObj );
						   }
									   
					   } catch(CoreException e ){
						   debug.stackTrace("Error in adding log Participants", e, 0);   
					  }   

				  } 
			  }  
			
		 }
		 
		 /**
		  * Runs each participant in load order on the same message; nothing is written here.
		  */
		 public final void appendLogProperties(ILogMessage logMessage ){
			
			 if(logMessage == null || logParticipants == null || logParticipants.size() <=0 ){
				 return;
			 }
			 for(int i = 0, size = logParticipants.size(); i < size ; i++){
				 ILogParticipants participant = logParticipants.get(i);
				participant.appendLogProperties(logMessage);  
			 }
		 }
		 
		 /**
		  * Event code 12 is used for all participant messages; createMessage adds the usual group
		  * names.
		  */
		 public final ILogMessage createLogParticipantMessage(){
			 
			 ILogMessage message = createMessage();
			 message.setEvent(12);
			 return message;
		 }
		 
		 /**
		  * Collects the participants' pre-execution data into the summary event.
		  */
		 void processPreExecutionStartMessage(){

			 // Every participant that accepts the message fills the same message object, which
			 // carries the playback script name, possibly null. If any participant accepted, the
			 // message is stored under key_pre_execution_start, replacing an earlier one, and is
			 // not written.
			 if(logParticipants == null || logParticipants.size() <= 0 ){
				return ;
			}
			 
			 ILogMessage logMessage = createLogParticipantMessage();
			 logMessage.setProperty(  "script_name", getScriptName());


			 int size = logParticipants.size();
			 boolean hasData = false;
			 for(int i = 0; i< size ; i++){
				 ILogParticipants participant = logParticipants.get(i);
				 if(participant.canProcessExecutionEvents(logMessage)){
					 participant.getPreExecutionStartMessage(logMessage);
					hasData = true;
				 }
			 }
			 if(hasData){
				 appendToSummaryEvent("key_pre_execution_start", logMessage);
			 }
		 }

		 /**
		  * Collects the participants' post-execution data into the summary event.
		  */
		 
		 void processPostExecutionEndMessage(){
			 // Mirrors the pre-execution step, but adds no script_name and stores its message
			 // under key_post_execution_end.
			 if(logParticipants == null || logParticipants.size() <= 0 ){
					return ;
				}
			 ILogMessage logMessage = createLogParticipantMessage();
			 int size = logParticipants.size();
			 boolean hasData = false;
			 for(int i = 0; i< size ; i++){
				 ILogParticipants participant = logParticipants.get(i);
				 if(participant.canProcessExecutionEvents(logMessage)){
					 participant.getPostExecutionEndMessage(logMessage);
					 hasData = true;
				 }
			 }
			 if(hasData){
				 appendToSummaryEvent("key_post_execution_end", logMessage);
			 }
		 }
		 
		 /**
		  * Called from scriptStart after the start message is written; accepting participants fill
		  * one shared message, which is written only if at least one of them accepted.
		  */
		 private void processPreScriptStartMessage(String name,String language){
			 if(logParticipants == null || logParticipants.size() <= 0 ){
					return ;
				}
				 ILogMessage logMessage = createLogParticipantMessage();
			     int size = logParticipants.size();
				 boolean hasData = false;
			     for(int i = 0; i< size ; i++){
					 ILogParticipants participant = logParticipants.get(i);
					 if(participant.canProcessScriptExecutionEvents(logMessage)){
						logParticipants.get(i).getPreScriptStartMessage(logMessage);
						hasData = true;
					 }
				 }
			     if(hasData){
			    	 write( logMessage );
			     }
		 }
		 
		 
		 /**
		  * Called from scriptEnd before the end message is written, so participant data appears
		  * before the script's end entry.
		  */
		 private void processPostScriptEndMessage(String name,String language){

			 if(logParticipants == null || logParticipants.size() <= 0 ){
					return ;
				}
				 ILogMessage logMessage = createLogParticipantMessage();
			     int size = logParticipants.size();

			     boolean hasData = false;
			 	for(int i = 0; i< size ; i++){
					 ILogParticipants participant = logParticipants.get(i);
					 if(participant.canProcessScriptExecutionEvents(logMessage)){
						 participant.getPostScriptEndMessage(logMessage);
						 hasData = true;
					 }
				 }
				
			 	 if(hasData){
			    	write( logMessage );
			     }
		 }
		 
		 /**
		  * Fills the caller's message with each accepting participant's pre-action data and writes
		  * it if any accepted; with no accepting participant it is neither changed here nor
		  * written.
		  */
		 public final void processPreGuiAction(ClientTestObject clientTestObject, ILogMessage logMessage){
			 if(logParticipants == null || logParticipants.size() <= 0 ){
					return ;
			 }
			 int size = logParticipants.size(); 
			 boolean hasData = false;
			 for(int i = 0; i< size ; i++){
				 ILogParticipants participant = logParticipants.get(i);
				 if(participant.canProcessGuiAction(logMessage)){
					 participant.processPriorGuiAction(clientTestObject, logMessage);
					 hasData = true;

				 }
			 }
			 if(hasData){
				 write(logMessage);
			 }
		 }
		 
		 /**
		  * Post-action counterpart: the same message goes through processPostGuiAction of each
		  * accepting participant and is written once at the end.
		  */
		 public final void processPostGuiAction(ILogMessage logMessage){
			 
			 if(logParticipants == null || logParticipants.size() <= 0 ){
					return ;
				}
			 int size = logParticipants.size();
			 boolean hasData = false;
			 for(int i = 0; i< size ; i++){
				 ILogParticipants participant = logParticipants.get(i);
				 if(participant.canProcessGuiAction(logMessage)){
					 participant.processPostGuiAction(logMessage);
					hasData = true;

				 }
			 }
			 if(hasData){
				 write(logMessage);
			 }
		 }

		/**
		 * @param key
		 * @return the summaryMessage
		 */
		public final ILogMessage getSummaryEvent(String key) {
			// A null key gives null; otherwise it gives the message last stored under that key, or
			// null if none was stored.
			if(key != null) {
			    return summaryMessage.get(key);
			}
			return null;
		}
		
		/**
		 * @param key
		 * @param message
		 */
		private final void appendToSummaryEvent(String key ,ILogMessage message) {
			if(key != null && message != null) {
			    summaryMessage.put(key,message);
			} 
		}

		public final String getScriptName() {
			// Depends on setScriptPlaybackParams having been called; until then the script name is
			// null.
			IScriptPlaybackParams playbackParams = getScriptPlaybackParams();
			if(playbackParams != null ){
				return playbackParams.getScriptName();
			}
			return null;
		}  



}
