/*
 * Drives one playback of a test script. Settings such as the script name, arguments, iteration
 * count and login and log options arrive from a command-line parameter object or the convenience
 * constructor. run() then validates them, opens a message log, checks the license, shows a
 * playback monitor, loads the script class through the datastore's class loader, constructs it by
 * reflection and calls its runMain method. While the script runs, a low-level player watches the
 * stop and pause hot keys, and a listener turns them into an abort or pause of the running test
 * context. The log is opened lazily and closed in run's finally block, and results are written
 * afterwards. The static getters read through the core's script execution args, not this
 * instance's fields.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.test.ft.adapter.ExtAdapterFactory;
import com.ibm.rational.test.ft.clientbase.IExtAdapter;
import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.ibm.rational.test.ft.sdk.RFTCore;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.exceptions.AmbiguousExceptionHandler;
import com.bravoria.test.ft.exceptions.AppNotConfiguredExceptionHandler;
import com.bravoria.test.ft.exceptions.ObjectNotFoundExceptionHandler;
import com.bravoria.test.ft.exceptions.UnhandledExceptionHandler;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.IVariable;
import com.bravoria.test.ft.script.IVariablesManager;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.ss.SimplifiedAction;
import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.HTMLLog;
import com.bravoria.test.ft.services.IExecutionHistoryLog;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.IScriptPlaybackParams;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.services.LogAdapter;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.NullLog;
import com.bravoria.test.ft.services.PlaybackMonitor;
import com.bravoria.test.ft.services.PlaybackMonitorAdapter;
import com.bravoria.test.ft.services.PlaybackWebuiStatus;
import com.bravoria.test.ft.services.TextLog;
import com.bravoria.test.ft.sys.ApplicationNotRespondingException;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.HotKeyListener;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
	
public class ScriptPlayback extends ScriptBase 
		implements ICmdLineObject, IScriptPlayback	
{
	/**
	 * Script arguments in the order added; stays null until addArgs receives a non-empty array,
	 * and getArgs and argsToString both handle the null case.
	 */
	Vector args = null;
	/**
	 * Number of times runMain repeats the script; set by the two-argument constructor, initParams
	 * or setIterationCount, and filtered by getIterationCount.
	 */
	int iterationCount = 0;
	protected String logType = null;
	/**
	 * The open log for this run, or null before openMessageLog and after closeMessageLog;
	 * getLog(true) opens it on demand.
	 */
	protected ILog log = null;
	private String logName = null;
	private String logBuild = null;
	private String logFolder = null;
	private String sessionHost = null;
	private int sessionPort = 0;
	private int sessionId = 0;
	private String userName = null;
	private String password = null;
	private String project = null;
	/**
	 * Stays -1 until initParams copies the command-line status in.
	 */
	private int dynamicFind = -1;

	/**
	 * When set, the history log type wraps this log instead of building a new one, and extension
	 * logs receive it through their playback params.
	 */
	private IExecutionHistoryLog remoteExecutionHLog = null;
	
	/**
	 * Running totals of test objects created and unregistered, reset at the start of each
	 * runScript and compared by logCumulativeTOCount.
	 */
	private int cumulativeTOCreations = 0; 
	private int cumulativeTOUnregisters = 0;
	
	public void resetTOCreationUnregisterCounts()
	{
		cumulativeTOCreations = 0;
		cumulativeTOUnregisters = 0;
	}
	
	/**
	 * Counts are added, not replaced, so callers pass increments; for example 3 then 4 leaves 7.
	 */
	public void updateTOCreationCount(int count)
	{
		cumulativeTOCreations += count;
	}
	public void updateTOUnregisterCount(int count)
	{
		cumulativeTOUnregisters += count;
	}
	/**
	 * Only affects which history log is built if it is set before the log opens.
	 */
	public void setRemoteExecutionHLog(IExecutionHistoryLog remoteExecutionHLog)
	{
		this.remoteExecutionHLog = remoteExecutionHLog;
	}
	
	private String projectPath = null;
    protected PlaybackMonitorAdapter playbackMonitor = null;
    /**
     * Static and shared by every instance; run replaces it with a differently named logger once
     * the script class has loaded, so later messages from any instance go to that logger.
     */
    private static FtDebug debug = new FtDebug("rational_ft_impl"); //$NON-NLS-1$
    private ICommandLineParams cliParms = null;
    
    public ICommandLineParams getCliParms() {
		return cliParms;
	}
	public void setCliParms(ICommandLineParams cliParms) {
		this.cliParms = cliParms;
	}
	/**
	 * Static, so only one hot key player is tracked at a time; run creates it for the script and
	 * clears it when the script finishes.
	 */
	private static LowLevelPlayer lowlevelPlayer = null;
	protected static int stop_playback_hotkey = 0;	/* default F11 */	
	protected static int pause_playback_hotkey = 0;	/* default F12 */
	static {
		// Install options can override each key; getIntProp keeps the platform default if the
		// option cannot be read.
		stop_playback_hotkey = getIntProp("rational.test.ft.script.playback.stop.hotkey"
										, OperatingSystem.isWindows()? 122 : 65480);
		pause_playback_hotkey = getIntProp("rational.test.ft.script.playback.pause.hotkey"
										, OperatingSystem.isWindows()? 123 : 65481);
	} 
	private String launcher_mode = null;
	private String launcher_mode_args = null;

	public ScriptPlayback()
	{
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "ScriptPlayback", "start");
		}
	}

	// Construction sets the script and arguments, for one iteration.
	public ScriptPlayback(String script, Object[] args)
	{
		this();
		setScript(script);
		addArgs(args);
		this.iterationCount = 1;
	}

	/**
	 * Checks a license only when no IDE client is attached. On failure the message goes to a
	 * dialog when the interactive option is set, otherwise to the log and a debug warning, and in
	 * both cases the exception ends playback.
	 */
	private void checkLicense()
	{
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "CheckLicense", "start");
				}
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide == null) {
			try {
				if (FtDebug.DEBUG) {
					debug.debug("LicenseManager.checkLicense()"); //$NON-NLS-1$
				}
				LicenseManager.checkLicense();
			}
			catch (Exception e) {
				String licenseMsg = LicenseManager.getLicenseFailureMessage();
				if (OptionManager.getBoolean("rt.interactive")) { //$NON-NLS-1$
					MessageDialog.show(new Object[]{licenseMsg},
						Message.fmt("product.error_title"), //$NON-NLS-1$
						1,
						1,
						null,
						false);
				}
				else{
					logScriptPlaybackException(licenseMsg, e, "License Check Error");	
					debug.warning("License Check Errror : " + licenseMsg);       //$NON-NLS-1$
				}
				// Thrown without a message because the user-facing text has already been shown or
				// logged above.
				throw new RationalTestException();
			}
		}
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "CheckLicense", "end");
		}
	}

	/**
	 * Copies every playback setting from the command-line params. It must run before run(), which
	 * later reads the stdout and export options from the stored params. Arguments are appended, so
	 * calling it twice accumulates them.
	 */
	public void initParams(ICommandLineParams params)
	{
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "InitParams", "start");
		}
	    setCliParms ( params );
		setScript(params.getScript());
		iterationCount = params.getScriptIterationCount();
		if (params.getScriptArgs() != null) {
			addArgs(params.getScriptArgs());
		}
		setTestManagerUserName(params.getTestManagerUserName());
		setTestManagerPassword(params.getTestManagerPassword());
		setTestManagerProject(params.getTestManagerProject());
		setTestManagerLogBuild(params.getTestManagerLogBuild());
		setTestManagerSessionHost(params.getTestManagerSessionHost());
		setTestManagerSessionId(params.getTestManagerSessionId());
		setTestManagerSessionPort(params.getTestManagerSessionPort());
		setLogName(params.getLogName());
		setLogFolder(params.getTestManagerLogFolder());
		setLauncher_mode(params.getLauncherMode());
		setLauncher_modeArgs(params.getLauncherModeArgs());
		setDynamicFindEnabled(params.getDynamicFindEnablementStatus());
		setProjectPath(params.getAssociateProjectPath());
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "InitParams", "end");
				}
	}
    private void setDynamicFindEnabled(Object dynamicFindEnabled) {
    	// The status arrives as an Object and is unboxed by cast, so it must be a non-null
    	// Integer.
    	dynamicFind = (Integer)dynamicFindEnabled;
    	debug.trace("In Script Playback value set for enabling dynamic find"+dynamicFind);
	}
	public ILog getScriptPlaybackLog()
	{
		// Opens the log on first use, so extension code asking for it gets a live log even outside
		// run.
		return getLog(true);
	}

	public void setLog(ILog log)
	{
		this.log = log;
	}
	/**
	 * Any failure reading the option is traced as a warning and the default is kept.
	 */
	private static int getIntProp(String prop, int defaultValue){
		int result = defaultValue;
		try{
    		result = FtInstallOptions.getIntOption(prop,defaultValue);
		}catch(Exception e){
			debug.warning("Invalid install option for "+prop); //$NON-NLS-1$
		}
		return result;
	}
	/**
	 * With openIfNeeded false this never creates a log, which lets logCumulativeTOCount stay
	 * silent when none is open.
	 */
	public ILog getLog(boolean openIfNeeded)
	{
		if (log == null && openIfNeeded)
			openMessageLog();
		return log;
	}


    public IPlaybackMonitorDisplay getScriptPlaybackMonitorDisplay ()
    {
        // Both monitor getters share one lazily created adapter, so the display view and the
        // monitor view are the same object; createPlaybackMonitor later replaces a plain adapter
        // with a full monitor.
        if (playbackMonitor == null)
            playbackMonitor = new PlaybackMonitorAdapter ();

        return playbackMonitor;
    }
    
    public IPlaybackMonitor getScriptPlaybackMonitor ()
    {
        if (playbackMonitor == null)
            playbackMonitor = new PlaybackMonitorAdapter ();

        return playbackMonitor;
    }

	
	public void setTestManagerSessionHost(String sessionHost)
	{
		this.sessionHost = sessionHost;	
	}

	public String getScriptPlaybackTestManagerSessionHost()
	{
		return sessionHost;
	}

	public void setTestManagerSessionPort(int sessionPort)
	{
		this.sessionPort = sessionPort;
	}

	public int getScriptPlaybackTestManagerSessionPort()
	{
		return sessionPort;
	}

	public void setTestManagerSessionId(int sessionId)
	{
		this.sessionId = sessionId;
	}

	public int getScriptPlaybackTestManagerSessionId()
	{
		return sessionId;
	}

	public void setTestManagerUserName(String userName)
	{
		this.userName = userName;
	}

	public void setTestManagerPassword(String password)
	{
		this.password = password;
	}

	public void setTestManagerProject(String project)
	{
		this.project = project;
	}

	public void setTestManagerLogBuild(String logBuild)
	{
		this.logBuild = logBuild;
	}

	public void setLogFolder(String logFolder)
	{
		this.logFolder = logFolder;
	}
    
	public void setLogName(String logName)
	{
		this.logName = logName;
	}
    
	/**
	 * @param moreArgs
	 */
	public void addArgs(Object[] moreArgs)
	{
		// Null or empty input leaves args untouched, so it stays null when nothing was ever added.
		if ((moreArgs == null) || moreArgs.length == 0) {
			return;
		}
		if (args == null) {
			args = new Vector(5);
		}
		int length = moreArgs.length;
			
		for (int i = 0; i < length; i++) {
			args.addElement(moreArgs[i]);
		}
	}

	/**
	 * @return java.lang.Object[]
	 */
	public Object[] getArgs()
	{
		// Builds a fresh array on each call; with no arguments it is empty, not null.
		int length = (args == null ? 0 : args.size());
		Object[] array = new Object[length];
		
		for (int i = 0; i < length; i++) {
			array[i] = args.elementAt(i);
		}
		return array;
	}
	
	public void setIterationCount(int c)
	{
		iterationCount = c;
	}
	
	public int getIterationCount()
	{
		// Values below -1 are reported as 1, while -1, 0 and positive counts pass through
		// unchanged; for example -5 gives 1 and -1 gives -1.
		if (iterationCount < -1)
			return 1;
		else
			return iterationCount;
	}

	public void setProjectPath(String path)
	{
		this.projectPath = path;
	}
	
	public String getProjectPath()
	{
		return projectPath;
	}
	
	/**
	 * Order matters: input is validated and the log opened before the license check, so a license
	 * failure can be logged, and the monitor exists before the script starts. An empty script name
	 * returns at once without opening a log. The log is closed in the outer finally whatever
	 * happens, and results are written only when no exception escapes.
	 */
	public void run() throws ScriptPlaybackException{
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "run", "start");
		}
		if ((script == null) || (script.length() == 0)) {
			return;
				}
		// Published first so extension code called during setup sees this playback.
		ScriptPlaybackExtensionUtil.setCurrentScriptPlayback(this);
		logType = getLogType();
		if (logType != null) {
			LogExtensionUtil.appendLogTypeExtension();
		}
		try
		{
			validateInput(logType);
			openMessageLog();
		    checkLicense();
		    createPlaybackMonitor();
		    rational_ft_impl.checkSystemValuesEffectingScriptPlayback();
	
			/* remove the caller-inserted running test context if in the context of TDUnit */
			if (Boolean.getBoolean(JavaSystemUtilities.RFT_ALLOW_TESTING)) {
				TestContext.getRunningTestContext().removeTestDomainImplementations();
			}
		    // Launcher mode and arguments come through the static getters, which read the core's
		    // execution args. The adapter may be null, and each later use checks for that.
		    IExtAdapter adapUtil = ExtAdapterFactory.getExternalAdapter(getLauncher_mode(),getLauncher_modeArgs());
		    if(adapUtil !=null)
		    	adapUtil.start();
			// The class loader comes from the datastore definition for the associated project
			// path, so the script class and its helpers resolve from that project.
			ClassLoader classLoader = DatastoreDefinition.get(rational_ft_impl.getDatastore()).getPlaybackClassLoader(projectPath);
		    // This is the reflected class object for the script that will 
		    // be run
		    Class scriptCls = null;
		    try {
			    scriptCls = classLoader.loadClass(script);
			} catch (ClassNotFoundException cnfe){
		    	// A missing class and a class with missing dependencies are handled the same way:
		    	// each is logged with its failure class in the headline, then rethrown as a
		    	// playback exception.
		    	String msg = Message.fmt("scriptplayback.load_script_failed", script, cnfe); //$NON-NLS-1$
		        logScriptPlaybackException(msg, cnfe, Message.fmt("scriptplayback.load_script_failed", script, cnfe.getClass())); //$NON-NLS-1$
		        throw new ScriptPlaybackException(msg);
		    }catch(NoClassDefFoundError ncfe){
		    	String msg = Message.fmt("scriptplayback.load_script_failed", script, ncfe); //$NON-NLS-1$
		        logScriptPlaybackException(msg, ncfe, Message.fmt("scriptplayback.load_script_failed", script, ncfe.getClass())); //$NON-NLS-1$
		        throw new ScriptPlaybackException(msg);
		    }
		    // Swaps the shared static logger, so everything after this point, in this and other
		    // instances, traces under the new name.
		    debug = new FtDebug("rational_ft");	//$NON-NLS-1$
		    // This is the object instance of the script class to be run
		    Object scriptObject = null;
		    try {
		        // The script class needs a constructor with no arguments. Any throwable from
		        // finding or running it becomes a playback exception after being traced and
		        // logged.
		        scriptObject = FtReflection.invokeConstructorExt(scriptCls,
		            FtReflection.NilArgs, FtReflection.NilCls);
		    } catch (Throwable th) {
		        debug.stackTrace("Constructing script: " + script, th, 0);	 //$NON-NLS-1$
		        String msg = Message.fmt("scriptplayback.construct_script_failed", script, th); //$NON-NLS-1$
			    logScriptPlaybackException(msg, th, Message.fmt("scriptplayback.construct_script_failed", script, th.getClass())); //$NON-NLS-1$
			    throw new ScriptPlaybackException(msg);
		    }
			// This hotkey listener is used only during script playback
		    lowlevelPlayer = new LowLevelPlayer();
		    try
		    {
				// The listener is told which thread runs the script, so a stop hot key can
				// interrupt it if it does not finish on its own.
				ScriptPlaybackHotKeyListener hotKeyListener = new ScriptPlaybackHotKeyListener();
				hotKeyListener.setScriptPlaybackThread(Thread.currentThread());
				lowlevelPlayer.setHotKeyListener(hotKeyListener);
				lowlevelPlayer.setHotKeys(stop_playback_hotkey,pause_playback_hotkey);
				lowlevelPlayer.start();
				try{
					// Runs in the current thread and blocks until runMain returns. runScript
					// catches failures inside runMain, so control normally reaches the
					// output-variable step.
					runScript(scriptObject, getArgs(), getIterationCount());
					// Output variables are sent only for scripts of the base script class that
					// created a variables manager.
					if(scriptObject!=null){
						if((scriptObject instanceof RationalTestScript)){
							if(((RationalTestScript)scriptObject).doesVariablesManagerExist()){
								sendOutputExecutionVariables((RationalTestScript)scriptObject, adapUtil);
							}
						}
					}
					getPlaybackMonitor().stop();
					playbackMonitor.toFront();
					playbackMonitor.setDescription(0, Message.fmt("scriptplayback.monitor.startinglogviewer"));//$NON-NLS-1$
				}catch(ApplicationNotRespondingException anr){
					if (FtDebug.DEBUG) {
						debug.warning("Inside ScriptPlayback run: Playback stopped, Mutex is timedout because spy heap is locked."); //$NON-NLS-1$
					}
				}finally{
					// Clearing the thread first means a late stop hot key can no longer interrupt
					// this thread once the script is done.
					hotKeyListener.setScriptPlaybackThread(null);
					lowlevelPlayer.end();
				}
		    }finally
		    {
				this.lowlevelPlayer = null;
		    }    
		}catch(ApplicationNotRespondingException anr){
					if (FtDebug.DEBUG) {
						debug.warning("Inside ScriptPlayback run: Playback stoped, Mutex is timedout because spy heap is locked."); //$NON-NLS-1$
					}
		}finally{
	 		closeMessageLog();
		}
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "run", "end");
				}
		
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "ScriptPlayBack", "end");
				}
		// cliParms must have been set through initParams or setCliParms; the two-argument
		// constructor does not set it.
		boolean isStdOutOption = cliParms.getStdOutPlaybackOutput();
		// Results are written only when the IDE type system property is absent; an IOException
		// while writing becomes a playback exception.
		if(System.getProperty("ft.idetype")==null){ //$NON-NLS-1$
		    // write results to file	
		    PlaybackResult result = PlaybackResult.getInstance();
		    try{
		    	result.writeResults(isStdOutOption);			    	
		    }catch(IOException e){
				if (FtDebug.DEBUG)
					debug.error("IOException:" + e.getMessage()); //$NON-NLS-1$
				throw new ScriptPlaybackException("IOException:" + e.getMessage()); //$NON-NLS-1$
		    }				    
		}
	}
	/**
	 * Gathers the name and value of every output variable into a map and hands it to the external
	 * adapter. It returns early when there is no manager or there are no variables, and it skips
	 * the hand-off when there is no adapter. A repeated name keeps its last value.
	 */
	private void sendOutputExecutionVariables(RationalTestScript rts, IExtAdapter adapUtil){
		if(! rts.doesVariablesManagerExist()) return;
		IVariablesManager vm = rts.getVariablesManager();
		if(vm == null) return;
		Iterator<IVariable> outputVars = vm.getAllOutputVariables();
		if(outputVars == null || ! outputVars.hasNext()) return;
		HashMap<String, Object> resultOutputVars = new HashMap<String, Object>();
		while (outputVars.hasNext()) {
			 IVariable v = outputVars.next();
			 resultOutputVars.put(v.getName(), v.getValue());
		}
		if(adapUtil != null)
			adapUtil.setOutputVariables(resultOutputVars, rts);
	}
	/**
	 * Run the specified script.
	 * @param scriptObject 
	 */
	public void runScript(Object scriptObject, Object[] args, int iterationCount)
	{
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "runScript", "start");
				}
		// A null array becomes empty so the reflective call still matches the Object[] parameter.
		if (args == null)
		    args = new Object[0];

		// runMain is looked up with the script arguments and the iteration count.
		Class[] signature = new Class[]{Object[].class, int.class};
		// The count is boxed so it can pass through the reflective call into the int parameter.
		Object[] argsArray = new Object[]{args, Integer.valueOf(iterationCount)};
		// Test object totals start from zero for each script run.
		resetTOCreationUnregisterCounts();
		// invoke the method named "runMain" on the script object instance
		try
		{		
			FtReflection.invokeMethodExt("runMain", scriptObject, argsArray, signature);				 //$NON-NLS-1$
		}
		catch (Throwable throwable)
		{
			// Every failure, including exceptions thrown by runMain itself, is reported to debug,
			// stderr and the shared playback result instead of being rethrown, so run carries on
			// as if the script had finished.
			String msg = Message.fmt("scriptplayback.invoke_runmethod_failed", scriptObject.getClass().getName(), throwable); //$NON-NLS-1$
			debug.error(msg);
			debug.stackTrace(msg, throwable, 0);
			System.err.println(msg);
			PlaybackResult playbackResult = PlaybackResult.getInstance();
			playbackResult.setErrorMessage(msg);
			// A reflective call wraps the script's own exception, so its target is printed to show
			// the real cause.
			if(throwable instanceof java.lang.reflect.InvocationTargetException){
				Throwable eTarget = ((java.lang.reflect.InvocationTargetException)(throwable)).getTargetException();
				System.err.println(eTarget);
				eTarget.printStackTrace();
			}
		}
		if(FtDebug.PERFORMANCETRACE){
			FtDebug.PerformanceTrace("playback","ScriptPlayBack", "runScript", "end");
				}
	}
	/**
	 * Logs both totals and adds a warning entry when more objects were created than unregistered;
	 * for example 12 created and 10 unregistered warns, while 10 and 12 does not. Nothing happens
	 * when no log is open.
	 */
	public void logCumulativeTOCount() {
		ILog scriptPlaybackLog = getLog(false);
		
		if (scriptPlaybackLog != null) {
			
			scriptPlaybackLog.info(Message.fmt("overall_total_test_objects_created_count"  //$NON-NLS-1$
					, new Integer(cumulativeTOCreations)));
		
			scriptPlaybackLog.info(Message.fmt("overall_total_test_objects_unregistered_count"  //$NON-NLS-1$
					, new Integer(cumulativeTOUnregisters)));
			
			if (cumulativeTOCreations > cumulativeTOUnregisters)
				scriptPlaybackLog.write(1, 9, Message.fmt("test_objects_leak_warning_overall")); //$NON-NLS-1$
		}
	}
	/**
	 * @return java.lang.String
	 */
	private String getLogType()
	{
		String logType;
		
		// If the option lookup throws, the format name "Default" is used.
		try {
			logType = OptionManager.getString("rt.log_format"); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			logType = "Default"; //$NON-NLS-1$
		}
		return logType;
	}

	/**
	 * Does nothing when a log is already open. Otherwise it resolves the format and tries a
	 * built-in log. Failing that, it asks the log extensions for one and configures it with the
	 * directory, name, export settings and a view of this playback's settings, then opens it. Any
	 * failure while configuring an extension log is rethrown as an unknown-format log exception.
	 */
	private void openMessageLog()
	{
		if (log != null)
			return;
		if (logType==null || logType.equals("")) {  //$NON-NLS-1$
			logType = getLogType();
		}
		validateInput(logType);
		if (!OperatingSystem.isWindows() && logType.equals("TestManager")) {  //$NON-NLS-1$
			logType = "Default";   //$NON-NLS-1$
		}
		if (logType != null ){
			log = createBuiltInLog(logType);
			if (log == null) try{
				// Earlier assets for this script's log are removed before the extension log is
				// created.
				LogManager.removeScriptLogAssets(logFolder, logName, script);

				log = LogExtensionUtil.getILogFromExtensions(logType);
				if (log == null) 
					throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logType)); //$NON-NLS-1$
				if (logFolder != null) {
					// The directory is the folder joined with the log name; for example folder
					// logs and name run1 give logs, the separator, then run1.
					String logDir = logFolder + File.separator + logName; 
					((LogAdapter)log).setLogDirectory(logDir);	
				}
				// Without a log name, the script name names the log.
				String log_Name = (logName!=null)?logName:script;
				((LogAdapter)log).setLogName(log_Name);
				// Needs the command-line params to be set; export settings are passed on only when
				// they are given.
				if(getCliParms().getExportLog()!=null){
					((LogAdapter)log).setExportLogDirectory (getCliParms().getExportLog());
				}
				if(getCliParms().getExportReport()!=null){
					((LogAdapter)log).setExportReportParam(getCliParms().getExportReport());
				}
									((LogAdapter)log).setScriptPlaybackParams(new IScriptPlaybackParams(){
							
						// These methods read the fields at each call, so later setter calls are
						// visible to the log; the launcher mode comes from the static getter.
						public String getDatastore() {
							return rational_ft_impl.getDatastore();
						}
						public String getLogBuild() {
							return logBuild;
						}
						public String getLogFolder() {
							return logFolder;
						}
						public String getLogName() {
							return logName;
						}
						public String getPassword() {
							return password;
						}
						public String getProject() {
							return project;
						}
						public String getUserName() {
							return userName;
						}
						public IExecutionHistoryLog getRemoteExecutionHistoryLog() {
							return remoteExecutionHLog;
						}
						public String getScriptName() {
							return getScript();
						}
						public String getLauncher_mode() {
							return ScriptPlayback.getLauncher_mode();
						}
					});
				}catch(Exception e){
					throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logType)); //$NON-NLS-1$
				}
				// Reached for both built-in and extension logs, since createBuiltInLog returns its
				// logs unopened.
				log.open();
			}else{
				throw new LogException(Message.fmt("scriptplayback.unknown_log_format", logType)); //$NON-NLS-1$
			}
	}


	/**
	 * The logs the program makes itself, each in its own folder; null for the other types, which
	 * the log extensions give.
	 */
	private ILog createBuiltInLog(String logType)
	{
		// The directory stays null unless a folder was given.
		String logDir = (logFolder != null) ? logFolder + File.separator + logName : null;
		// "none" returns before old assets are removed, so earlier files are left in place.
		if (logType.equals("none"))  //$NON-NLS-1$
			return new NullLog(script, logName);
		// Any format other than the three file-based built-ins returns null, so openMessageLog
		// turns to the extensions.
		if (!logType.equalsIgnoreCase("TPTP") && !logType.equals("html") && !logType.equals("text"))  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		LogManager.removeScriptLogAssets(logFolder, logName, script);
		// The history log reuses the remote history log when one was set; otherwise it builds a
		// new one for the datastore, script and directory.
		if (logType.equalsIgnoreCase("TPTP"))  //$NON-NLS-1$
			return (remoteExecutionHLog != null) ? new ExecutionHistoryLog(remoteExecutionHLog)
					: new ExecutionHistoryLog(rational_ft_impl.getDatastore(), script, logName, logDir);
		LogAdapter builtIn = logType.equals("html") ? new HTMLLog(script, logName) : new TextLog(script, logName);  //$NON-NLS-1$
		if (logDir != null)
			builtIn.setLogDirectory(logDir);
		return builtIn;
	}

	/**
	 * Closes and forgets the log so a later open starts fresh. When an IDE client is attached and
	 * the format is not "TestManager", the full log file path is passed to the IDE. An
	 * unresponsive application during that update is only traced.
	 */
	private void closeMessageLog()
	{
		if (log != null) {
			log.close();
			try{
				IRational_ide ide = rational_ft_impl.getIDEClient();
				if (ide != null) {
					if(!logType.equals("TestManager")){
						String logFileName = log.getLogFilename();
						if( logFileName != null && !logFileName.equals("")){
							// The full path is the directory, the separator and the file name, and
							// it is built only when the file name is non-empty.
							logFileName = log.getLogDirectory() + File.separator + log.getLogFilename();
							ide.updateLog(logFileName);
						}
					}
				}
			}catch(ApplicationNotRespondingException anr){
				if (FtDebug.DEBUG) {
					debug.warning("Inside CloseMessagLog(): Unable to update the log. Mutex is timedout because spyheap is locked"); //$NON-NLS-1$
				}
			}
			log = null;
		}			
	}

	
	protected void createPlaybackMonitor()
	{
	    // A missing monitor, or the plain adapter handed out by the getters, is replaced by a full
	    // monitor registered with the service broker; any other monitor already present is kept.
	    if ((playbackMonitor == null) || (playbackMonitor.getClass ().equals (PlaybackMonitorAdapter.class)))
	    {
	        playbackMonitor = new PlaybackMonitor ();
	        ServiceBroker.getServiceBroker().provideService(IPlaybackMonitor.class.getName(), playbackMonitor);
	    }
	    
	    if(RTWWPlayback.isRTWWPlaybackEnabled()){
	        // Let wscomponent know that the playback is in progress so that we can update the status to web page.
	    	PlaybackWebuiStatus.setPlabackWithWebuiStatus("true"); //$NON-NLS-1$
	    }                    
	}

	/**
	 * Closing also unregisters the service, so a later createPlaybackMonitor registers a fresh
	 * one.
	 */
	public void closePlaybackMonitor()
	{
	    if (playbackMonitor != null)
	    {
	        playbackMonitor.close ();
	        playbackMonitor = null;
	        ServiceBroker.getServiceBroker().removeService(IPlaybackMonitor.class.getName());
	    }
	}

    
	/**
	 * User name and project must be given together or not at all. For the "TestManager" format,
	 * build, folder and name are also all-or-nothing: giving some but not all of them fails, while
	 * giving none passes.
	 */
	private void validateInput(String logType)
	{
		if ((userName == null && project != null) || (userName != null && project == null))	{
			String msg = Message.fmt("scriptplayback.tm_login_info_incomplete", "user", "project");  //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$			
			throw new ScriptPlaybackException(msg);
		}
		if ((logType.equals("TestManager")) && (logBuild != null || logFolder != null || logName != null)) {  //$NON-NLS-1$
			if (logBuild == null || logFolder == null || logName == null ) {
				String msg = Message.fmt("scriptplayback.tm_log_info_incomplete", "build", "logfolder", "log");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				throw new ScriptPlaybackException(msg);
			}
		}		
	}
	

	
	public String toString()
	{
		return new String("ScriptPlayback - script[" + script + "]  arguments[" + argsToString() + "]");  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
	}

	private String argsToString()	
	{
		// Prints {null} when nothing was ever added; otherwise the elements are joined by commas
		// using their string form, e.g. a and 3 give a,3.
		if (args == null)
			return "{null}"; //$NON-NLS-1$
		StringBuffer str = new StringBuffer();
		
		int length = args.size();
		for (int i = 0; i < length; i++)
		{
			if (i > 0)
				str.append(',');
			str.append(args.elementAt(i));
		}
		return str.toString();
	}

	/**
	 * Turns hot key callbacks into actions on the monitor and the running test context. The
	 * playback thread field is volatile so that a value set by one thread is seen by another.
	 */
	protected class ScriptPlaybackHotKeyListener implements HotKeyListener{
		volatile Thread scriptPlaybackThread = null;
		
		public ScriptPlaybackHotKeyListener(){
			
		}
		/**
		 * Stops the monitor and marks the test context aborted, then polls once a second, for up
		 * to five seconds, for the script thread to end. If it is still alive, the field is
		 * cleared and the thread interrupted, so a second stop does not interrupt it again. For
		 * example, a thread ending after 2.5 s ends the loop at the third check.
		 */
		public void stopKeyHit(){
			getPlaybackMonitor().stop();
			String reason = Message.fmt("hotkey_was_hit"); //$NON-NLS-1$
			TestContext.getRunningTestContext().setAbort(reason);

	 		try{
	 			for(int i = 1; i<=5;i++){
	 				Thread.sleep(1000);
	 				// Read into a local because run may clear the field between the null check and
	 				// isAlive.
	 				Thread t = scriptPlaybackThread;
	 				if (t==null || !t.isAlive()) {
	 					break;
	 				}
	 			}
	 		}catch(InterruptedException e){
	 			//NOP   
	 		}
	 		Thread stopMe = scriptPlaybackThread; 
	  		if(stopMe!=null && stopMe.isAlive()){
	 			//interrupt the thread and try to continue the process
	 			scriptPlaybackThread = null;
	 			stopMe.interrupt();
	 		}    	
		}
		private boolean paused = false;
		private PauseThread pauseThread;
		public void pauseKeyHit(){
			// Only the first hit while unpaused acts; it pauses the monitor and hands the test
			// context a new PauseThread to track the pause.
			if(!paused){
				getPlaybackMonitor().pause();
				pauseThread = new PauseThread(this);
				pauseThread.start();
				TestContext.getRunningTestContext().setPaused(pauseThread);
				paused = true;
			}			
		}
		public void resumeKeyHit(){
			if(paused){
				getPlaybackMonitor().resume();
				// Interrupting the pause thread ends its sleep loop at once, instead of at the
				// next 250 ms check.
				pauseThread.interrupt();
				pauseThread = null;
				paused = false;
			}			
		}
		public boolean isPaused(){
			return paused;
		}
		public void setScriptPlaybackThread(Thread thread){
			scriptPlaybackThread = thread;
		}

	}

	/**
	 * Sleeps in 250 ms steps until playback is aborted, the listener is no longer paused, or it is
	 * interrupted. The condition is checked after each sleep, so it always sleeps at least once.
	 */
	private class PauseThread extends Thread {
		private ScriptPlaybackHotKeyListener hotKeyListener;
		
		public PauseThread ( ScriptPlaybackHotKeyListener hkl ) {
			hotKeyListener = hkl;
		}
		
		public void run(){
			GlobalFtDebugLogging.logThreadStart(this);
	 		try{
	 			do{
	 				sleep(250);
	 			} while (!TestContext.getRunningTestContext().isAborted() && hotKeyListener.isPaused());
	 		}catch(InterruptedException e){
	 			//NOP   
	 		}
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}

	/**
	 * @return Returns the pause_playback_hotkey.
	 */
	public static int getPause_playback_hotkey() {
		return pause_playback_hotkey;
	}
	/**
	 * @return Returns the stop_playback_hotkey.
	 */
	public static int getStop_playback_hotkey() {
		return stop_playback_hotkey;
	}
	private void logScriptPlaybackException(String m, Throwable e, String headline)
	{
		// Skips logging when no log is open yet; callers still throw or trace on their own.
		if (log != null)
			log.logRootException(script, "java", m,  //$NON-NLS-1$
				e, headline);
	}
	
	public void setLauncher_mode(String launcher_mode) {
		this.launcher_mode = launcher_mode;
	}
	public void setLauncher_modeArgs(String args) {
		this.launcher_mode_args = args;
	}

	public String getScriptPlaybackLogFolder()
	{
		return logFolder;
	}

	
	public String getScriptPlaybackLogName()
	{
		return logName;
	}

	public ISimplifiedTestScriptAction getSimplifiedAction(ILog log){
		// The action's message is created from the given log, so the log must be non-null.
		return new SimplifiedAction(log, log.createMessage());
	}

	public IScriptExceptionHandler getAmbiguousExceptionHandler(RationalTestScript testScript, ITestObjectMethodState testObjectMethodState, TestObject[] choices) {
		return new AmbiguousExceptionHandler ( testScript, testObjectMethodState, choices );
	}

	public IScriptExceptionHandler getObjectNotFoundExceptionHandler(RationalTestScript testScript, ITestObjectMethodState testObjectMethodState) {
		return new ObjectNotFoundExceptionHandler ( testScript, testObjectMethodState );
	}
	public IScriptExceptionHandler getUnhandledExceptionHandler(RationalTestScript testScript, Throwable th) {
		return new UnhandledExceptionHandler ( testScript, th );
	}
	public IScriptExceptionHandler getAppNotConfiguredExceptionHandler(String name, String desc) {
		return new AppNotConfiguredExceptionHandler ( name, desc );
	}

	public String getScriptPlaybackLauncher_mode() {
		return launcher_mode;
	}
	public String getScriptPlaybackLauncher_modeArgs() {
		return launcher_mode_args;
	}

	public String getScriptPlaybackTestManagerLogBuild() {
		return logBuild;
	}
	
	public String getScriptPlaybackTestManagerPassword() {
		return password;
	}

	public String getScriptPlaybackTestManagerProject() {
		return project;
	}

	public String getScriptPlaybackTestManagerUserName() {
		return userName;
	}
	
	public static ILog getLog() {
		// The static accessors read through the core's current script execution args, not instance
		// fields, so they answer for whichever playback the core holds.
		return RFTCore.getScriptExecutionArgs().getScriptPlaybackLog();
	}

	public static IPlaybackMonitor getPlaybackMonitor() {
		return RFTCore.getScriptExecutionArgs().getScriptPlaybackMonitor();
	}

	public static String getLogFolder() {
		return RFTCore.getScriptExecutionArgs().getLogFolder();
	}

	public static String getLogName() {
		return RFTCore.getScriptExecutionArgs().getLogName();
	}
	public static String getLauncher_mode() {
		return RFTCore.getScriptExecutionArgs().getScriptPlaybackLauncher_mode();
	}

	public static String getLauncher_modeArgs() {
		return RFTCore.getScriptExecutionArgs().getScriptPlaybackLauncher_modeArgs();
	}
	
	public int getDynamicFindEnablementStatus() {
		return dynamicFind;
	}
}
