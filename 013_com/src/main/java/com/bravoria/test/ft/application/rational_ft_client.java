/*
 * Starts a separate Java process for the backend and forwards operations to it, on behalf of the
 * caller, through a named mailslot. initSession takes a mailslot name from a counter kept in the
 * shared SpyValue pool. It builds a command line, runs it, polls until the mailslot appears, and
 * then binds a QueuedMessageClient to it. While a session is open, dataStore stays non-null.
 * Script, file and display operations first call isInited, then invoke a rational_ft_impl method
 * by name and JVM descriptor with boxed arguments. The enabler, app-config and font calls skip
 * that check and need the client bound already. TSEARunScript is a separate static path that
 * launches a playback process and waits for it to end.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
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

import java.awt.Color;
import java.io.File;

public class rational_ft_client implements Irational_ft {

	/**
	 * Key in SpyValue.pool under which the last issued mailslot number is stored;
	 * getNextMailslotName reads and increments it there.
	 */
	private static final String		LASTRATIONALFTCLIENTMAILSLOTID_KEY	= "LastRationalFtClientMailslotId";

	private static final int		MUTEX_TIMEOUT				= 2000; // ms

	/**
	 * Static, so each call to the public constructor replaces the logger that every instance uses.
	 */
	private static FtDebug			debug								= null;

	/**
	 * Target class named in every remote call; the backend resolves the method from this name plus
	 * the descriptor string passed alongside.
	 */
	private final String			FT_CLASSNAME;

	/**
	 * Non-null only between a successful initSession and terminateSession; isInited, initSession
	 * and terminateSession all decide on this value.
	 */
	String							dataStore						= null;

	/**
	 * Name of the form "ftcN" from getNextMailslotName; kill also uses it to find the session's
	 * TestContext.
	 */
	String							mailslotName				= null;

	String							ideMailslotName			= null;

	String							ideType							= null;

	String							classpath						= null;

	String							installDir					= null;

	/**
	 * Handle of the launched backend process; waitForMailslotExistence reads its exit code and
	 * liveness while polling.
	 */
	OSProcessInformation	procInfo						= null;

	/**
	 * Null until initSession binds it, so the methods that skip isInited may be called only after
	 * a session has started.
	 */
	QueuedMessageClient		queuedMessageClient	= null;

	/**
	 * True only while runScript's blocking invoke is in progress; kill does nothing when it is
	 * false.
	 */
	private boolean				scriptRunning				= false;

	static {
		// The pool's check-then-put in initLastMailSlotId runs under the SpyMemory lock, the same
		// lock getNextMailslotName holds while it updates the counter.
		SpyMemory.lock();
		try {
			initLastMailSlotId();

		} finally {
			SpyMemory.unlock();
		}
	}

	/**
	 * Sets only the target class name; the static debug field and the install data are left
	 * unassigned.
	 */
	private rational_ft_client() {
		super();
		FT_CLASSNAME = rational_ft_impl.class.getName();
	}

	/**
	 * setInstallDir runs first, so a missing or absent directory throws before any field is set; a
	 * null or empty ide or type later just leaves its flag off the command line.
	 */
	public rational_ft_client(String installDir, String sSystemClasspath, String ide, String type) {
		FT_CLASSNAME = rational_ft_impl.class.getName();
		setInstallDir(installDir);
		debug = new FtDebug("rational_ft_client");
		this.installDir = installDir;
		classpath = sSystemClasspath;
		ideMailslotName = ide;
		ideType = type;
	}

	public boolean isValid() {

		// False before initSession, otherwise whatever the bound client reports about its
		// mailslot.
		if (queuedMessageClient == null)
			return false;
		else
			return queuedMessageClient.isValid();
	}

	/**
	 * Validates the install directory and registers it with the install options.
	 * 
	 * @param dir
	 *            java.lang.String
	 */
	private void setInstallDir(String dir) {
		String msg = null;

		// Null and empty are rejected; File.exists is also true for a plain file, so only a path
		// that is absent fails the next check.
		if ((dir == null) || (dir.length() == 0)) {
			msg = Message.fmt("rational_ft_client.installdir_not_specified");
			throw new RationalTestException(msg);
		}

		if (new File(dir).exists()) {
			FtInstallOptions.setInstallDir(dir);
		} else {
			msg = Message.fmt("rational_ft_client.installdir_not_found", dir);
			throw new RationalTestException(msg);
		}

	}

	public String getDatastore() {
		return dataStore;
	}

	/**
	 * Order matters: reuse and test-context checks, then a fresh mailslot name, the process
	 * launch, the wait for its mailslot, and only then are the client and dataStore set, so a
	 * failure at any step leaves no session marked open.
	 */
	public void initSession(String dsName) {
		// Data store already assigned
		if (dataStore != null) {
			throw new RationalTestException(Message.fmt("rational_ft_client.no_reuse"));
		}
		// No currently running script
		if (TestContext.getRunningTestContext() == null) {
			throw new RationalTestException(Message.fmt("rational_ft_client.no_testcontext"));
		}

		String sMessage = null;

		// Get next name available for mailslot
		mailslotName = getNextMailslotName();

		// Start rational_ft subprocess and wait for it to come alive
		// note that we want the exception to bubble up
		sMessage = startRational_ft(mailslotName, dsName, ideMailslotName, ideType);

		// Wait for the mailslot corresponding
		// to the session id to show up
		try {
			waitForMailslotExistence(mailslotName);
		} catch (RuntimeException re) {
			// The command line returned by startRational_ft is logged so a failed start can be
			// reproduced, then the same exception is rethrown.
			debug.error("rational_ft_client.initSession() caught [" + re + "] for command line= " + sMessage);
			throw re;
		}

		// Associate mailslot client
		queuedMessageClient = new QueuedMessageClient(mailslotName);

		// Set the datastore ...
		dataStore = dsName;

	}

	public void terminateSession() {
		// Check session is inited
		if (dataStore == null) {
			throw new RationalTestException(Message.fmt("rational_ft_client.terminate.not_inited"));
		}

		// When the backend's mailslot is already invalid, no messages are sent and only local
		// state is cleared.
		if (queuedMessageClient.isValid()) {
			// Tell the remote instance to prepare to terminate
			prepareToTerminate();

			// Tell session to commit sucide
			queuedMessageClient.asyncInvoke(FT_CLASSNAME, "terminateSession", "()V", null);
		}

		// Clear internal data
		dataStore = null;
		mailslotName = null;
	}

	public void prepareToTerminate() {
		try {
			// Synchronous, so the backend finishes preparing before the async terminate follows;
			// failures are only logged so termination continues.
			queuedMessageClient.invoke(FT_CLASSNAME, "prepareToTerminate", "()V", null);
		} catch (Exception e) {
			debug.stackTrace("Error in prepareToTerminate", e, 0);
		}
	}

	public void runScript(String sScriptName, Object[] arguments) {

		isInited();

		try {
			// Reset in finally, so kill stops acting even when the remote script throws.
			scriptRunning = true;
			Object[] params = { sScriptName, arguments };

			// The descriptor must match the impl method's exact signature or the backend cannot
			// resolve it.
			queuedMessageClient.invoke(FT_CLASSNAME, "runScript", "(Ljava/lang/String;[Ljava/lang/Object;)V", params);

		} finally {
			scriptRunning = false;
		}
	}

	public void createEmptyScript(String sScriptName, String script) {
		isInited();

		Object[] params = { sScriptName, script };

		queuedMessageClient.invoke(FT_CLASSNAME, "createEmptyScript", "(Ljava/lang/String;Ljava/lang/String;)V", params);
	}

	public void recordNewScript(String sScriptName, String scriptclass) {
		isInited();

		Object[] params = { sScriptName, scriptclass };

		queuedMessageClient.invoke(FT_CLASSNAME, "recordNewScript", "(Ljava/lang/String;Ljava/lang/String;)V", params);
	}

	public void recordScript(String sScriptName, int dontContinueRecording) {
		isInited();

		// Boxed as Integer to match the "I" in the descriptor.
		Object[] params = { sScriptName, new Integer(dontContinueRecording) };

		queuedMessageClient.invoke(FT_CLASSNAME, "recordScript", "(Ljava/lang/String;I)V", params);
	}

	public void recreateHelper(String testHelper) {
		isInited();

		Object[] params = { testHelper };

		queuedMessageClient.invoke(FT_CLASSNAME, "recreateHelper", "(Ljava/lang/String;)V", params);

	}

	public void compileScript(String sScriptName) {
		isInited();

		Object[] params = { sScriptName };

		queuedMessageClient.invoke(FT_CLASSNAME, "compileScript", "(Ljava/lang/String;)V", params);
	}

	public void createMap(String sClassName, String sSqmap) {
		isInited();

		Object[] params = { sClassName, sSqmap };

		queuedMessageClient.invoke(FT_CLASSNAME, "createMap", "(Ljava/lang/String;Ljava/lang/String;)V", params);
	}

	public void displayFile(String displayName) {
		isInited();

		Object[] params = { displayName };

		queuedMessageClient.invoke(FT_CLASSNAME, "displayFile", "(Ljava/lang/String;)V", params);
	}

	public void displayFile(String filename, String title, String type) {
		isInited();

		Object[] params = { filename, title, type };

		queuedMessageClient.invoke(FT_CLASSNAME, "displayFile", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
				params);
	}

	public void editFile(String displayName) {
		isInited();

		Object[] params = { displayName };

		queuedMessageClient.invoke(FT_CLASSNAME, "editFile", "(Ljava/lang/String;)V", params);
	}

	public void editFile(String filename, String title, String type) {
		isInited();

		Object[] params = { filename, title, type };

		queuedMessageClient.invoke(FT_CLASSNAME, "editFile", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
				params);
	}

	public void closeDisplays(String[] displayName, boolean save) {
		isInited();

		// Boxed as Boolean to match the "Z" in the descriptor.
		Object[] params = { displayName, new Boolean(save) };

		queuedMessageClient.invoke(FT_CLASSNAME, "closeDisplays", "([Ljava/lang/String;Z)V", params);
	}

	public void saveDisplays(String[] displayName) {
		isInited();

		Object[] params = { displayName };

		queuedMessageClient.invoke(FT_CLASSNAME, "saveDisplays", "([Ljava/lang/String;)V", params);
	}

	/**
	 * @param openstate
	 *            boolean
	 */
	public void enableEnvironment(String psdataName, boolean openstate) {
		// No isInited check; asyncInvoke returns without waiting for the backend.
		Object[] params = { psdataName, new Boolean(openstate) };

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "enableEnvironment", "(Ljava/lang/String;Z)V", params);
	}

	/**
	 * @return boolean
	 */
	public boolean isEnablerOpen() {

		// A null reply yields false; otherwise the reply's text goes through Boolean(String), so
		// "true" in any case gives true and any other text false.
		Object result = queuedMessageClient.invoke(FT_CLASSNAME, "isEnablerOpen", "()Z", null);

		if (result != null)
			return (new Boolean(result.toString()).booleanValue());
		else
			return false;
	}

	public void activateEnabler() {

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "activateEnabler", "()V", null);
	}

	public void closeEnabler() {

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "closeEnabler", "()V", null);
	}

	/**
	 * @param visible
	 *            boolean
	 */
	public void editApplications(String configName, boolean visible) {
		Object[] params = { configName, new Boolean(visible) };

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "editApplications", "(Ljava/lang/String;Z)V", params);
	}

	/**
	 * @return boolean
	 */
	public boolean isAppConfigToolOpen() {

		Object result = queuedMessageClient.invoke(FT_CLASSNAME, "isAppConfigToolOpen", "()Z", null);

		if (result != null)
			return (new Boolean(result.toString()).booleanValue());
		else
			return false;
	}

	public void activateAppConfigTool() {

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "activateAppConfigTool", "()V", null);
	}

	public void closeAppConfigTool() {

		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "closeAppConfigTool", "()V", null);
	}

	public void compareVP(String displayName, String vpCompareName, String report) {
		isInited();

		Object[] params = { displayName, vpCompareName, report };

		queuedMessageClient.invoke(FT_CLASSNAME, "compareVP", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
				params);
	}

	public void mergeMap(String sqmapName, String mergeName, String keepName, String mergeOptions) {
		isInited();

		Object[] params = { sqmapName, mergeName, keepName, mergeOptions };

		queuedMessageClient.invoke(FT_CLASSNAME, "mergeMap", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
				params);
	}

	public void kill() {
		// Uses the localized default reason text.
		String reason = Message.fmt("rational_ft.kill.reason");

		kill(reason);
	}

	public void kill(String reason) {

		// Only an active runScript can be killed; otherwise the call returns silently.
		if (!scriptRunning)
			return;

		// Sent through the TestContext reference registered under this mailslot name, wrapped in a
		// Transaction whose end runs even if the invoke throws.
		TestContext.Reference tcRef = TestContext.findTestContext(mailslotName);
		Transaction.begin();
		try {
			Object[] params = { reason };
			tcRef.invoke(FT_CLASSNAME, "kill", "(Ljava/lang/String;)V", params);
		} finally {
			Transaction.end();
		}
	}

	public void highlight(String filename, String methodName, boolean activate) {
		isInited();

		Object[] params = { filename, methodName, new Boolean(activate) };

		queuedMessageClient.invoke(FT_CLASSNAME, "highlight", "(Ljava/lang/String;Ljava/lang/String;Z)V", params);
	}

	public void highlightPreferences(Color color, int statSize, int menuSize, int breakSize) {
		isInited();

		Object[] params = { color, new Integer(statSize), new Integer(menuSize), new Integer(breakSize) };

		queuedMessageClient.invoke(FT_CLASSNAME, "highlightPreferences", "(Ljava/awt/Color;III)V", params);
	}

	public void fontChange() {
		queuedMessageClient.asyncInvoke(FT_CLASSNAME, "fontChange", "()V", null);
	}

	/**
	 * Inits the Mailslot id based session variable used to generate the new name of a rational_ft_client mailslot
	 * backend
	 * 
	 */
	private static void initLastMailSlotId() {
		// Check if the counter token has been per-session set
		// If not, then set it
		if (SpyValue.pool.get(LASTRATIONALFTCLIENTMAILSLOTID_KEY) == null) {
			// Seeds 0 only when the key is absent, so an existing count is kept.
			SpyValue.pool.put(LASTRATIONALFTCLIENTMAILSLOTID_KEY, new Integer(0));
		}

	}

	/**
	 * Returns a (pseudo) unique name for a mailslot (ie for the referenced rational_ft backend) The name is guaranteed
	 * to be unique in the (rare) event of multiple sessions running in the same JVM.
	 * 
	 * @returns java.lang.String
	 */
	private String getNextMailslotName() {
		// The counter is read and bumped under the lock so concurrent sessions never get the same
		// number; with the seed of 0 the first name is "ftc1", the next "ftc2".
		int lastMailslotId = -1;
		String mailslotName = null;

		SpyMemory.lock();
		try {

			// Read the counter and assign it
			lastMailslotId = ((Integer) SpyValue.pool.get(LASTRATIONALFTCLIENTMAILSLOTID_KEY)).intValue();
			lastMailslotId++;

			// Update the counter
			SpyValue.pool.put(LASTRATIONALFTCLIENTMAILSLOTID_KEY, lastMailslotId);

		} finally {
			SpyMemory.unlock();
		}

		// Generate the new mailslot name
		mailslotName = new StringBuffer().append("ftc").append(Integer.toString(lastMailslotId)).toString();

		// Return the new mailslot name
		return mailslotName;
	}

	/**
	 * Starts Rational_ft as a separate process
	 * 
	 * @returns java.lang.String
	 */
	private String startRational_ft(String mailslotName, String dsName, String ideName, String type) {
		String cmdLine = null;

		cmdLine = createCmdLine(mailslotName, dsName, ideName, type);

		try {
			// Any launch exception becomes a RationalTestException whose message carries the full
			// command line.
			procInfo = OperatingSystem.exec(cmdLine, installDir);
		} catch (Exception e) {
			String msg = Message.fmt("rational_ft_client.exec_no_msg", cmdLine);
			throw new RationalTestException(msg);
		}

		if (procInfo != null) {
			// A non-empty error message from the OS layer counts as a failed start even though
			// exec returned.
			if ((procInfo.errorMessage != null) && (procInfo.errorMessage.length() > 0)) {
				String msg = Message.fmt("rational_ft_client.exec_with_msg", cmdLine, procInfo.errorMessage);
				throw new RationalTestException(msg);
			}
		}
		// Returned so initSession can log it if the mailslot never appears.
		return cmdLine;

	}

	/**
	 * Creates the command line for rational test
	 * 
	 * @returns java.lang.String
	 */
	private String createCmdLine(String mailslotName, String dsName, String ideName, String type) {

		// Example: mailslot "ftc1", datastore "D", ide and type null give the quoted launcher,
		// -Drational_ft.install.dir, -classpath, the main class, then -mailslot "ftc1" -datastore
		// "D" and nothing more.
		StringBuffer cmdLine = new StringBuffer();
		String command = getJavaCmd();

		cmdLine.append(command);

		cmdLine.append(" -Drational_ft.install.dir=\"" + installDir + "\"");

		cmdLine.append(" -classpath \"" + classpath + "\"");

		cmdLine.append(" com.bravoria.test.ft.rational_ft");

		// mailslot is optional
		if ((mailslotName != null) && (mailslotName.length() > 0)) {
			cmdLine.append(" -mailslot \"" + mailslotName + "\"");
		}

		// datastore is optional
		if ((dsName != null) && (dsName.length() > 0)) {
			cmdLine.append(" -datastore \"" + dsName + "\"");
		}

		// ide is optional
		if ((ideName != null) && (ideName.length() > 0)) {
			cmdLine.append(" -idemailslot \"" + ideName + "\"");
		}

		// type is optional
		if ((type != null) && (type.length() > 0)) {
			// An IDE type also puts the backend in interactive mode.
			cmdLine.append(" -idetype \"" + type + "\"");
			cmdLine.append(" -rt.interactive true");
		}

		return cmdLine.toString();
	}

	/**
	 * Returns the quoted path of the java launcher of the running JVM.
	 * 
	 * @return java.lang.String
	 */
	private String getJavaCmd() {
		// Quoted so a java.home containing spaces stays a single argument; javaw is used on
		// Windows, java elsewhere.
		StringBuffer buff = new StringBuffer("\"");

		buff.append(System.getProperty("java.home"));
		buff.append(File.separator);
		buff.append("bin");
		buff.append(File.separator);
		if (OperatingSystem.isWindows()) {
			buff.append("javaw\"");
		} else {
			buff.append("java\"");
		}
		return buff.toString();

	}

	/**
	 * Wait for mailslot to come up
	 */
	private void waitForMailslotExistence(String name) {
		long start = System.currentTimeMillis();
		long elapsed;
		// 20 s limit with 500 ms sleeps, so about 40 polls; exit code is checked before liveness,
		// and both before the timeout.
		long timeout = 20000;

		while (Mailslot.get(name) == null) {

			// See if we have a problem rising from the ashes
			if (procInfo != null && procInfo.exitCode != 0) {

				// Process has exited with an error
				throw new RationalTestException(Message.fmt("rational_ft_client.start_rational_ft.error"));
			} else if (!OperatingSystem.isAlive(procInfo)) {

				// Process has disappeared without a trace
				throw new RationalTestException(Message.fmt("rational_ft_client.start_rational_ft.processgone"));
			} else if ((elapsed = System.currentTimeMillis() - start) > timeout) {

				// Process has not come alive on scheduled time
				throw new RationalTestException(Message.fmt("rational_ft_client.start_rational_ft.timeout"));
			}
			try {
				Thread.currentThread().sleep(500);
			} catch (InterruptedException ie) {
				// Restores the interrupt flag before turning the interruption into a
				// RationalTestException.
				Thread.currentThread().interrupt();
				throw new RationalTestException(ie.toString());
			}
		}
	}

	/**
	 * Throws if no session has been initialized.
	 * 
	 * @return boolean
	 */
	private boolean isInited() {
		// Throws instead of returning false, so callers just call it and ignore the result.
		if (dataStore == null) {
			throw new RationalTestException(Message.fmt("rational_ft_client.not_inited"));
		}
		return true;
	}

	public static void TSEARunScript(String dsName, String script, String session_host,
			String session_port, String session_id) {
		// Install dir and classpath come from this JVM's properties; the classpath loses as many
		// leading characters as the environment variable's value is long.
		String installDir = System.getProperty("rational_ft.install.dir");
		String sysClasspath = System.getProperty("java.class.path");
		sysClasspath = sysClasspath.substring(OperatingSystem.getenv("_TMS_TSO_JAVA_PB_CLASSPATH").length());

		rational_ft_client instance = new rational_ft_client(installDir, sysClasspath, null, null);
		OSProcessInformation localProcInfo = null;

		// All-null arguments leave out every optional flag, giving only the launcher, install dir,
		// classpath and main class; session, datastore and playback arguments are added after it,
		// with only datastore and script quoted.
		String cmdLine = instance.createCmdLine(null, null, null, null);

		cmdLine = new StringBuffer(cmdLine).append(" -").append("session_host").append(" ")
				.append(session_host).append(" -").append("session_port").append(" ")
				.append(session_port).append(" -").append("session_id").append(" ")
				.append(session_id).append(" -").append("datastore").append(" \"").append(dsName)
				.append("\"").append(" -").append("playback").append(" \"").append(script)
				.append("\"").toString();

		try {
			// Same failure handling as startRational_ft, except the handle stays local and no
			// mailslot is waited for.
			localProcInfo = OperatingSystem.exec(cmdLine, installDir);
		} catch (Exception e) {
			String msg = Message.fmt("rational_ft_client.exec_no_msg", cmdLine);
			throw new RationalTestException(msg);
		}

		if (localProcInfo != null) {
			if ((localProcInfo.errorMessage != null) && (localProcInfo.errorMessage.length() > 0)) {
				String msg = Message.fmt("rational_ft_client.exec_with_msg", cmdLine, localProcInfo.errorMessage);
				throw new RationalTestException(msg);
			}
		}
		
		if (localProcInfo != null) {
			// Blocks the caller until the playback process ends.
			OperatingSystem.wait(localProcInfo);
		}

	}
}
