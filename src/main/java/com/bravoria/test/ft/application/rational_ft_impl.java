/*
 * Implements the command surface through which scripts are set up, recorded, compiled and run, and
 * through which tool windows, maps, image checks, logs and data transfer are driven, all tied to
 * one datastore session. Most commands follow the same steps: an optional debug trace, an argument
 * check that throws RationalTestException, then isInited, which requires a datastore and reloads
 * options when they are stale, and finally a worker object whose run() does the work. Commands
 * that open displays then call setOperationCompleted on the IDE client, if one is set. The session
 * state is static (datastore, IDE client, terminating flag, support handle, end-of-script list),
 * so every instance shares it. initSession must come before any command that calls isInited, and
 * terminateSession ends the session; TSEAPlay runs that whole sequence.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.enabler.EnablerSupport;
import com.bravoria.test.ft.keyword.KeywordScriptRecord;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.services.ide.datatransfer.ExportHelper;
import com.bravoria.test.ft.services.ide.datatransfer.ImportHelper;
import com.bravoria.test.ft.sys.NoDatastoreException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefaults;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.RftInternalData;
import com.bravoria.test.ft.util.Support;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

public class rational_ft_impl implements Irational_ft {
	/**
	 * Set by initTheSession or resetDatastore. While it is null, isInited throws, so every command
	 * that calls isInited fails until a session is started.
	 */
	private static String datastore = null;
	
	/**
	 * Read and written only through setJavaApplettEnabled and isJavaAppletEnabled.
	 */
	private static boolean javaAppletEnabled = false;

	/**
	 * Per instance; when it is non-null, terminateSession exits the JVM after teardown.
	 */
	private String mailslotName = null;
	/**
	 * terminateSession, prepareToTerminate and terminateTheSession set this to true; no method
	 * here sets it back to false.
	 */
	private static boolean terminating = false;
	/**
	 * A single instance created when the class loads and handed out by getInternalData.
	 */
	private static RftInternalData rftInternalData = new RftInternalData();

	/**
	 * Created on each construction with an empty script name and null arguments.
	 */
	protected ScriptPlayback lockScriptPlaybackInMemory = new ScriptPlayback("", null);
	/**
	 * When this is null, commands skip the setOperationCompleted notification.
	 */
	private static IRational_ide ideClient = null;
	private static FtDebug debug = new FtDebug("rational_ft");
	/**
	 * Created lazily by addToEndOfScriptCommands and set back to null by every initTheSession;
	 * entries are added three at a time.
	 */
	private static Vector endOfScriptCommands = null;

	public static final String ALL = "ALL";

   // Support handle shared by all callers
   private static Support appSupport = null;

   /**
    * Takes (or pulses) the support handle.
    * A disposition of 0 shows the tool, 1 hides it, anything else is quiet.
    */
   public static boolean getter(int disposition)
   {
      // Every branch assigns rc, so the result is always the outcome of one take or pulse call.
      boolean rc;

      if (appSupport == null)
      {
         appSupport = new Support();

         // The first call creates the handle and takes it; for example getter(0) calls take(true),
         // getter(1) calls take(false) and getter(2) calls takeQuiet.
         if (disposition == 0)
            rc = appSupport.take(true);
         else if (disposition == 1)
            rc = appSupport.take(false);
         else
            rc = appSupport.takeQuiet();
   
         // A failed take discards the handle, so the next call builds a new Support instead of
         // pulsing one that was never taken.
         if (! rc)
            appSupport = null;         
      }
      else
      {
         // When a handle is already held, later calls pulse it with the same disposition mapping;
         // for example a second getter(2) calls takePulseQuiet.
         if (disposition == 0)
            rc = appSupport.takePulse(true);
         else if (disposition == 1)
            rc = appSupport.takePulse(false); 
         else
            rc = appSupport.takePulseQuiet();
      
         // A failed pulse also drops the handle, so the next getter call starts over with a fresh
         // take.
         if (! rc)
            appSupport = null;                  
      }
      
      return rc;
   }

	public static ILog getLog() {
		// The log of the playback now running, as far as it is open.
		ScriptPlayback sp = getCurrentPlayback();
		// Gives null whenever getCurrentPlayback finds no ScriptPlayback; otherwise the false flag
		// is passed through to the playback's getLog.
		return sp != null ? sp.getLog(false) : null;
	}

	/**
	 * The extension utility returns a plain Object, and anything that is not a ScriptPlayback,
	 * null included, becomes null here, so callers need only one null check.
	 */
	private static ScriptPlayback getCurrentPlayback() {
		Object sp = com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil.getCurrentScriptPlayback();
		return sp instanceof ScriptPlayback ? (ScriptPlayback) sp : null;
	}

	public static String getDatastore() {
		return datastore;
	}

	/**
	 * Updates this class's copy and OptionManager's together, so option lookups use the same
	 * datastore; openTPTPLog depends on this before it calls isInited.
	 */
	public static void resetDatastore(String newDatastore) {
		datastore = newDatastore;
		OptionManager.resetDatastore(newDatastore);
	}

	public static IRational_ide getIDEClient() {
		return ideClient;
	}

	public static void setIDEClient(IRational_ide ideClient) {
		rational_ft_impl.ideClient = ideClient;
	}

	public static com.bravoria.test.ft.services.IPlaybackMonitor getPlaybackMonitor() {
		return ScriptPlayback.getPlaybackMonitor();
	}

	/**
	 * Returns null when no playback is current, in the same way as getLog.
	 */
	public static IPlaybackMonitorDisplay getPlaybackMonitorDisplay() {
		ScriptPlayback sp = getCurrentPlayback();
		return sp != null ? sp.getScriptPlaybackMonitorDisplay() : null;
	}


	public static RftInternalData getInternalData() {
		return rftInternalData;
	}

	/**
	 * A null name only clears the field. A non-null name registers this instance as a persistent
	 * object under its class name and sets the mailslot name on TestContext; terminateSession
	 * removes that registration again.
	 */
	public void setMailslotName(String mailslotName) {
		this.mailslotName = mailslotName;

		if (mailslotName != null) {
			TestContext.getRunningTestContext().getRegisteredObjects().addPersistentObject(this.getClass().getName(), this);

			// make this mailslot the running test context's mailslot name
			TestContext.setMailslotName(mailslotName);
		}
	}

	/**
	 * Rejects a null or empty datastore before any state changes; initTheSession itself accepts
	 * whatever it is given.
	 */
	public void initSession (String datastore) {
		if ((datastore == null) || datastore.equals("")) {
			String msg = Message.fmt("rational_ft_impl.no_datastore");
			throw new RationalTestException(msg);
		}
		initTheSession (datastore);
	}

	public static boolean isTerminating() {
		return terminating;
	}

	/**
	 * Sets the terminating flag and pauses about 200 ms, ignoring any exception from the sleep,
	 * before teardown begins. With a mailslot name, the persistent object registered by
	 * setMailslotName is removed, the session is torn down and System.exit(0) ends the process, so
	 * no code after this call runs. Without a mailslot name, only terminateTheSession runs.
	 */
	public void terminateSession() {
		terminating = true;
		try {
			Thread.sleep(200);
		} catch (Throwable t) {
		}

		if (FtDebug.DEBUG) {
			debug.verbose("terminateSession");
		}

		if (mailslotName != null) {
			TestContext.getRunningTestContext().getRegisteredObjects().removePersistentObject(this.getClass().getName());

			terminateTheSession();
			System.exit(0);
		} else {
			terminateTheSession();
		}
	}

	/**
	 * Only raises the flag and closes every display window; deleting the test context is left to
	 * terminateTheSession.
	 */
	public void prepareToTerminate() {
		if (FtDebug.DEBUG) {
			debug.verbose("prepareToTerminate");
		}
		terminating = true;
		DisplayStatusManager.closeAllWindows();
	}

	/**
	 * Short overloads throughout this class pass isNotModel as true.
	 */
	public void createEmptyScript (String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language)
	{
		createEmptyScript(scriptName, sharedMap, sharedDatapool, helperSuperclass, language, true);
	}

	public void createEmptyScript (String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language, boolean isNotModel)
	{
		if (FtDebug.DEBUG) {
			debug.verbose("createEmptyScript scriptName= " + scriptName + "  sharedMapName= " + sharedMap +
					"  sharedDatapoolName= " + sharedDatapool + "  helperSuperclass= " + helperSuperclass +
					"  language= " + language);
		}
		// This runs before the null-name check, so with no session the not-initialised error is
		// reported even when scriptName is null.
		isInited();
		if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		ScriptCreate scriptCreate = new ScriptCreate(scriptName, sharedMap, sharedDatapool, helperSuperclass, language, isNotModel);
		scriptCreate.run();
	}

	public void recordNewScript (
		String		scriptName,
		String		sharedMap,
		String		sharedDatapool,
		String		helperSuperclass,
		String		language)
	{
		recordNewScript(scriptName, sharedMap, sharedDatapool, helperSuperclass, language, true);
	}

	/**
	 * Passes true and 0 to ScriptRecord, where recordScript passes false and the caller's
	 * insertBefore line.
	 */
	public void recordNewScript (
		String		scriptName,
		String		sharedMap,
		String		sharedDatapool,
		String		helperSuperclass,
		String		language,
		boolean		isNotModel)
	{
	    if ( FtDebug.DEBUG) {
	        debug.verbose("recordNewScript scriptName= " + scriptName + "  sharedMap= " + sharedMap +
	            "  sharedDatapool= " + sharedDatapool + "  helperSuperclass= " + helperSuperclass +
	            "  language= " + language);
	    }
	    if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
	    }
	    // Unlike createEmptyScript, the script name is checked before the session, so a null name
	    // is reported first.
	    isInited();
	    ScriptRecord r = new ScriptRecord(scriptName, true, 0, sharedMap,
	                sharedDatapool, helperSuperclass, language, isNotModel);
	    r.run();
	}

	public void recordNewKeywordScript(
		String keyword,
		String datastore,
		String rmtDatastore,
		String kwFileName,
		String		scriptName,
		String		sharedMap,
		String		sharedDatapool,
		String		helperSuperclass,
		String		language,
		String[] keywordSteps
		)
	{
		recordNewKeywordScript(keyword, datastore, rmtDatastore, kwFileName, scriptName, sharedMap, sharedDatapool, helperSuperclass, language, keywordSteps, true);
	}

	/**
	 * Same checks as recordNewScript, but the keyword, datastores, keyword file and steps go to
	 * KeywordScriptRecord with the same true and 0 arguments.
	 */
	public void recordNewKeywordScript(
		String keyword,
		String datastore,
		String rmtDatastore,
		String kwFileName,
		String		scriptName,
		String		sharedMap,
		String		sharedDatapool,
		String		helperSuperclass,
		String		language,
		String[] keywordSteps,
		boolean		isNotModel
		)
	{
		if ( FtDebug.DEBUG) {
	        debug.verbose("recordNewKeywordScript  keyword=" + keyword + "  datastore=" + datastore + "  RMT datastore="+rmtDatastore + "  Keyword File=" + kwFileName +  "  scriptName= " + scriptName + "  sharedMap= " + sharedMap +
	            "  sharedDatapool= " + sharedDatapool + "  helperSuperclass= " + helperSuperclass +
	            "  language= " + language);
	    }
	    if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
	    }
	    isInited();
		KeywordScriptRecord kr = new KeywordScriptRecord(keyword, datastore, rmtDatastore, kwFileName, scriptName, true, 0, sharedMap, sharedDatapool, helperSuperclass, language, keywordSteps, isNotModel);
		kr.run();
	}


	public void recordNewKeywordEmptyScript(
		String keyword,
		String datastore,
		String rmtDatastore,
		String kwFileName,
		String		scriptName,
		String		sharedMap,
		String		sharedDatapool,
		String		helperSuperclass,
		String		language,
		String[] keywordSteps
		)
	{
		recordNewKeywordEmptyScript(keyword, datastore, rmtDatastore, kwFileName, scriptName, sharedMap, sharedDatapool, helperSuperclass, language, keywordSteps, true);
	}

	/**
	 * Creates the script without recording: the keyword data goes to the keyword form of the
	 * ScriptCreate constructor.
	 */
	public void recordNewKeywordEmptyScript(
		String keyword,
		String datastore,
		String rmtDatastore,
		String kwFileName,
		String		scriptName,
		String		sharedMap,
		String		sharedDatapool,
		String		helperSuperclass,
		String		language,
		String[] keywordSteps,
		boolean		isNotModel
		)
	{
		if ( FtDebug.DEBUG) {
	        debug.verbose("recordNewKeywordEmptyScript  keyword=" + keyword + "  datastore=" + datastore + "  RMT datastore="+rmtDatastore + "  Keyword File=" + kwFileName +  "  scriptName= " + scriptName + "  sharedMap= " + sharedMap +
	            "  sharedDatapool= " + sharedDatapool + "  helperSuperclass= " + helperSuperclass +
	            "  language= " + language);
	    }
	    if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
	    }
	    isInited();
	    ScriptCreate sc = new ScriptCreate(scriptName, sharedMap, sharedDatapool, helperSuperclass, language, keyword, kwFileName, keywordSteps, isNotModel);
	    sc.run();
	}

	public void recordScript (String scriptName, int insertBefore)
	{
		// A null keyword file sends the call to the plain ScriptRecord branch.
		recordScript(scriptName, null, insertBefore, true);
	}

	public void recordScript (String scriptName, String keywordFile, int insertBefore, boolean isNotModel)
	{
	    if ( FtDebug.DEBUG) {
	        debug.verbose("recordScript scriptName= " + scriptName + "  insertBefore= " +
	        		Integer.toString(insertBefore) + "keywordFile = " + keywordFile);
	    }
	    if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
	    }
	    // Zero is accepted; only negative insertion lines are rejected, with the bad value
	    // formatted into the message.
	    if (insertBefore < 0) {
			String msg = Message.fmt("rational_ft_impl.record.invalid_line_number", new Integer(insertBefore));
			throw new RationalTestException(msg);
	    }
	    isInited();
	    // Without a keyword file a ScriptRecord is used; with one, KeywordScriptRecord receives
	    // the file and the same false and insertBefore arguments.
	    if(keywordFile == null)
	    {
		    ScriptRecord r = new ScriptRecord(scriptName, false, insertBefore,
		                    null, null, null, null, isNotModel);
		    r.run();
	    }
	    else
	    {
	    	KeywordScriptRecord kr = new KeywordScriptRecord(keywordFile, scriptName, false, insertBefore,
	                 null, null, null, null, isNotModel);
	    	kr.run();
	    }
	}

	public boolean captureImageAndWriteJ(String FName, int c1, int c2, int c3, int c4)
	{

		if(FtDebug.DEBUG)debug.verbose("captureImageAndWriteJ FName= " + FName);
		isInited();
		// java.awt.Rectangle takes x, y, width and height, so for example (10, 20, 300, 200)
		// captures a 300 by 200 area whose top-left corner is at (10, 20).
		BufferedImage img = LeadImage.capture(new Rectangle(c1,c2,c3,c4),FName);
		if(img!=null)
		{
			// The result is whatever LeadImage.Write returns; false comes back only when the
			// capture gave no image or the write reports failure.
			return LeadImage.Write(img, FName);
		}
		if(FtDebug.DEBUG)debug.verbose("ATTENTION : captureImageAndWriteJ() returning false!!");
		return false;

	}

	public boolean compareImagesJ(String baseFName, String actFName, boolean isTranslateReq)
	{
		if(FtDebug.DEBUG)debug.verbose("compareImagesJ Files are " + baseFName + " , " + actFName);
		isInited();
		// The third argument is passed as null; the result is logged and returned unchanged.
		boolean ret = LeadImage.compare (baseFName, actFName, null, isTranslateReq);
		if(FtDebug.DEBUG)debug.verbose("ATTENTION : compareImagesJ() returning " + ret);
		return ret;
	}

	public boolean recognizeTextJ(String imageFName, String ocrFName)
	{
		// text recognition is not supported
		return false;
	}
	public String[]  createVP (
		String		scriptName)
	{
		// -1 is passed as the start line when the caller gives none.
		return createVP(scriptName, -1, true);
	}

	public String[]  createVP (
		String		scriptName, int startLine, boolean isNotModel)
	{
	    if ( FtDebug.DEBUG) {
	        debug.verbose("createVP scriptName= " + scriptName);
	    }
	    if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
	    }
	    isInited();
	    CreateVP vp = new CreateVP(scriptName, startLine, isNotModel);
	    vp.run();

	    String tempName = vp.getVPName();
	    String tObjName = vp.getTestObjectName();
	    String[] retArr=null;
	    // No VP name gives null. A VP name without a test object gives one entry. For example VP
	    // "vp1" with object "button" gives {"VP=vp1", "TestObjectName=button"}.
	    if(tempName != null)
	    {

	    	if(tObjName != null)
				{
	    		retArr= new String[2];
	    		retArr[0]="VP=" + tempName;
	    		retArr[1]="TestObjectName=" +tObjName;
				}
			else
				{
				retArr= new String[1];
				retArr[0]= "VP=" + tempName;
				}
	    	}
	    return retArr;
	}

	public String createTestObject (
			String		scriptName)
		{
			// Uses the same -1 start line default as createVP.
			return createTestObject(scriptName, -1, true);
		}

		public String createTestObject (
			String		scriptName, int startLine, boolean isNotModel)
		{
		    if ( FtDebug.DEBUG) {
		        debug.verbose("createTestObject scriptName= " + scriptName);
		    }
		    if (scriptName == null) {
				String msg = Message.fmt("rational_ft_impl.no_script");
				throw new RationalTestException(msg);
		    }
		    isInited();
		    CreateTestObject vp = new CreateTestObject(scriptName, startLine, isNotModel);
		    vp.run();
		    // Returns the name the worker reports after run(), which may be null.
		    return vp.getTestObjectName();
		}

		public void insertDatapoolDrivenCommands (
			String		scriptName, int insertBefore)
		{
			// Passes isNotModel as true.
			insertDatapoolDrivenCommands(scriptName, insertBefore, true);
		}

		public void insertDatapoolDrivenCommands (
			String		scriptName, int insertBefore, boolean isNotModel)
		{
		    if ( FtDebug.DEBUG) {
		        debug.verbose("datapoolDriver scriptName= " + scriptName);
		    }
		    if (scriptName == null) {
				String msg = Message.fmt("rational_ft_impl.no_script");
				throw new RationalTestException(msg);
		    }
		    isInited();
		    DatapoolDriver dd = new DatapoolDriver(scriptName, insertBefore, isNotModel);
		    dd.run();
		}

	public void recreateHelper (
		String		scriptName)
	{
	    if ( FtDebug.DEBUG) {
	        debug.verbose("recreateHelper scriptName= " + scriptName);
	    }
	    if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
	    }
	    isInited();
	    // Rebuilds the helper for the named script through ScriptHelper.run.
	    ScriptHelper sh = new ScriptHelper(scriptName);
	    sh.run();
	}

	public void createHelperSuperclass (String superclassName, String language)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("createHelperSuperclass superclassName= " + superclassName + "  language= " + language);
		}
		// The session check comes before the name check here, as in createUtilityClass.
		isInited();
		if (superclassName == null) {
			String msg = Message.fmt("rational_ft_impl.no_superclassname");
			throw new RationalTestException(msg);
		}
		ScriptHelperSuper sc = new ScriptHelperSuper(superclassName, language);
		sc.run();
	}

	public void createUtilityClass (String utilityClassName, String language)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("utilityClassName= " + utilityClassName + "  language= " + language);
		}
		isInited();
		if (utilityClassName == null) {
			String msg = Message.fmt("rational_ft_impl.no_utilityclassname");
			throw new RationalTestException(msg);
		}
		UtilityClass uc = new UtilityClass(utilityClassName, language);
		uc.run();
	}

	public void compileScript (String scriptName)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("compileScript scriptName= " + scriptName);
		}
		if (scriptName == null) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		isInited();
		ScriptCompile sc = new ScriptCompile(scriptName);
		sc.run();
	}

	/**
	 * This overload passes the language on to ScriptCompile.
	 */
	public void compileScript (String scriptName , String language)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("compileScript scriptName= " + scriptName);
		}
		isInited();
		ScriptCompile sc = new ScriptCompile(scriptName,language);
		sc.run();
	}


	public static final String GUI = null;

	/**
	 * An empty name is rejected as well as null, and the iteration count is set on the playback
	 * before run() starts it.
	 */
	public void runScript (String scriptName, Object[] args, int iterationCount)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("runScript scriptName= " + scriptName);
		}
		if (scriptName == null || scriptName.length() == 0) {
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		isInited();
		ScriptPlayback sp = new ScriptPlayback(scriptName, args);
		sp.setIterationCount(iterationCount);
		sp.run();
	}

	public void displayFile (String filename)
	{
		displayFile(filename, null, null);
	}

	public void displayFile (String filename, String mapId, String script)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("displayFile filename= " + filename + " mapId=" + mapId + " script=" + script);
		}
		// Opens the file read-only: DisplayFile gets false as its edit flag, and the session
		// datastore is passed in.
		if (filename == null || filename.length() == 0) {
			String msg = Message.fmt("rational_ft_impl.displayfile.no_filename");
			throw new com.bravoria.test.ft.RationalTestException(msg);
		}
		isInited();
		DisplayFile df = new DisplayFile(datastore, filename, false, mapId, script, false);
		df.run();
		IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
	}

	public void editFile(String filename)
	{
		editFile(filename, null, null);
	}

	public void editFile(String filename, String mapId, String script)
	{

		if ( FtDebug.DEBUG) {
			debug.verbose("editFile filename= " + filename + " mapId=" + mapId + " script=" + script);
		}
		if (filename == null || filename.length() == 0) {
			String msg = Message.fmt("rational_ft_impl.editfile.no_filename");
			throw new RationalTestException(msg);
		}
		isInited();
		// The only difference from displayFile is the true edit flag.
		DisplayFile df = new DisplayFile(datastore, filename, true, mapId, script, false);
		df.run();
		IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
	}

	public void editFile(String[] filename, String mapId, String script){
		if (FtDebug.DEBUG)
			debug.verbose("editFile filename=" +filename + " mapid=" + mapId + " script=" + script);
		DisplayFile df = null;
		isInited();
		// Each file is opened in turn, and the IDE is notified once, after the last one.
		for(int i = 0;i < filename.length;i++){
			df = new DisplayFile(datastore, filename[i], true, mapId, script, false);
			df.run();
		}
		IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
	}

    public void closeDisplays(String[] filenames, boolean promptForSave)
    {
    	if (FtDebug.DEBUG)
    		debug.verbose("closeDisplays filenames= " + filenames + " promptForSave=" + promptForSave);
    	// An empty or null array returns before isInited, so this works even when no session is
    	// open.
    	if (filenames == null || filenames.length == 0)
    		return;
    	isInited();
    	// Each name is closed through DisplayStatusManager, prompting to save when asked.
    	for (int i=0; i<filenames.length; i++)
    		DisplayStatusManager.closeWindow(filenames[i],promptForSave);
    	return;
    }

    public void saveDisplays(String[] filenames)
    {
    	if (FtDebug.DEBUG)
    		debug.verbose("saveDisplays filenames= " + filenames);
    	if (filenames == null || filenames.length == 0)
    		return;
    	isInited();
    	// Each name is saved through DisplayStatusManager in array order.
    	for (int i=0; i<filenames.length; i++)
    		DisplayStatusManager.saveWindow(filenames[i]);
    	return;
    }


    public void createMap(String fromMapFile, String mapName)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("createMap mapName= " + fromMapFile + "  mapName= " + mapName);
		}
		isInited();
		// Only the map name is required; fromMapFile may be null.
		if (mapName == null) {
			String msg = Message.fmt("rational_ft_impl.no_map");
			throw new RationalTestException(msg);
		}
		MapCreate m = new MapCreate(datastore, mapName, fromMapFile, false);
		m.run();
	}

	public void editObjectLibrary(boolean returnImmediately)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("editObjectLibrary returnImmediately=" + returnImmediately);
		}
		// No session check here; the tool is run and the IDE is then notified.
		ObjectLibTool ol = new ObjectLibTool(returnImmediately);
		ol.run();
		IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
	}
	public void activateObjectLibrary()
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("activateObjectLibrary");
		}
		DisplayStatusManager sm = DisplayStatusManager.getDisplayStatusManager();
		// Tool windows are looked up by fixed keys; a missing entry leaves nothing to activate.
		DisplayStatus ds = sm.get("ObjectLibrary");
		if (ds != null)
			ds.activate();
	}

	public boolean isObjectLibraryOpen(){
			if(FtDebug.DEBUG)
				debug.verbose("isObjectLibraryOpen");
			DisplayStatusManager sm = DisplayStatusManager.getDisplayStatusManager();
			DisplayStatus ds = sm.get("ObjectLibrary");
			// A tool with no status entry counts as closed.
			if(ds == null)
				return false;
			return !ds.isClosed();
   }

	public void closeObjectLibrary(){
		if(FtDebug.DEBUG)
			debug.verbose("closeObjectLibrary");
		// Closes with prompting for save, using the same key that activateObjectLibrary looks up.
		DisplayStatusManager.closeWindow("ObjectLibrary",true);
    }

   public void enableEnvironment(String enablerArg,boolean returnImmediately){
	   if(FtDebug.DEBUG)
		   	debug.verbose("enableEnvironment enablerArg= "+ enablerArg+" returnImmediately="+returnImmediately);
	   // Runs the enabler with the given argument; no session check is made.
	   Enabler enabler = new Enabler(enablerArg,returnImmediately);
	   enabler.run();
	   IRational_ide ide = getIDEClient();
	   if(ide!=null)
		   ide.setOperationCompleted();
   }
   public void activateEnabler(){
	   if(FtDebug.DEBUG)
		   	debug.verbose("activateEnabler");
	   DisplayStatusManager sm = DisplayStatusManager.getDisplayStatusManager();
	   // Looked up under the "Enabler" key used by isEnablerOpen and closeEnabler.
	   DisplayStatus ds = sm.get("Enabler");
	   if (ds != null)
		   ds.activate();
   }

   public boolean isEnablerOpen(){
	   if(FtDebug.DEBUG)
		   	debug.verbose("isEnablerOpen");
	   DisplayStatusManager sm = DisplayStatusManager.getDisplayStatusManager();
	   DisplayStatus ds = sm.get("Enabler");
	   if(ds == null)
		   return false;
	   return !ds.isClosed();
   }
   public void closeEnabler(){
	   if(FtDebug.DEBUG)
		   	debug.verbose("closeEnabler");
	   DisplayStatusManager.closeWindow("Enabler",true);
   }
    public void editApplications(String initialApp,boolean returnImmediately){
    	if(FtDebug.DEBUG)
    		debug.verbose("editApplication");
    	// The initial application and the wait flag go straight to AppConfigTool.
    	AppConfigTool act = new AppConfigTool(initialApp,returnImmediately);
    	act.run();
    	IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
    }
    public boolean isAppConfigToolOpen(){
    	if(FtDebug.DEBUG)
    		debug.verbose("isAppConfigToolOpen");
    	DisplayStatusManager sm = DisplayStatusManager.getDisplayStatusManager();
    	// The "AppConfigTool" key is shared with activateAppConfigTool and closeAppConfigTool.
    	DisplayStatus ds = sm.get("AppConfigTool");
    	if(ds == null)
    		return false;
    	return !ds.isClosed();
    }
    public void activateAppConfigTool(){
    	if(FtDebug.DEBUG)
    		debug.verbose("activateAppConfigTool");
    	DisplayStatusManager sm = DisplayStatusManager.getDisplayStatusManager();
    	DisplayStatus ds = sm.get("AppConfigTool");
    	if (ds != null)
    		ds.activate();
    }
    public void closeAppConfigTool(){
    	if(FtDebug.DEBUG)
    		debug.verbose("closeAppConfigTool");
    	DisplayStatusManager.closeWindow("AppConfigTool",true);
    }

    public void runTestObjectInspectorTool(boolean returnImmediately) {
    	if(FtDebug.DEBUG)
    		debug.verbose("runTestObjectInspectorTool");
		DisplayStatus status = Display.runTestObjectInspectorTool();
		// Waits for the display to finish only when a status came back and the caller did not ask
		// to return immediately.
		if((status!= null)&&(!returnImmediately))
			status.waitForDisplayToComplete();
    }

	// cached class of the download service, looked up on first use
	static Class downloadFilesClass;

	public void compareVP(String baseline, String actual, String expected)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("compareVP baseline=" + baseline + " actual=" + actual + " expected=" + expected);
		}
		// Only the actual file is required; the baseline and expected files may be null and are
		// passed on unchanged.
		if (actual == null || actual.length() == 0) {
			String msg = Message.fmt("rational_ft_impl.comparevp.no_actual_filename");
			throw new RationalTestException(msg);
		}
		isInited();
		CompareFiles cf = new CompareFiles(datastore, baseline, actual, expected, false);
		cf.run();
		IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
	}

	public void openLog(String logFileName)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("openLog logFileName=" + logFileName);
		}
		isInited();
		// On Windows the file is opened through shellExecute. Elsewhere a command line is built
		// with a file URL and run from the current directory ".".
		if (OperatingSystem.isWindows ()) {
			OperatingSystem.shellExecute (logFileName);
		} else {
			String cmd = "netscape file://" + logFileName;
			String sdir = ".";
			OperatingSystem.exec (cmd, sdir);
		}
		IRational_ide ide = getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();
	}

	public void mergeMap(String mapName, String fromMap, String toMap, String originalMap)
	{
		if ( FtDebug.DEBUG) {
			debug.verbose("mergeMap from=" + fromMap + " to=" + toMap + " original=" + originalMap);
		}
		// Both the source and target maps are required; originalMap may be null.
		if (fromMap == null) {
			throw new com.bravoria.test.ft.RationalTestException(Message.fmt("rational_ft_impl.mergemap.no_from_map"));
		}
		if (toMap == null) {
			throw new com.bravoria.test.ft.RationalTestException(Message.fmt("rational_ft_impl.mergemap.no_to_map"));
		}
		isInited();
		MapMerge mm = new MapMerge(datastore, mapName, fromMap, toMap, originalMap);
		mm.run();
	}

	public void combineMaps(String targetMapName, String[] source, boolean updateScriptDefs){

		if (FtDebug.DEBUG)
			debug.verbose("combineMaps target=" + targetMapName + " source=" + image(source) + " update=" + updateScriptDefs);
		if (targetMapName == null) {
			throw new com.bravoria.test.ft.RationalTestException(Message.fmt("rational_ft_impl.combinemap.no_target_map"));
		}
		// A null or empty source array is rejected before any work.
		if(source == null || source.length==0){
			throw new com.bravoria.test.ft.RationalTestException(Message.fmt("rational_ft_impl.mergemap.no_to_map"));
		}
		isInited();
		MapCombine mc = new MapCombine(datastore, targetMapName, source, updateScriptDefs);
		mc.run();
	}

	/**
	 * Builds a bracketed, comma-separated list for debug traces: {"a","b"} gives "[a,b]", and null
	 * or an empty array gives "[]".
	 */
	private String image(String[] values)
	{
		String result = "[";
		int len = values != null ? values.length : 0;
		for (int i = 0; i < len; i++) {
			if (i != 0)
				result += ",";
			result += values[i];
		}
		result += "]";
		return result;
	}


	public void kill()
	{
		if ( FtDebug.DEBUG)
			debug.verbose("kill");
		// Uses the formatted default reason.
		kill(Message.fmt("rational_ft_impl.kill.reason"));
	}

	public void kill(String reason)
	{
		// Only sets the abort reason on the running test context.
		TestContext tc = TestContext.getRunningTestContext();
		tc.setAbort(reason);
	}

	public void highlight(String script, String testObject, boolean activateIdeWhenComplete)
	{
		if ( FtDebug.DEBUG)
			debug.verbose("highlight=(" + script + ", " + testObject + ", " + activateIdeWhenComplete + ")");
		isInited();
		// The fourth argument to Display.highlight is passed as null.
		Display.highlight(datastore, script, testObject, null, activateIdeWhenComplete);
	}

	public void highlightPreferences(Color borderColor, int borderWidth, int flashInterval, int displayTime)
	{
		if ( FtDebug.DEBUG)
			debug.verbose("highlightPrefs=(" + borderColor + ", " + borderWidth + ", " + flashInterval + ", " + displayTime + ")");
		isInited();
		// The four values go straight to Highlight.setOptions without any range checks here.
		Highlight.setOptions(borderColor, borderWidth, flashInterval, displayTime);
	}

	public void fontChange()
	{
	  // The font is read from the preference store and applied to every UI component through
	  // UiUtil.
	  FontPreferences pref = FontPreferences.getFontPreferences();
	  if ( FtDebug.DEBUG)
	    debug.verbose("fontChange (values from preference file are): name=" +
	                  pref.getName() + " style=" + pref.getStyle() +
	                  " size=" + pref.getSize());
	  UiUtil.setFontAll(pref.getName(), pref.getStyle(), pref.getSize());
	}

	public int getDefaultEnvironmentsCount() {
    	// These three methods delegate directly to the EnablerSupport singleton.
    	return EnablerSupport.getEnablerSupport().getDefaultEnvironmentsCount();
	}

    public void enableDefaultJRE() {
	    EnablerSupport.getEnablerSupport().enableDefaultJRE();
	}

    public String enableNextDefaultEnvironment() {
	    return EnablerSupport.getEnablerSupport().enableNextDefaultEnvironment();
	}

    public boolean exportFiles(String[] datastores, String[] exportFileNames, String destination) {
    	// Any exception from the export is turned into false, so callers see only success or
    	// failure.
    	try {
    		return ExportHelper.exportFiles( datastores, exportFileNames, destination);
    	} catch (Exception e) {
    		return false;
    	}
    }

    public boolean importFiles(String importFileName, String destination, String[] overwriteableFiles) {
    	try {
    		// True means ImportHelper returned without throwing; any exception gives false.
    		ImportHelper.importFiles(importFileName, destination, overwriteableFiles);
    		return true;
    	} catch (Exception e) {
    		return false;
    	}
    }

    public boolean validateDataTransferFile(String importFileName) {
    	try {
    		File importFile = new File(importFileName);
    		// A file that does not exist gives false before validation runs.
    		if ( !importFile.exists() )
    			return false;
    		return ImportHelper.validateFile(importFile);
    	} catch (Exception e) {
    		return false;
    	}
	}

    public String[] getMatchingDataTransferFiles(String datastore, String importFileName) {
    	return ImportHelper.getMatchingDataTransferFiles(datastore, importFileName);
    }

    public void openTPTPLog(String project, String scriptName, String logName, String logDirectory) {
		if ( FtDebug.DEBUG)
			debug.verbose("openTPTPLog=(" + project + ", " + scriptName + ", " + logName + ", " + logDirectory + ")");
		// The datastore is reset to the project first, so a non-null project lets isInited pass
		// even when no session was open.
		resetDatastore(project);
		isInited();
		ExecutionHistoryLog log = ExecutionHistoryLog.getActiveLog();
		// A new log is created and opened only when none is active; otherwise the call leaves the
		// active log as it is.
		if ( log == null ) {
			log = new ExecutionHistoryLog(project, scriptName, logName, logDirectory);
			log.open();
		}
    }

    public void closeTPTPLog(String scriptName, String logName) {
		if ( FtDebug.DEBUG)
			debug.verbose("closeTPTPLog=(" + scriptName + ", " + logName + ")");
		ExecutionHistoryLog log = ExecutionHistoryLog.getActiveLog();
		// Closing with no active log is an error rather than a silent no-op.
		if ( log == null )
			throw new RationalTestException("Internal Error : no open TPTP log available to close");

		log.close();
    }

    public void writeToTPTPLog(LogMessageAdapter message) {
		if ( FtDebug.DEBUG)
			debug.verbose("writeToTPTPLog=(" + message + ")");
		ExecutionHistoryLog log = ExecutionHistoryLog.getActiveLog();
		// Writes to the active log found through getActiveLog; no log is opened here.
		log.write(message);
    }

    public void updateTPTPSupport(String project) {
		if ( FtDebug.DEBUG)
			debug.verbose("updateTPTPSupport=(" + project + ")");
		HyadesAssetManager.get().createTestSuites(project);
    }

    public void updateTestSuiteFile(String datastore, String oldScriptName, String newScriptName) {
		if ( FtDebug.DEBUG)
			debug.verbose("UpdateTestSuiteFile datastore = " + datastore +" oldScriptName = " + oldScriptName + " newScriptName = " + newScriptName);
		try {
			// Any failure is only written to the debug trace as a stack trace and is not rethrown.
			HyadesAssetManager.get().update(datastore, oldScriptName, newScriptName);
		}
		catch (Exception e) {
			debug.stackTrace("Error while updating the test suite file", e, 0);
		}
    }

    public void setCurrentScriptEncoding(String scriptEncoding) {
		// Stored under the "rt.script_encoding" option key.
		OptionManager.set("rt.script_encoding", scriptEncoding);
    }

	public void checkLicense() {
		LicenseManager.checkLicense();
	}

	public String getLicenseFailureMessage() {
		return LicenseManager.getLicenseFailureMessage();
	}

	public void downloadFiles(String[] files) {
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		// The class is resolved by name once and cached in a static field, so later calls skip
		// Class.forName.
		Class serviceClass = rational_ft_impl.downloadFilesClass;
		if (serviceClass == null) {
			try {
				serviceClass = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			rational_ft_impl.downloadFilesClass = serviceClass;
		}
		// The service is looked up by the class name; if none is registered, a
		// RationalTestException with a formatted message is thrown.
		IDownloadFiles downloader = (IDownloadFiles) serviceBroker.findService(serviceClass.getName());
		if (downloader != null) {
			downloader.download(files);
		} else {
			throw new RationalTestException(Message.fmt("playback.tptp.remote_exec.no_download_support"));
		}
	}


	/**
	 * Either throws or returns true. Options are reloaded whenever OptionDefaults reports they are
	 * not the latest version, which keeps every later command reading current values.
	 */
	private boolean isInited() {
		if (datastore == null) {
			String msg = Message.fmt("rational_ft_impl.not_inited");
			throw new RationalTestException(msg);
		}
		if (!OptionDefaults.isLatestVersion())
			refreshOptions();
		return true;
	}

	private void refreshOptions() {
		// Clears the current client options before OptionManager reloads them from the session
		// datastore.
		TestContext.getCurrentClientOptions().removeAll();
		new OptionManager().init(datastore);
	}

	/**
	 * Each call appends baseline, expected and actual in that order, so the list always holds a
	 * multiple of three entries.
	 */
	public static void addToEndOfScriptCommands(String baseline, String expected, String actual)
	{
		if(endOfScriptCommands == null) {
		    endOfScriptCommands = new Vector();
		}
	    endOfScriptCommands.addElement(baseline);
	    endOfScriptCommands.addElement(expected);
	    endOfScriptCommands.addElement(actual);
	}


	public void initTheSession(String dataStore) throws InvalidCommandLineException {

		debug.verbose("initTheSession dataStore= " + dataStore);

		// The datastore is stored before the context is created, so even when creation fails the
		// session counts as initialised for isInited.
		datastore = dataStore;

		try {
			TestContextClient.create(datastore);
		} catch (NoDatastoreException e) {
			String msg = Message.fmt("rational_ft_impl.no_datastore");
			debug.warning(msg);
		}

		IvoryPluginProperties.updateTestContextClassLoader();

		StringTableService.getString("");

		// Clears any end-of-script entries left from an earlier session.
		endOfScriptCommands = null;
	}



	public void terminateTheSession()
	{
		terminating = true;
		// The playback monitor is closed only when a playback is current; the test context is
		// deleted in either case.
		ScriptPlayback sp = getCurrentPlayback();
		if (sp != null)
			sp.closePlaybackMonitor();
		TestContext.delete();
	}

	static public void TSEAPlay(String datastore, String script) {
			String		install;
			 com.bravoria.test.ft.application.rational_ft_impl impl;

			// Set FtInstallOptions
			install = FtInstallOptions.getInstallDir();
			FtInstallOptions.setInstallDir(install);

			// Initialize the script session

			impl = new com.bravoria.test.ft.application.rational_ft_impl();
			// A fresh instance has no mailslot name, so the terminateSession in the finally block
			// tears down the session without exiting the JVM.
			impl.initSession(datastore);

			try {
				// Run the script
				impl.runScript(script, null, 1);
			} finally {
				// Shutdown
				impl.terminateSession();
			}
	}

	public static void checkSystemValuesEffectingScriptPlayback(){
	}

	public static void setJavaApplettEnabled(boolean state){
		// Only this flag changes.
		javaAppletEnabled = state;
	}
	public static boolean isJavaAppletEnabled(){
		return javaAppletEnabled;
	}

 	public void openLogExtension(String logType, String project, String scriptName, String logName, String logDirectory)
 	{
 		// Opens a logger only for a non-null, non-empty log type; otherwise the call does nothing.
 		if(logType!=null){
 			if(!logType.equals("")){
	 			LogExtensionUtil.openCurrentVSLogger( logType,  project,  scriptName,  logName, logDirectory, null, null);
 			}
 		}
 	}

 	public void closeLogExtension()
 	{
 		// These log extension methods all delegate to LogExtensionUtil's current logger.
 		LogExtensionUtil.closeCurrentVSLogger( );
 	}

 	 public void writeToLogExtension(LogMessageAdapter message)
 	{
 	 	LogExtensionUtil.writeToCurrentVSLogger(message);
 	}

	public boolean isLogExtensionTypeValid(String logType)
	{
		// Whether the type is defined is decided entirely by LogExtensionUtil.
		return LogExtensionUtil.isLogTypeDefined(logType);
	}

	public String[] getExtendedLogTypes()
	{
		return LogExtensionUtil.getAddedLogExtensionTypes();
	}

	public boolean openLogExtensionViewer()
	{
		// The returned flag comes from LogExtensionUtil unchanged.
		return LogExtensionUtil.openCurrentVSLogViewer();
	}
}
