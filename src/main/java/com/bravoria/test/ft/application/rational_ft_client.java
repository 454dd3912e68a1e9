/*
 * Starts a separate Java process for a test session, links to it through a uniquely named
 * mailslot, and forwards IDE requests to it as remote calls. The constructor checks and records
 * the install directory; initSession then starts the process, waits for its mailslot to appear and
 * opens a QueuedMessageClient on it. Later calls name the implementation class, a remote method
 * name, a signature string and an argument array, and terminateSession ends the session. Mailslot
 * ids come from a counter kept in SpyValue.pool and changed only between SpyMemory.lockEx and
 * unlockEx. The static TSEARunScript runs one script without a session: it works out from files on
 * disk whether the script is Java or VB.NET, runs a playback process and checks its exit code.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.sys.Mailslot;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.QueuedMessageClient;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StringUtilities;

import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;

public class rational_ft_client implements Irational_ft {
	/**
	 * Key of the shared counter in SpyValue.pool that holds the last mailslot id handed out;
	 * getNextMailslotName reads and advances it to build names such as "ftc1", "ftc2".
	 */
	private static final String LASTRATIONALFTCLIENTMAILSLOTID_KEY= "LastRationalFtClientMailslotId";

	private static FtDebug debug= new FtDebug("rational_ft_client");

	/**
	 * A non-null value marks the instance as initialized. initSession sets it only after the
	 * process is up, terminateSession clears it, and isInited tests it before most remote calls.
	 */
	String dataStore= null;
	String mailslotName= null;
	String ideMailslotName= null;
	String ideType= null;
	String language= null;
	String classpath= null;
	String installDir= null;

	/**
	 * Set by startRational_ft; waitForMailslotExistence reads its exitCode and liveness to stop
	 * waiting early when the child process has died.
	 */
	OSProcessInformation procInfo= null;
	/**
	 * Null until initSession has seen the mailslot. Methods that skip isInited use it directly, so
	 * they need a finished initSession first.
	 */
	QueuedMessageClient queuedMessageClient= null;
	
	/**
	 * Set only while runScript's remote call is in progress; volatile so that kill, which may run
	 * on another thread, sees the current value.
	 */
	private volatile boolean scriptRunning;
	/**
	 * Class name passed as the target of every remote call, here and in kill.
	 */
	private final String FT_CLASSNAME;
	
	/**
	 * Script kinds returned by findScriptType; TSEARunScript chooses a command line from them.
	 */
	private static final int UNKNOWN_TYPE= 0;
	private static final int JAVA_TYPE= 1;
	private static final int VBNET_TYPE= 2;

	/**
	 * Implementation class shared by all instances; the first constructor to run loads it by name
	 * and later ones reuse it.
	 */
	static Class implClass;

	static {
		// Seeds the mailslot counter when the class loads. The check-and-put runs between lockEx
		// and unlockEx, and the finally releases the lock even if the pool access throws.
		SpyMemory.lockEx("rational_ft_client.initLastMailSlotId");
		try {
			initLastMailSlotId();
		} finally {
			SpyMemory.unlockEx();
		}
	}
	
	/**
	 * Only resolves the implementation class; install directory, classpath and IDE fields stay
	 * null.
	 */
	private rational_ft_client() {
		Class cls;

		cls = implClass;
		if (cls == null) {
			try {
				cls = Class.forName("com.bravoria.test.ft.application.rational_ft_impl");
			} catch (ClassNotFoundException e){ 
				// ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError to
				// keep the constructor free of a throws clause.
				throw new NoClassDefFoundError(e.getMessage());
			}
			implClass = cls;
		}
			
		FT_CLASSNAME = cls.getName();
	}
	
	/**
	 * Resolves the implementation class in the same way as the private constructor, then validates
	 * and records the settings used later by createCmdLine.
	 */
	public rational_ft_client(String installDir, String classpath, String ideMailslotName, String ideType) {
		Class cls;

		cls = implClass;
		if (cls == null) {
			try {
				cls = Class.forName("com.bravoria.test.ft.application.rational_ft_impl");
			} catch (ClassNotFoundException e){ 
				throw new NoClassDefFoundError(e.getMessage());
			}
			implClass = cls;
		}
			
		FT_CLASSNAME = cls.getName();

		// Runs before any field is assigned, so a null, empty or missing directory throws and the
		// object is never built; on success it also sets the install directory in
		// FtInstallOptions.
		setInstallDir(installDir);

		if (FtDebug.DEBUG) {
			// Each null is shown as the text "null" so the debug line always names all four
			// values.
			String idir= ((installDir != null) ? installDir : "null");
			String cpath= ((classpath != null) ? classpath : "null");
			String mslot= ((ideMailslotName != null) ? ideMailslotName : "null");
			String idetype= ((ideType != null) ? ideType : "null");
			debug.verbose("rational_ft_client constructed with installDir: " + idir + "\n classpath: " + cpath + "\n ideMailslotName=" + mslot + "\n ideType=" + idetype);
		}
	
		this.installDir= installDir;
		this.classpath= classpath;
		this.ideMailslotName= ideMailslotName;
		this.ideType= ideType;
	}
	
	/**
	 * False before initSession has created the client. After that it reports whatever the client
	 * says; terminateSession does not null the client.
	 */
	public boolean isValid() {
	    if (queuedMessageClient == null) {
	        return false;
	    }
		return queuedMessageClient.isValid();
	}
	
	/**
	 * Rejects null or "" first, then asks File.exists, which accepts a file as well as a
	 * directory; both failures throw RationalTestException.
	 */
	private void setInstallDir(String installDir) {
		if ( (installDir == null) || (installDir.length() == 0) ) {
			String msg= Message.fmtInternalError("The install directory specified is null or an empty string.");
			throw new RationalTestException(msg);
		}
		if ((new File(installDir)).exists()) {
			FtInstallOptions.setInstallDir(installDir);
		} else {
			String msg= Message.fmtInternalError("The install directory [{0}] can not be found.", installDir);
			throw new RationalTestException(msg);
		}
	}

	public String getDatastore() {
		return dataStore;
	}

	/**
	 * Order matters: reserve a mailslot name, start the process, wait for its mailslot, connect,
	 * and only then mark the instance as in use.
	 */
	public void initSession(String dataStore) {	
		if (FtDebug.DEBUG) debug.verbose("initSession dataStore= " + dataStore);
		
		// Only dataStore is tested, so a second initSession on a live session throws, while an
		// instance cleared by terminateSession passes this check.
		if (this.dataStore != null) {
			String msg= Message.fmtInternalError("This instance of rational_ft_client is in use.  You must create a new instance of rational_ft_client.");
			throw new RationalTestException(msg);
		}

		// A running TestContext must exist beforehand; without it the session would have no
		// context to attach to, so the call fails before any process starts.
		if (TestContext.getRunningTestContext() == null) {
			String msg= Message.fmtInternalError("A TestContext must be created before initing rational_ft_client.");
			throw new RationalTestException(msg);
		}
		
		// A fresh name for each session, e.g. "ftc3" when the shared counter held 2.
		mailslotName= getNextMailslotName();

		// The command line is kept so that a failure while waiting can be logged with the exact
		// command that was run.
		String cmdLine= startRational_ft(mailslotName, dataStore, ideMailslotName, ideType, language);
		try {
			waitForMailslotExistence(mailslotName);
		} catch (RuntimeException e) {
			debug.error("rational_ft_client.initSession() caught [" + e + "] for command line= " + cmdLine);
			throw e;
		}
		// The client is opened only after the mailslot exists, so it never connects to a slot the
		// child has not created yet.
		queuedMessageClient= new QueuedMessageClient(mailslotName);
		// dataStore is set last, so a failed start leaves the instance free for another try.
		this.dataStore= dataStore;
	}
	
	/**
	 * Throws when the instance was never initialized. Otherwise it asks the child to wind down and
	 * clears the session fields.
	 */
	public void terminateSession() {
		if (FtDebug.DEBUG) debug.verbose("terminateSession");

		if (dataStore == null) {
			String msg= Message.fmtInternalError("terminateSession called on rational_ft_client when never inited.");
			throw new RationalTestException(msg);
		}

		// The child is contacted only through a valid client: prepareToTerminate goes out with
		// invoke, then terminateSession with asyncInvoke, whose result is not used.
		if (queuedMessageClient != null && queuedMessageClient.isValid()) {
			prepareToTerminate();
			queuedMessageClient.asyncInvoke(FT_CLASSNAME, "terminateSession", "()V", null);
		}
		// Cleared even when the client was invalid, so isInited fails afterwards;
		// queuedMessageClient and procInfo keep their old values.
		dataStore= null;
		mailslotName= null;
	}

	/**
	 * Any exception, including a NullPointerException when no client exists yet, is logged with
	 * its stack trace and not thrown, so terminateSession always goes on to clear its fields.
	 */
	public void prepareToTerminate() {
		if (FtDebug.DEBUG) debug.verbose("prepareToTerminate");

		try {
			queuedMessageClient.invoke(FT_CLASSNAME, "prepareToTerminate", "()V", null);
		} catch (Exception e) {
			debug.stackTrace("Error in prepareToTerminate", e, 0);
		}
	}
	
	public void runScript(String scriptName, Object[] args, int iterationCount) {
		if (FtDebug.DEBUG) debug.verbose("runScript scriptName=" + scriptName);
		// isInited throws when the session is not initialized; its boolean result is not needed.
		isInited();

		try {
		    // Marks the script as running so kill(reason) acts; the finally resets it even if the
		    // remote call throws, so a later kill does nothing.
		    scriptRunning= true;
		    // Arguments are positional and must match the signature string: "L.String;" for each
		    // String, "[L.Object;" for an Object array, "I" for a boxed int, "Z" for a boxed
		    // boolean.
		    Object[] runScriptArgs= {
		            scriptName,
		            args,
		            new Integer(iterationCount)};
			queuedMessageClient.invoke(FT_CLASSNAME, "runScript", "(L.String;[L.Object;I)", runScriptArgs);
		} finally {
		    scriptRunning= false;
		}
	}
	
	/**
	 * Six positional arguments; isNotModel is boxed as a Boolean to match the trailing Z in the
	 * signature.
	 */
	public void createEmptyScript(String scriptName, String sharedMapName, String sharedDatapoolName, String helperSuperclass, String language, boolean isNotModel) {
		if (FtDebug.DEBUG) debug.verbose("createEmptyScript scriptName=" + scriptName + " sharedMapName=" + sharedMapName + " sharedDatapoolName=" + sharedDatapoolName + " language=" + language);
		isInited();
		Object[] args= {	
			scriptName,
			sharedMapName, 
			sharedDatapoolName, 
			helperSuperclass, 
			language, 
			new Boolean(isNotModel)};
		queuedMessageClient.invoke(FT_CLASSNAME, "createEmptyScript", "(L.String;L.String;L.String;L.String;L.String;Z)", args);
	}

	/**
	 * Sends the same six arguments as createEmptyScript, under a different remote method name.
	 */
	public void recordNewScript(String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language, boolean isNotModel) {
		if (FtDebug.DEBUG) debug.verbose("recordNewScript scriptName=" + scriptName + " sharedMapName=" + sharedMap + " sharedDatapoolName=" + sharedDatapool + " language=" + language);
		isInited();
		Object[] args= {
			scriptName,
			sharedMap, 
			sharedDatapool, 
			helperSuperclass, 
			language, 
			new Boolean(isNotModel)};
		queuedMessageClient.invoke(FT_CLASSNAME, "recordNewScript", "(L.String;L.String;L.String;L.String;L.String;Z)", args);
	}

	/**
	 * Sends eleven positional arguments in the order listed; keywordSteps travels as an array in
	 * the tenth slot and isNotModel is boxed last.
	 */
	public void recordNewKeywordScript (String keyword, String datastore, String rmtDatastore, 
										String kwFileName, String scriptName, String sharedMap, 
											String sharedDatapool, String helperSuperclass, String language, 
												String[] keywordSteps, boolean isNotModel) {
		if (FtDebug.DEBUG) debug.verbose (	"recordNewKeywordScript keyword=" + keyword
										+ " datastore=" + datastore
										+ " RMT Datastore=" + rmtDatastore
										+ " Keyword File=" + kwFileName
										+ " scriptName=" + scriptName 
										+ " sharedMapName=" + sharedMap 
										+ " sharedDatapoolName=" + sharedDatapool 
										+ " language=" + language);

		isInited();
		Object[] args= {	keyword, 
						datastore, 
						rmtDatastore, 
						kwFileName, 
						scriptName, 
						sharedMap, 
						sharedDatapool, 
						helperSuperclass, 
						language, 
						keywordSteps, 
						new Boolean(isNotModel)};

		queuedMessageClient.invoke (FT_CLASSNAME, "recordNewKeywordScript", 
									"(L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;Z)", 
									args);
	}

	/**
	 * Same arguments and order as recordNewKeywordScript, sent to the empty-script remote method.
	 */
	public void recordNewKeywordEmptyScript (String keyword, String datastore, String rmtDatastore, 
										String kwFileName, String scriptName, String sharedMap, 
											String sharedDatapool, String helperSuperclass, String language, 
												String[] keywordSteps, boolean isNotModel) {
		if (FtDebug.DEBUG) debug.verbose (	"recordNewKeywordEmptyScript keyword=" + keyword
										+ " datastore=" + datastore
										+ " RMT Datastore=" + rmtDatastore
										+ " Keyword File=" + kwFileName
										+ " scriptName=" + scriptName 
										+ " sharedMapName=" + sharedMap 
										+ " sharedDatapoolName=" + sharedDatapool 
										+ " language=" + language);

		isInited();
		Object[] args= {	keyword, 
							datastore, 
							rmtDatastore, 
							kwFileName, 
							scriptName, 
							sharedMap, 
							sharedDatapool, 
							helperSuperclass, 
							language, 
							keywordSteps, 
							new Boolean(isNotModel)};

		queuedMessageClient.invoke (FT_CLASSNAME, "recordNewKeywordEmptyScript", 
									"(L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;L.String;Z)", 
									args);
	}

	/**
	 * Overloads share the remote name "recordScript" and differ by signature string:
	 * "(L.String;I)" here, "(L.String;L.String;IZ)" below.
	 */
	public void recordScript(String scriptName, int insertBefore) {
		if (FtDebug.DEBUG) debug.verbose("recordScript scriptName=" + scriptName + " insertBefore=" +Integer.toString(insertBefore));
		isInited();
		Object[] args= {
			scriptName, 
			new Integer(insertBefore)};
		queuedMessageClient.invoke(FT_CLASSNAME, "recordScript", "(L.String;I)", args);
	}
	public void recordScript(String scriptName, String keywordFile, int insertBefore, boolean isNotModel) {
		if (FtDebug.DEBUG) debug.verbose("recordScript scriptName=" + scriptName + " insertBefore=" +Integer.toString(insertBefore));
		isInited();
		Object[] args= {
			scriptName, 
			keywordFile, 
			new Integer(insertBefore), 
			new Boolean(isNotModel)};
		queuedMessageClient.invoke(FT_CLASSNAME, "recordScript", "(L.String;L.String;IZ)", args);
	}
	
	/**
	 * The reply is turned into a boolean by parsing its text: Boolean(String) is true only for
	 * "true" in any case, so any other reply, and a null reply, give false.
	 */
	public boolean captureImageAndWriteJ(String fname, int x, int y, int wid, int ht) {
		if (FtDebug.DEBUG) debug.verbose("###rational_ft_client : captureImageAndWriteJ FName=" + fname);
		isInited();
		Object[] args= {
			fname, 
			new Integer(x), 
			new Integer(y), 
			new Integer(wid), 
			new Integer(ht)};		
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "captureImageAndWriteJ", "(L.String;IIII)", args);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;		
	}

	/**
	 * Same reply handling as captureImageAndWriteJ: null or any text other than "true" gives
	 * false.
	 */
	public boolean compareImagesJ(String baseFName, String actFName, boolean isTranslateReq) {
		if (FtDebug.DEBUG) debug.verbose("###rational_ft_client : compareImagesJ Files are "+ baseFName + " , " + actFName);
		isInited();
		Object[] args= {
			baseFName, 
			actFName, 
			new Boolean(isTranslateReq)};		
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "compareImagesJ", "(L.String;L.String;Z)", args);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;		
	}
	
	/**
	 * Passes both file names; the reply is read as a boolean in the same way as the other image
	 * methods.
	 */
	public boolean recognizeTextJ(String imageFName, String ocrFName) {
		if (FtDebug.DEBUG) debug.verbose("###rational_ft_client : recognizeTextJ Files are "+ imageFName + " , " + ocrFName);
		isInited();
		Object[] args= {imageFName, ocrFName};		
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "recognizeTextJ", "(L.String;L.String)", args);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;		
	}
	/**
	 * Description: create a verification point in the specified script
	 * input - String scriptName - the unqualified name of the script
	 * input -  int startLine - line number to insert command into
	 * returns the String array returned by the remote call, or null
	  */
	public String[] createVP(String scriptName, int startLine, boolean isNotModel) {	
		// Requires an initialized session; the line number travels boxed as an Integer.
		if (FtDebug.DEBUG) debug.verbose("createVP scriptName=" + scriptName);
		isInited();
		Object[] args= {
			scriptName, 
			new Integer(startLine), 
			new Boolean(isNotModel)};
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "createVP", "(L.String;IZ)", args);
		// A non-null reply is cast to String[], so a reply of any other type throws
		// ClassCastException.
		return (rtnVal != null) ? (String[]) rtnVal : null;		
	}
	/**
	 * Description: create a test object in the specified script
	 * input - String scriptName - the unqualified name of the script
	 * input -  int startLine - line number to insert command into
	 * returns the String returned by the remote call, or null
	 */	
	public String createTestObject(String scriptName, int startLine, boolean isNotModel) {	
		if (FtDebug.DEBUG) debug.verbose("createTestObject scriptName=" + scriptName);
		isInited();
		Object[] args= {
			scriptName, 
			new Integer(startLine), 
			new Boolean(isNotModel)};
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "createTestObject", "(L.String;IZ)", args);
		// A non-null reply of any type is returned as its toString text.
		return (rtnVal != null) ? (new String(rtnVal.toString())) : null;		
	}
	
	/**
	 * Description: insert datapool driven commands in the specified script
	 * input - String scriptName - the unqualified name of the script
	 * input -  int insertBefore - line number to insert commands before
	  */
	public void insertDatapoolDrivenCommands (String scriptName, int insertBefore, boolean isNotModel) {
		if (FtDebug.DEBUG) debug.verbose("datapoolDriver scriptName=" + scriptName);
		// Requires an initialized session; insertBefore and isNotModel are boxed to match "IZ".
		isInited();
		Object[] args= {
			scriptName, 
			new Integer(insertBefore), 
			new Boolean(isNotModel)};
		queuedMessageClient.invoke(FT_CLASSNAME, "insertDatapoolDrivenCommands", "(L.String;IZ)", args);
	}
	
	/**
	 * Requires an initialized session and sends only the script name.
	 */
	public void recreateHelper(String scriptName) {
		if (FtDebug.DEBUG) debug.verbose("recreateHelper scriptName=" + scriptName);
		isInited();
		Object[] args= {
			scriptName 
			};
		queuedMessageClient.invoke(FT_CLASSNAME, "recreateHelper", "(L.String;)", args);
	}
	
	/**
	 * Requires an initialized session; the name and language go out as two positional Strings.
	 */
	public void createHelperSuperclass(String superclassName, String language) {
		if (FtDebug.DEBUG) debug.verbose("createHelperSuperclass superclassName=" + superclassName + " language=" + language);
		isInited();
		Object[] args= {
			superclassName, 
			language};
		queuedMessageClient.invoke(FT_CLASSNAME, "createHelperSuperclass", "(L.String;L.String;)", args);
	}
	
	/**
	 * Same shape as createHelperSuperclass but sent to a different remote method.
	 */
	public void createUtilityClass(String utilityClassName, String language) {
		if (FtDebug.DEBUG) debug.verbose("utilityClassName=" + utilityClassName + " language=" + language);
		isInited();
		Object[] args= {
			utilityClassName, 
			language};
		queuedMessageClient.invoke(FT_CLASSNAME, "createUtilityClass", "(L.String;L.String;)", args);
	}

	/**
	 * Overloads share the remote name "compileScript" and differ only in whether a language String
	 * follows the script name.
	 */
	public void compileScript(String scriptName) {
		if (FtDebug.DEBUG) debug.verbose("compileScript scriptName=" + scriptName);
		isInited();
			Object[] args= {
			scriptName
		};
		queuedMessageClient.invoke(FT_CLASSNAME, "compileScript", "(L.String;)", args);
	}

	public void compileScript(String scriptName, String language) {
		if (FtDebug.DEBUG) debug.verbose("compileScript scriptName=" + scriptName);
		isInited();
			Object[] args= {
			scriptName,
			language
		};
		queuedMessageClient.invoke(FT_CLASSNAME, "compileScript", "(L.String;L.String;)", args);
	}
	/**
	 * Requires an initialized session; source map file first, then the new map name.
	 */
	public void createMap(String fromMapFile, String mapName) {
		if (FtDebug.DEBUG) debug.verbose("createMap fromMapFile=" + fromMapFile + " mapName=" + mapName);
		isInited();
		Object[] args= {
			fromMapFile,
			mapName };
		queuedMessageClient.invoke(FT_CLASSNAME, "createMap", "(L.String;L.String;)", args);
	}
	
	/**
	 * One-argument form; the three-argument overload below also sends a map id and a script name.
	 */
	public void displayFile(String filename) {
		if (FtDebug.DEBUG) debug.verbose("displayFile filename=" + filename);
		isInited();
		Object[] args= {
			filename};
		queuedMessageClient.invoke(FT_CLASSNAME, "displayFile", "(L.String;)", args);
	}

	public void displayFile(String filename, String mapId, String script) {
		if (FtDebug.DEBUG) debug.verbose("displayFile filename=" + filename + " mapId=" + mapId + " scriptName=" + script);
		isInited();
		Object[] args= {
			filename,
			mapId,
			script};
		queuedMessageClient.invoke(FT_CLASSNAME, "displayFile", "(L.String;L.String;L.String;)", args);
	}

	/**
	 * Three editFile overloads map to the same remote name; the signature strings tell them apart,
	 * including the String-array form.
	 */
	public void editFile(String filename) {
		if (FtDebug.DEBUG) debug.verbose("editFile filename=" + filename);
		isInited();
		Object[] args= {
			filename};
		queuedMessageClient.invoke(FT_CLASSNAME, "editFile", "(L.String;)", args);
	}

	public void editFile(String filename, String mapId, String script) {
		if (FtDebug.DEBUG) debug.verbose("editFile filename=" + filename + " mapId=" + mapId + " scriptName=" + script);
		isInited();
		Object[] args= {
			filename,
			mapId,
			script};
		queuedMessageClient.invoke(FT_CLASSNAME, "editFile", "(L.String;L.String;L.String;)", args);
	}

	/**
	 * The file names go as one array argument, matching "[L.String;" at the front of the
	 * signature.
	 */
	public void editFile(String[] filename, String mapId, String script) {
		if (FtDebug.DEBUG) debug.verbose("editFile filename=" + filename + " mapId=" + mapId + " script=" + script);
		isInited();
		Object[] args= {
			filename,
			mapId,
			script};
		queuedMessageClient.invoke(FT_CLASSNAME, "editFile", "([L.String;L.String;L.String;)", args);
	}

	/**
	 * Requires an initialized session; the array and a boxed flag form the two arguments.
	 */
	public void closeDisplays(String[] filenames, boolean promptForSave) {
		if (FtDebug.DEBUG) debug.verbose("closeDisplays filenames=" + filenames + " promptForSave=" + promptForSave);
		isInited();
		Object[] args= {
				filenames,
				new Boolean(promptForSave)};
		queuedMessageClient.invoke(FT_CLASSNAME, "closeDisplays", "([L.String;Z)", args);
	}
	
	/**
	 * Requires an initialized session and sends the array as its single argument.
	 */
	public void saveDisplays(String[] filenames) {
		if (FtDebug.DEBUG) debug.verbose("saveDisplays filenames=" + filenames);
		isInited();
		Object[] args= {
				filenames};
			queuedMessageClient.invoke(FT_CLASSNAME, "saveDisplays", "([L.String;)", args);		
	}
		
	/**
	 * Does not call isInited, and it sends through asyncInvoke without reading a result.
	 */
	public void editObjectLibrary(boolean returnImmediately) {
		if (FtDebug.DEBUG) debug.verbose("editObjectLibrary returnImmediately=" + returnImmediately);

		Object[] args= {
			new Boolean(returnImmediately)};
		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "editObjectLibrary", "(Z)", args);
	}

	/**
	 * No isInited check. A null reply, or text other than "true", gives false.
	 */
	public boolean isObjectLibraryOpen() {
		if (FtDebug.DEBUG) debug.verbose("isObjectLibraryOpen");

		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "isObjectLibraryOpen", "()Z", null);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;		
	}

	/**
	 * Sends through asyncInvoke with no arguments and no result.
	 */
	public void activateObjectLibrary() {
		if (FtDebug.DEBUG) debug.verbose("activateObjectLibrary");

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "activateObjectLibrary", "()V", null);
	}

	/**
	 * Sends through invoke rather than asyncInvoke; no arguments and the reply is not used.
	 */
	public void closeObjectLibrary() {
		if (FtDebug.DEBUG) debug.verbose("closeObjectLibrary");

		queuedMessageClient.invoke(FT_CLASSNAME, "closeObjectLibrary", "()V", null);
	}

	/**
	 * No isInited check; enablerArg and the boxed flag go through asyncInvoke and no result is
	 * read.
	 */
	public void enableEnvironment(String enablerArg, boolean returnImmediately) {
	    if (FtDebug.DEBUG) debug.verbose("enableEnvironment enablerArg=" + enablerArg
		                + " returnImmediately=" + returnImmediately);
	    
	    Object[] args= {
		           enablerArg, new Boolean(returnImmediately)};
	    
	    queuedMessageClient.asyncInvoke(FT_CLASSNAME, "enableEnvironment", "(L.String;Z)", args);
	}

	/**
	 * Same reply conversion as isObjectLibraryOpen.
	 */
	public boolean isEnablerOpen () {
	    if (FtDebug.DEBUG) debug.verbose("isEnablerOpen");
	    
	    Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "isEnablerOpen", "()Z", null);
	    if(rtnVal != null)
	        return (new Boolean(rtnVal.toString())).booleanValue();
	    else
	        return false;
	}

	/**
	 * Sends through asyncInvoke with no arguments.
	 */
	public void activateEnabler() {
	    if (FtDebug.DEBUG) debug.verbose("activateEnabler");
	    
	    queuedMessageClient.asyncInvoke(FT_CLASSNAME, "activateEnabler", "()V", null);
	}

	/**
	 * Sends through invoke; the reply is not used.
	 */
	public void closeEnabler() {
	    if (FtDebug.DEBUG) debug.verbose("closeEnabler");

	    queuedMessageClient.invoke(FT_CLASSNAME, "closeEnabler", "()V", null);
	}
		
	/**
	 * No isInited check; arguments go through asyncInvoke and no result is read.
	 */
	public void editApplications(String initialApp, boolean returnImmediately) {
		if (FtDebug.DEBUG) debug.verbose("editApplications initialApp=" + initialApp 
		   				+ " returnImmediately=" + returnImmediately);

		Object[] args= {
			initialApp,
			new Boolean(returnImmediately)};
		
		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "editApplications", "(L.String;Z)", args);		
	}

	/**
	 * Same reply conversion as the other "is...Open" queries.
	 */
	public boolean isAppConfigToolOpen () {
	    if (FtDebug.DEBUG) debug.verbose("isAppConfigToolOpen");
	    
	    Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "isAppConfigToolOpen", "()Z", null);
	    if(rtnVal != null)
	        return (new Boolean(rtnVal.toString())).booleanValue();
	    else
	        return false;
	}
	
	/**
	 * Sends through asyncInvoke with no arguments.
	 */
	public void activateAppConfigTool() {
	    if (FtDebug.DEBUG) debug.verbose("activateAppConfigTool");
	    
	    queuedMessageClient.asyncInvoke(FT_CLASSNAME, "activateAppConfigTool", "()V", null);
	}

	/**
	 * Sends through invoke; the reply is not used.
	 */
	public void closeAppConfigTool() {
	    if (FtDebug.DEBUG) debug.verbose("closeAppConfigTool");
	    
	    queuedMessageClient.invoke(FT_CLASSNAME, "closeAppConfigTool", "()V", null);
	}
		
	/**
	 * Unlike the other methods taking returnImmediately, this one sends through invoke rather than
	 * asyncInvoke.
	 */
	public void runTestObjectInspectorTool(boolean returnImmediately) {
		if (FtDebug.DEBUG) debug.verbose("runTestObjectInspectorTool");

		Object[] args= {new Boolean(returnImmediately)};

		queuedMessageClient.invoke(FT_CLASSNAME, "runTestObjectInspectorTool", "(Z)V", args);		
	}

	/**
	 * Requires an initialized session; baseline, actual and expected go in that order.
	 */
	public void compareVP(String baseline, String actual, String expected) {
		if (FtDebug.DEBUG) debug.verbose("compareVP baseline=" + baseline + " actual=" + actual + " expected=" + expected);
		isInited();
		Object[] args= {
			baseline, 
			actual, 
			expected};
		queuedMessageClient.invoke(FT_CLASSNAME, "compareVP", "(L.String;L.String;L.String;)", args);
	}

	/**
	 * Requires an initialized session and sends only the log file name.
	 */
	public void openLog(String logFileName) {
		if (FtDebug.DEBUG) debug.verbose("openlog log=" + logFileName);
		isInited();
			Object[] args= {
				logFileName};
		queuedMessageClient.invoke(FT_CLASSNAME, "openLog", "(L.String;)", args);
	}

	/**
	 * Requires an initialized session; four positional Strings, starting with the map name.
	 */
	public void mergeMap(String mapName, String fromMap, String toMap, String originalMap) {
		if (FtDebug.DEBUG) debug.verbose("mergeMap from=" + fromMap + " to=" + toMap + " original=" + originalMap);
		isInited();
		Object[] args= {
			mapName,
			fromMap, 
			toMap, 
			originalMap};
		queuedMessageClient.invoke(FT_CLASSNAME, "mergeMap", "(L.String;L.String;L.String;L.String;)", args);
	}

	public void combineMaps(String targetMapName, String[] source, boolean updateScriptDefs) {
		// The source array is logged through image so its elements appear, not the array's
		// identity.
		if (FtDebug.DEBUG) debug.verbose("combineMaps target=" + targetMapName + " source=" + image(source) + " update=" + updateScriptDefs);
		isInited();
		Object[] args= {
			targetMapName, 
			source, 
			(updateScriptDefs ? Boolean.TRUE : Boolean.FALSE)};
		queuedMessageClient.invoke(FT_CLASSNAME, "combineMaps", "(L.String;[L.String;Z)", args);
	}

	/**
	 * Joins the items with commas inside brackets: {"a","b"} gives "[a,b]", a null or empty array
	 * gives "[]", and a null element shows as "null".
	 */
	private String image(String[] items) {
		String result= "[";
		int len= (items != null ? items.length : 0);

		for (int i= 0; i < len; i++) {
			if (i != 0) {
				result += ",";
			}
			result += items[i];
		}

		result += "]";
		return result;
	}

	/**
	 * Uses a fixed shutdown message as the reason.
	 */
	public void kill() {
		String msg= Message.fmtInternalError("User requested shutdown");
		kill(msg);
	}
	
	public void kill(String reason) {
	    // Does nothing unless runScript is inside its remote call, so a kill outside a run is
	    // silently ignored.
	    if ( ! scriptRunning) {
	        return;
	    }
	    
		// Goes through the TestContext found under this session's mailslot name rather than
		// through queuedMessageClient.
		TestContext.Reference tcRef= TestContext.findTestContext(mailslotName);
		Transaction.begin();
		try {
			Object[] args= {
			     reason};
			tcRef.invoke(FT_CLASSNAME, "kill", "(L.String;)", args);
		} finally {
		    // End runs in finally so that Transaction.begin and end stay paired even when the
		    // remote kill throws.
		    Transaction.end();
		}
	}
	
	public void highlight(String script, String testObject, boolean activateIdeWhenComplete) {
		if (FtDebug.DEBUG) debug.verbose("highlight=(" + script + ", " + testObject + ", " + activateIdeWhenComplete + ")");
		isInited();
		// On Windows the foreground lock timeout is set to 0 before the remote highlight;
		// elsewhere the call goes straight out.
		if (OperatingSystem.isWindows()) {
			OperatingSystem.setForegroundLockTimeout(0);
		}
		Object[] args= {script, testObject, new Boolean(activateIdeWhenComplete)};
		queuedMessageClient.invoke(FT_CLASSNAME, "highlight", "(L.String;L.String;Z)", args);
	}	

	public void highlightPreferences(Color borderColor, int borderWidth, int flashInterval, int displayTime) {
		if (FtDebug.DEBUG) debug.verbose("highlightPrefs=(" + borderColor + ", " + borderWidth + ", " + flashInterval + ", " + displayTime + ")");
		isInited();
		// The Color object goes as it is, followed by three boxed ints matching "III".
		Object[] args= {borderColor, new Integer(borderWidth), new Integer(flashInterval), new Integer(displayTime)};
		queuedMessageClient.invoke(FT_CLASSNAME, "highlightPreferences", "(L.Color;III)", args);
	}	

	/**
	 * No isInited check; sent through asyncInvoke with no result.
	 */
	public void fontChange() {
		if (FtDebug.DEBUG) debug.verbose("fontChange");
		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "fontChange", "()V", null);
	}	

	/**
	 * No isInited check. The reply text is parsed as an Integer, so a null reply gives a
	 * NullPointerException and non-numeric text a NumberFormatException.
	 */
	public int getDefaultEnvironmentsCount () {
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "getDefaultEnvironmentsCount", "()I", null);
		return (new Integer(rtnVal.toString())).intValue();
	}

	/**
	 * A non-null reply is returned as its toString text.
	 */
	public String enableNextDefaultEnvironment () {
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "enableNextDefaultEnvironment", "()", null); 
		return (rtnVal != null) ? (new String(rtnVal.toString())) : null;
	}

	/**
	 * Sends through asyncInvoke with no arguments and no result.
	 */
	public void enableDefaultJRE() {
		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "enableDefaultJRE", "()V", null);
	}
	
	/**
	 * No isInited check; the two arrays and the destination go in that order and the reply is read
	 * as a boolean.
	 */
	public boolean exportFiles(String[] datastores, String[] exportFileNames, String destination) {
		Object[] args= {
				datastores,
				exportFileNames,
			destination};
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "exportFiles", "([L.String;[L.String;L.String;)Z", args);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;
	}

	/**
	 * Same reply handling as exportFiles; the array of overwritable files is the last argument.
	 */
	public boolean importFiles(String importFileName, String destination, String[] overwriteableFiles) {
		Object[] args= {
				importFileName,
				destination,
			overwriteableFiles};
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "importFiles", "(L.String;L.String;[L.String;)Z", args);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;
	}
	
	/**
	 * The reply is read as a boolean; null or any text other than "true" gives false.
	 */
	public boolean validateDataTransferFile(String importFileName) {
		Object[] args= { importFileName };
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "validateDataTransferFile", "(L.String;)Z", args);
		if(rtnVal != null)
			return (new Boolean(rtnVal.toString())).booleanValue();
		else
			return false;
	}

	/**
	 * A non-null reply is cast to String[], so a reply of another type throws ClassCastException.
	 */
	public String[] getMatchingDataTransferFiles(String datastore, String importFileName) {
		Object[] args= { datastore, importFileName };
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "getMatchingDataTransferFiles", "(L.String;L.String;)[L.String", args);
		if(rtnVal != null)
			return (String [])rtnVal;
		else
			return null;
	}
	
	/**
	 * No isInited check; four positional Strings, with the project first.
	 */
	public void openTPTPLog(String project, String scriptName, String logName, String logDirectory) {
		Object[] args= {			
				project,
				scriptName, 
				logName,
				logDirectory
		};
		queuedMessageClient.invoke(FT_CLASSNAME, "openTPTPLog","(L.String;L.String;L.String;L.String;)V", args);
		
	}
	
	/**
	 * Sends the script name and log name in that order.
	 */
	public void closeTPTPLog(String scriptName, String logName) {
		Object[] args= {			
				scriptName, 
				logName				
		};
		queuedMessageClient.invoke(FT_CLASSNAME, "closeTPTPLog","(L.String;L.String;)V", args);
	}
	
	/**
	 * The message adapter object goes as it is as the single argument.
	 */
	public void writeToTPTPLog(LogMessageAdapter message) {
		Object[] args= {message};
	    queuedMessageClient.invoke(FT_CLASSNAME, "writeToTPTPLog", "(L.LogMessage;)V", args);
	}
	
	/**
	 * No isInited check; sends the project name only.
	 */
	public void updateTPTPSupport(String project) {
		Object[] args= {project};
	    queuedMessageClient.invoke(FT_CLASSNAME, "updateTPTPSupport", "(L.String;)V", args);
	}
	
	/**
	 * The datastore, old and new script names go in that order.
	 */
	public void updateTestSuiteFile(String datastore, String oldScriptName, String newScriptName) {
		Object[] args= {datastore, oldScriptName, newScriptName};
	    queuedMessageClient.invoke(FT_CLASSNAME, "updateTestSuiteFile", "(L.String;L.String;L.String;)V", args);	    
	}
	
	/* method used to download files to the remote machine */
	public void downloadFiles(String[] files) {
		// The array goes as one argument, matching "[L.String;".
		Object[] args= {files};
	    queuedMessageClient.invoke(FT_CLASSNAME, "downloadFiles", "([L.String;)V", args);	    
	}
	
	/**
	 * No isInited check; sends the encoding name only.
	 */
	public void setCurrentScriptEncoding(String scriptEncoding) {
		Object[] args= {
				scriptEncoding};
			queuedMessageClient.invoke(FT_CLASSNAME, "setCurrentScriptEncoding", "(L.String;)V", args);		
	}
	
	/**
	 * Stores 0 only when no value exists yet, leaving an existing counter in place; the int is
	 * autoboxed to Integer.
	 */
	private static void initLastMailSlotId() {
		if (SpyValue.pool.get(LASTRATIONALFTCLIENTMAILSLOTID_KEY) == null) {
			SpyValue.pool.put(LASTRATIONALFTCLIENTMAILSLOTID_KEY, 0);
		}
	}

	/**
	 * The read, increment and write run under the SpyMemory lock, so calls that take the lock
	 * never read the same value. For example, stored 4 gives "ftc5" and stores 5.
	 */
	private String getNextMailslotName() {
		int nextId= -1;

		SpyMemory.lockEx("rational_ft_client.getNextMailslotName");
		try {
			// The pooled value must be an Integer; initLastMailSlotId puts an autoboxed int there.
			nextId= ((Integer)SpyValue.pool.get(LASTRATIONALFTCLIENTMAILSLOTID_KEY)).intValue() + 1;
			SpyValue.pool.put(LASTRATIONALFTCLIENTMAILSLOTID_KEY, nextId);
		} finally {
			SpyMemory.unlockEx();
		}
		
		return "ftc" + Integer.toString(nextId);
	}

	/**
	 * Builds and runs the child command in installDir and stores the process handle in procInfo
	 * for waitForMailslotExistence.
	 */
	private String startRational_ft(String mailslotName, String dataStore, String ideMailslotName, String ideType, String language) {
		
	
		String cmdLine= createCmdLine(mailslotName, dataStore, ideMailslotName, ideType, language);
		
		if (FtDebug.DEBUG) debug.verbose("startRational_ft cmdLine=" + cmdLine);
		
		try {
			procInfo= OperatingSystem.exec(cmdLine, installDir);
		} catch (Exception e) {
			String msg= Message.fmtInternalError("Executing rational_ft command [{0}] failed", cmdLine);
			throw new RationalTestException(msg);
		}
		// A non-empty error message from exec also counts as failure, even though no exception was
		// thrown.
		if ( (procInfo != null) && (procInfo.errorMessage != null) && (procInfo.errorMessage.length() > 0) ) {       
		    String msg= Message.fmtInternalError("Executing rational_ft command [{0}] Error message [{1}].", cmdLine, procInfo.errorMessage);
	            throw new RationalTestException(msg);
		}
		return cmdLine;
	}

	/**
	 * Assembles, in order: the quoted java executable, optional extra JVM options from the install
	 * options, locale properties, the quoted classpath, the main class, then one flag for each
	 * argument that is non-null and non-empty.
	 */
	private String createCmdLine(String mailslotName, String dataStore, String ideMailslotName, String ideType, String language) {
		StringBuffer cmdLine= new StringBuffer(getJavaCmd());
		String jvmOptions= FtInstallOptions.getOption("rational.test.ft.client.jvm_options");
		String userLanguage= null;
		String userCountry= null;
		if (jvmOptions != null) {
			cmdLine.append(" " + jvmOptions + " ");
		}

		try {
			//derive user.language and user.country from the platform NL setting
			StringTokenizer localeSetting= new StringTokenizer(Platform.getNL(), "_"); //$NON-NLS-1$
            if (localeSetting != null) {
	            if (localeSetting.hasMoreTokens()) {
	                userLanguage= localeSetting.nextToken();
	                if (localeSetting.hasMoreTokens()) {
	                    userCountry=localeSetting.nextToken();
	                }
	            }
            }


            if (userLanguage != null && ! userLanguage.equals("")) //$NON-NLS-1$
		        cmdLine.append(" -Duser.language=" + userLanguage + " ");
            if (userCountry != null && ! userCountry.equals("")) //$NON-NLS-1$
                cmdLine.append(" -Duser.country=" + userCountry + " ");
		}
		catch (Exception e) {
		    // Any error while reading the locale is printed and skipped, so the command is still
		    // built without locale properties.
		    e.printStackTrace();
		}
		
		cmdLine.append(" -classpath \"" + classpath + "\"");

		cmdLine.append(" com.bravoria.test.ft.rational_ft");
		if ( (mailslotName != null) && (mailslotName.length() > 0) ) {
			cmdLine.append(" -mailslot \"" + mailslotName + "\"");
		}
		if ( (dataStore != null) && (dataStore.length() > 0) ) {
			// Only the datastore is passed through StringUtilities.getEncodedString before being
			// quoted; the other values are quoted as they are.
			cmdLine.append(" -datastore \"" + StringUtilities.getEncodedString(dataStore, true) + "\"");
		}
		if ( (ideMailslotName != null) && (ideMailslotName.length() > 0) ) {
			cmdLine.append(" -idemailslot \"" + ideMailslotName + "\"");
		}
		// An IDE type also turns on interactive mode; without it neither flag is added.
		if ( (ideType != null) && (ideType.length() > 0) ) {
			cmdLine.append(" -idetype \"" + ideType + "\"");
			cmdLine.append(" -rt.interactive true");
		}
		if ( (language != null) && (language.length() > 0) ) {
			cmdLine.append(" -language \"" + language + "\"");
		}

		return cmdLine.toString();
	}

	/**
	 * Uses the JRE reported by OperatingSystem.getDefaultJRE when that path is an existing
	 * directory, otherwise java.home. The whole executable path is wrapped in quotes: "/opt/jre"
	 * gives "/opt/jre/bin/java" in quotes, or bin\javaw on Windows.
	 */
	private String getJavaCmd() {
		StringBuffer javaCmd= new StringBuffer("\"");
		String javaDir= OperatingSystem.getDefaultJRE();
		File file= null;
		if (javaDir != null) {
			file= new File(javaDir);
		}
		if ( (file == null) || (!file.exists()) || (!file.isDirectory()) ) {
			javaDir= System.getProperty("java.home");
		}
		javaCmd.append(javaDir);
		javaCmd.append(File.separator);
		javaCmd.append("bin");
		javaCmd.append(File.separator);
		if (OperatingSystem.isWindows()) {
			javaCmd.append("javaw\"");
		} else {
			javaCmd.append("java\"");
		}
		return javaCmd.toString();
	}
	
	/**
	 * Polls every 500 ms until the mailslot exists. Before each sleep it fails if the child
	 * reported a non-zero exit code, is no longer alive, or more than 120000 ms (two minutes) have
	 * passed.
	 */
	private void waitForMailslotExistence(String mailslotName) {
		long start= System.currentTimeMillis();

		while (Mailslot.get(mailslotName) == null) {
			if ( (procInfo != null) && (procInfo.exitCode != 0) ) {
				String msg= Message.fmtInternalError("rational_ft failed to start.");
				throw new RationalTestException(msg);
			}
			
			if (!OperatingSystem.isAlive(procInfo)) {
				String msg= Message.fmtInternalError("rational_ft failed to start - the process exited.");
				throw new RationalTestException(msg);
			}
			
			if (System.currentTimeMillis() - start > 120000L) {
				String msg= Message.fmtInternalError("time out waiting for rational_ft to start.");
				throw new RationalTestException(msg);
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before throwing, so callers further up can still see
				// the interruption.
				Thread.currentThread().interrupt();
				throw new RationalTestException(e.toString());
			}
		}
	}

	/**
	 * Throws rather than returning false, so the result is always true and callers ignore it.
	 */
	private boolean isInited() {
		if (dataStore == null) {
			String msg= Message.fmtInternalError("rational_ft_client has not been initialized.  Must call initSession() before any other method on rational_ft_client.");
			throw new RationalTestException(msg);
		}
		return true;
	}

    /**
     * Runs one script in a separate playback process and waits for it. The classpath is the
     * install-directory jar plus an optional environment classpath; constructing a client checks
     * the install directory and loads the implementation class.
     */
    public static void TSEARunScript(String datastore, String script, String host, String port, String id) {
        //
        // Put together the classpath.
        //
    	String installDir= FtInstallOptions.getInstallDir();
        String classpath= installDir + File.separator + "rational_ft.jar"; //$NON-NLS-1$
                
        String userclasspath= OperatingSystem.getenv("IBM_TM_RFT_JAVA_PB_CLASSPATH"); //$NON-NLS-1$
        if (userclasspath != null) {
        	classpath += File.pathSeparator + userclasspath;
        }

        rational_ft_client client= new rational_ft_client(installDir, classpath, null, null);

        StringBuffer datastoreName= new StringBuffer();
        
        // findScriptType fills datastoreName only for VB.NET assemblies whose base name differs
        // from the datastore directory name.
        int scriptType= client.findScriptType(datastore, script, datastoreName);
        
        if (scriptType == UNKNOWN_TYPE) {
    	    String msg= Message.fmtInternalError("Unknown script type for script [{0}].",
    	            		datastore + File.separator + script);
    		debug.warning(msg);
    		throw new RationalTestException(msg);
        }
        
        String cmdLine= null;
        
        // VB.NET scripts use the command line from RationalFtMain; Java scripts reuse
        // createCmdLine with no session arguments, plus an optional project path taken from the
        // environment.
        if (scriptType == VBNET_TYPE) {
            cmdLine= RationalFtMain.getVbNetCommandLine();
        } else {
		
	    	cmdLine= client.createCmdLine(null, null, null, null, null);
		
	        userclasspath= OperatingSystem.getenv("IBM_TM_RFT_JAVA_PROJECTPATH"); //$NON-NLS-1$
	        if (userclasspath != null) {
	        	cmdLine += " -projectpath \"" + userclasspath + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	        }
        }
        
        // Each value goes through quoteArg, which rejects embedded double quotes; project_name is
        // added only when findScriptType wrote a name.
        cmdLine= cmdLine + " -session_host " + quoteArg(host)
                         + " -session_port " + quoteArg(port)
                         + " -session_id " + quoteArg(id)
                         + " -datastore " + quoteArg(datastore)
                         + (datastoreName.length() != 0 ? (" -project_name " + quoteArg(datastoreName.toString())) : "")
                         + " -iterationcount All"
						 + " -playback " + quoteArg(script);
	
		if (FtDebug.DEBUG) {
			debug.verbose("TSEARunScript starting rational_ft:" + cmdLine);
			// Debug-only check that logs whether the datastore path exists before the process
			// starts.
			if ( (new File(datastore)).exists() ) {
				debug.verbose("  datastore directory exists"); //$NON-NLS-1$
			} else {
				debug.verbose("  datastore directory does not exist"); //$NON-NLS-1$
			}
		}

		OSProcessInformation proc= null; 
			
		try {
			proc= OperatingSystem.exec(cmdLine, installDir, true);
		} catch (Exception e) {
			// Exec failures use message keys with the command line, rather than the internal-error
			// text used elsewhere in this class.
			String msg= Message.fmt("rational_ft_client.exec_no_msg", cmdLine);
			throw new RationalTestException(msg);
		}
		if ( (proc != null) 
				&& (proc.errorMessage != null) 
				&& (proc.errorMessage.length() > 0) ) {
			String msg= Message.fmt("rational_ft_client.exec_with_msg", cmdLine, proc.errorMessage);
			throw new RationalTestException(msg);
		}

		// The exit code is checked only when wait returns true; a non-zero code throws with the
		// script name and code.
		if (proc != null && OperatingSystem.wait(proc)) {
		    if (proc.exitCode != 0) {
		        String msg= Message.fmtInternalError("Playback of script [{0}] exit code [{1}].",
		        									script, Integer.toString(proc.exitCode));
				throw new RationalTestException(msg);
		    }
		}
    }
    
    /**
     * Wraps a value in double quotes: my script becomes "my script", null becomes "null" in
     * quotes, and any value containing a double quote throws.
     */
    private static String quoteArg(String value) {
    	if (value != null && value.indexOf('"') != -1) {
    		String msg= Message.fmtInternalError("Invalid command line argument [{0}].", value);
    		throw new RationalTestException(msg);
    	}
    	return "\"" + value + "\"";
    }

    /**
     * Java when <datastore>/<script with dots as separators>.class exists, e.g. "pkg.Test" checks
     * pkg/Test.class. Otherwise it searches <datastore>/bin for a .dll assembly and returns
     * VB.NET, or UNKNOWN when either argument is null or nothing matches.
     */
    private int findScriptType(String datastore, String script, StringBuffer buffer) {
        
        if (datastore == null || script == null) {
        	return UNKNOWN_TYPE;
        }
        
        File dst= new File(datastore);
        String scriptName= script.replace('.', File.separatorChar);
        File f= new File(dst, scriptName + ".class"); //$NON-NLS-1$
        
        //
        // Has to be Java.
        //
        if (f.exists()) {
        	return JAVA_TYPE;
        }
        
        File dstBin= new File(dst, "bin"); //$NON-NLS-1$
        
        //
        // Look for an assembly.
        //
        final String[] asmSubname= new String[1];
		
		// For "pkg.Test" the suffix is ".pkg.dll"; for a script without a dot it is ".dll".
		int idx= script.lastIndexOf('.');
		if ( idx == -1 ) {
			asmSubname[0]= ".dll"; //$NON-NLS-1$
		} else {
			asmSubname[0]= "." + script.substring(0, idx) + ".dll"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
        FilenameFilter filter= 
            new FilenameFilter() {
                // Compares from the file name's first dot, ignoring case: with suffix ".pkg.dll",
                // "Proj.pkg.dll" matches; with ".dll", "Proj.dll" matches but "Proj.pkg.dll" does
                // not.
                public boolean accept(File dir, String name) {
                	int idx= name.indexOf('.');
                    if (idx == -1)
                        return false;
                    
                    if (name.substring(idx).compareToIgnoreCase(asmSubname[0]) == 0) {
                        return true;
                    }
                    
                    return false;
                }
            };
        
        // listFiles returns null when bin is not a directory or cannot be read, which is treated
        // as no match.
        File[] fs= dstBin.listFiles(filter);
        
        if (fs == null || fs.length == 0) {
        	return UNKNOWN_TYPE;
        }
        
        // Takes the first match; the name before its first dot is the assembly root. It goes into
        // the buffer only when it differs, ignoring case, from the datastore directory name.
        String dstBaseName= dst.getName();
        String asmName= fs[0].getName();
        idx= asmName.indexOf('.');
        String asmRootName= asmName.substring(0, idx);
        if (! dstBaseName.equalsIgnoreCase(asmRootName)) {
		    buffer.append(asmRootName);
        }
        
        return VBNET_TYPE;
    }

    /**
     * No isInited check; five positional Strings, with the log type first.
     */
    public void openLogExtension(String logType, String project, String scriptName,
			String logName, String logDirectory) {
    	Object[] args= {logType, project, scriptName, logName, logDirectory};
    	queuedMessageClient.invoke(FT_CLASSNAME, "openLogExtension", "(L.String;L.String;L.String;L.String;L.String;)V", args);
	}

	/**
	 * No arguments; the reply is not used.
	 */
	public void closeLogExtension() {
		queuedMessageClient.invoke(FT_CLASSNAME, "closeLogExtension", "()V", null);
	}

	/**
	 * The message adapter goes as it is as the single argument.
	 */
	public void writeToLogExtension(LogMessageAdapter message) {
    	Object[] args= {message};
	     queuedMessageClient.invoke(FT_CLASSNAME, "writeToLogExtension", "(L.LogMessage;)V", args);
	}

	/**
	 * The reply is read as a boolean; null or any text other than "true" gives false.
	 */
	public boolean isLogExtensionTypeValid(String logType) {
		Object[] args= {logType};
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "isLogExtensionTypeValid", "(L.String;)V", args);
	     if(rtnVal != null)
	            return (new Boolean(rtnVal.toString())).booleanValue();
	        else
	            return false;
	}
	
	/**
	 * A non-null reply is cast to String[].
	 */
	public String[] getExtendedLogTypes() {
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "getExtendedLogTypes", "()V", null);
		if(rtnVal != null)
			return (String []) rtnVal;
		else
			return null;
	}

	/**
	 * No arguments; the reply is converted to a boolean as in isLogExtensionTypeValid.
	 */
	public boolean openLogExtensionViewer() {
		Object rtnVal= queuedMessageClient.invoke(FT_CLASSNAME, "openLogExtensionViewer", "()V", null);
	     if(rtnVal != null)
	            return (new Boolean(rtnVal.toString())).booleanValue();
	        else
	            return false;
	}
}
