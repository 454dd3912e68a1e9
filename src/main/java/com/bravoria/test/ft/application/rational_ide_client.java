package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.Mailslot;
import com.bravoria.test.ft.sys.Mutex;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.QueuedMessageClient;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.TestManagerServices;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.FontInfo;

import java.io.File;
import java.io.FilenameFilter;

/**
    Class to handle communication with an IDE. This class
    uses a background thread to verify the IDE mailslot is still
    available.<br>
    <br>
   */

public class rational_ide_client implements IRational_ide {
	/**
	 * Daemon thread that polls every 10 seconds for the IDE mailslot and, when known, the IDE
	 * process. When either is gone, it aborts the running test context and stops the client
	 * thread. With closeOnIdeExit it also ends the session.
	 */
	static class CheckMailslotThread extends Thread {
		String mailslotName;
		Thread rationalIdeClientThread;
		boolean closeOnIdeExit; // True if the session should be terminated when the IDE exits
		OSProcessInformation ideProc; // The ide process when closeOnIdeExit is true
		final rational_ide_client owner;
		public CheckMailslotThread (rational_ide_client ideClient, String mslotName,
		                            Thread rftClientThread) {
			this(ideClient, mslotName, rftClientThread, false);
		}
		public CheckMailslotThread (rational_ide_client ideClient, String mslotName,
		                            Thread rftClientThread, boolean closeOnExit) {
			owner = ideClient;
			mailslotName = null;
			rationalIdeClientThread = null;
			closeOnIdeExit = false;
			ideProc = null;
			mailslotName = mslotName;
			rationalIdeClientThread = rftClientThread;
			setDaemon(true);
			closeOnIdeExit = closeOnExit;
			if (closeOnExit) {
				// Locate the IDE process
				try {
					// The test context lookup is done under the spy memory lock. Any failure is
					// swallowed, which leaves ideProc null, and the watcher then checks only the
					// mailslot.
					SpyMemory.lockEx("Lock for processid");
					try {
						TestContext.Reference tcRef = TestContext.findTestContext(mslotName);
						ideProc = tcRef.getProcess(); // Will tell if the ide is alive or not.
					} finally {
						SpyMemory.unlockEx();
					}
				} catch (Exception e) {
				}
			}
		}
		public void run() {
			// Interval between checks to see whether IDE is still alive
			final long sleepLength = 10000; // 10 seconds
			GlobalFtDebugLogging.logThreadStart(this);
			boolean alive = true;
			while (true) {
				try {
					if (Mailslot.get(mailslotName) == null) {
						alive = false;
					} else if (ideProc != null) {
						try {
							// A dead process is checked again after 2 seconds, so an IDE that is
							// still exiting is not reported on a single failed check. Exceptions
							// from the process check leave alive unchanged.
							if (!OperatingSystem.isAlive(ideProc)) { // Does it still exist?
								// Give the process time to exit, then retest.
								try {
									Thread.sleep(2000);
								} catch (InterruptedException ie) {
								}
								if (!OperatingSystem.isAlive(ideProc))
									alive = false;
							}
						} catch (Exception ie) {
						}
					}
					if (!alive) {
						String reason = "The mailslot for communicating from rational_ide_client to the IDE [{0}] has been closed.";
						reason = Message.fmtInternalError(reason, mailslotName);
						mailslotGone(reason);
						// Clearing the name marks this watcher as finished; the loop never
						// resumes.
						mailslotName = null;
						break;
					}
				} catch (Exception e) {
					if (e instanceof Mutex.TimeoutException) {
						owner.debug.debug("Failed to get access to spy memory to check the for the ide mailslot.");
						// Retrying at once skips the 10-second sleep below, so a lock timeout
						// never counts as a lost IDE and the check repeats immediately.
						continue;
					} else {
						String reason = "The mailslot for communicating from rational_ide_client to the IDE [{0}] cannot be accessed [{1}]";
						reason = Message.fmtInternalError(reason, mailslotName, e);
						mailslotGone(reason);
						mailslotName = null;
						break;
					}
				}
				try {
					Thread.sleep(sleepLength);
				} catch (InterruptedException ie) {
					break;
				}
			}
			GlobalFtDebugLogging.logThreadEnd(this);
			// This block runs after every loop exit, including an interrupted sleep. The
			// isTerminating check keeps it from starting a second shutdown when the session is
			// already ending.
			if (closeOnIdeExit && !rational_ft_impl.isTerminating()) {
				owner.debug.debug("Trying to terminate the session");

				RegisteredObjects registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
				// The class is resolved once and kept in a static field. Its name is the key under
				// which the running test context registered the rational_ft_impl instance.
				Class c = rational_ide_client.rationalFtImplClass;
				if (c == null) {
					try {
						c = Class.forName("com.bravoria.test.ft.application.rational_ft_impl");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					rational_ide_client.rationalFtImplClass = c;
				}
				rational_ft_impl rft_impl = (rational_ft_impl) registeredObjects.getRegisteredObject(c.getName());
				// prepareToTerminate must come before terminateSession; the session is ended
				// through the registered rational_ft_impl, not through this client.
				rft_impl.prepareToTerminate();
				rft_impl.terminateSession();
			}

		}
		public void mailslotGone(String reason) {
			if (FtDebug.DEBUG) {
				owner.debug.verbose("rational_ide_client checkMailslotThread - mailslot gone");
			}
			// The abort is set first, so the client thread can see it and stop on its own during
			// the wait below.
			TestContext.getRunningTestContext().setAbort(reason);
			int i;
			try {
				// Waits at most 5 x 1 second for the client thread to exit. An interrupt ends the
				// wait early and falls through to the interrupt check.
				for (i = 1; i <= 5; i++) {
					Thread.sleep(1000);
					if (!rationalIdeClientThread.isAlive()) {
						break;
					}
				}
			} catch (InterruptedException ex) {
			}
			if (rationalIdeClientThread.isAlive()) {
				if (FtDebug.DEBUG) {
					owner.debug.verbose("rational_ide_client checkMailslotThread - interrupt rational_ft thread");
				}
				// Clear the reference before interrupting the client thread
				Thread stopMe = rationalIdeClientThread;
				rationalIdeClientThread = null;
				stopMe.interrupt();
			} else if (FtDebug.DEBUG) {
				owner.debug.verbose("rational_ide_client checkMailslotThread - rational_ft thread shut itself down");
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Class member to remember what we used!

	private static rational_ide_client theClient = null;

	////////////////////////////////////////////////////////////////////
	// Instance data

	private String mailslotName = null;
	private String ideType = null;
	private com.bravoria.test.ft.sys.QueuedMessageClient queuedMessageClient = null;
	private FtDebug debug = null;

	public String getMailslotName() {
		return mailslotName;
	}

	static Class rationalFtImplClass;

	private rational_ide_client() {
	}

	/**
	    This constructor creates rational_ide_client for the specified IDE type. However, it does not
	    launch IDE itself.
	    @param newIDEType type of the ide that rational_ft is going to communicate
	*******************************************************************************/

	public rational_ide_client(String newIDEType) {
		debug = new FtDebug("rational_ide_client");
		if (FtDebug.DEBUG) {
			debug.debug("rational_ide_client ideType=" + newIDEType);
		}
		ideType = newIDEType;
		// The most recently constructed client replaces any earlier one as the value returned by
		// findTheClient.
		theClient = this;
	}

	/**
	    This constructor creates rational_ide_client for the specified IDE. rational_ft does not
	    exit when the IDE exits.
	    @param slotName mailslot name that rational_ide_client will use to comminicate with IDE
	    @param newIDEType type of the IDE that rational_ft is going to communicate
	*******************************************************************************/

	public rational_ide_client(String slotName, String newIDEType) {
		this(slotName, newIDEType, false);
	}

	/**
	    This constructor creates rational_ide_client for the specified IDE.
	    @param slotName mailslot name that rational_ide_client will use to communicate with IDE
	    @param newIDEType type of the IDE that rational_ft is going to communicate
	    @param closeOnIdeExit true if rational_ft is needs to exit when IDE exits, false otherwise
	*******************************************************************************/

	public rational_ide_client(String slotName, String newIDEType, boolean closeOnIdeExit) {
		debug = new FtDebug("rational_ide_client");
		if (FtDebug.DEBUG) {
			debug.debug("rational_ide_client - mailslotName=" + slotName);
		}
		// Fails fast when the mailslot does not exist. The client and its watcher are only set up
		// for an open mailslot.
		if (Mailslot.get(slotName) == null) {
			String errMsg =
			"The mailslot for communicating from rational_ft to the IDE server [{0}] has been closed or was never opened.";
			errMsg = Message.fmtInternalError(errMsg, slotName);
			throw new RationalTestException(errMsg);
		} else {
			queuedMessageClient = new QueuedMessageClient(slotName);
			mailslotName = slotName;
			ideType = newIDEType;
			if (FtDebug.DEBUG) {
				debug.debug("rational_ide_client -ideType=" + newIDEType);
			}
			// The watcher is bound to the constructing thread, which it interrupts if the IDE goes
			// away.
			CheckMailslotThread checkMailslotThread = new CheckMailslotThread(this, slotName, Thread.currentThread(), closeOnIdeExit);
			checkMailslotThread.start();
			theClient = this;
		}
	}

	/**
	 * Returns the last client constructed, or null if none has been.
	 */
	public static rational_ide_client findTheClient() {
		return theClient;
	}

	////////////////////////////////////////////////////////////////////
	// getIDEType - get the type of IDE connected with rational_ft
	/**
	   This method returns the type of the IDE that rational_ft communicates with.
	   @return string denoting the type of the IDE
	   @see #setIDEType
	*******************************************************************************/

	public String getIDEType() {
		return ideType;
	}

	////////////////////////////////////////////////////////////////////
	// setIDEType - set the type of IDE that rational_ft will communicate with
	/**
	   This method sets the type of IDE.
	   @param newIDEType type of the IDE that rational_ft is going to communicate.
	   @see #getIDEType
	*******************************************************************************/

	public void setIDEType(String newIDEType) {
		ideType = newIDEType;
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method asks the IDE whether it knows a particular datastore.
		@param rootpath datastore name
		@return true if the IDE reports the datastore, false, otherwise
		@see #addDatastore
	*******************************************************************************/

	public boolean hasDatastore(String rootpath) {
		if (FtDebug.DEBUG)
			debug.verbose("hasDatastore(" + rootpath + ")");
		Object args[] = {rootpath};
		// invoke waits for the IDE's reply. The reply must be a Boolean, so a null or other reply
		// makes the cast or the unboxing fail.
		Object result = queuedMessageClient.invoke(getIdeClassName(), "hasDatastore", "(L.String;)", args);
		return ((Boolean) result).booleanValue();
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will add a datastore to the current set of datastores.
		@param location location where datastore is located when it is opened
		@param name name of the datastore in the current set of datastores
		@see #hasDatastore
	*******************************************************************************/

	public void addDatastore(String location, String name) {
		if (FtDebug.DEBUG)
			debug.verbose("addDatastore(" + location + "," + name + ")");
		Object args[] = {location, name};
		queuedMessageClient.invoke(getIdeClassName(), "addDatastore", "(L.String;L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will open a help topic in the context sensitive help window.
		@param topicURL URL of the topic to be displayed
		@see #openApiHelp
		@see #openHelpIndex
		@see #openHelpInBrowser
	*******************************************************************************/
	public void openHelp(String topicURL) {
		if (FtDebug.DEBUG)
			debug.verbose("openHelp topicURL=" + topicURL);
		Object args[] = {topicURL};
		// asyncInvoke does not wait for the IDE, and nothing reports whether the help opened.
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openHelp", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will open a api help topic in the context sensitive help window.
		@param topicURL URL of the api topic to be displayed
		@see #openHelp
		@see #openHelpIndex
		@see #openHelpInBrowser
	*******************************************************************************/
	public void openApiHelp(String topicURL) {
		if (FtDebug.DEBUG)
			debug.verbose("openApiHelp topicURL=" + topicURL);
		Object args[] = {topicURL};
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openApiHelp", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will open help index in the context sensitive help window.
		@param index index word corresponding to the index field on the help topic
		@see #openHelpInBrowser
	*******************************************************************************/
	public void openHelpIndex(String index) {
		if (FtDebug.DEBUG)
			debug.verbose("openHelpIndex index=" + index);
		Object args[] = {index};
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openHelpIndex", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will open a help topic in the default external browser.
		@param topicURL URL of the topic to be displayed
		@see #openHelp
	*******************************************************************************/
	public void openHelpInBrowser(String topicURL) {
		if (FtDebug.DEBUG)
			debug.verbose("openHelpInBrowser topicURL=" + topicURL);
		Object args[] = {topicURL};
		queuedMessageClient.asyncInvoke(getIdeClassName(), "openHelpInBrowser", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will save files in the running instance of IDE.
		@param fileNames names of the files to be saved.
		@see #refresh
	*******************************************************************************/

	public void saveFiles(String fileNames[]) {
		if (FtDebug.DEBUG)
			debug.verbose("saveFiles fileNames[" + image(fileNames) + "]");
		Object args[] = {fileNames};
		queuedMessageClient.invoke(getIdeClassName(), "saveFiles", "([L.String;)", args);
	}
	/**
	 * Joins the names with ", " for logging. A null array yields an empty string; for example,
	 * {"a","b"} gives "a, b".
	 */
	private String image(String files[]) {
		StringBuffer b = new StringBuffer();
		int fileCount = files != null ? files.length : 0;
		for (int i = 0; i < fileCount; i++) {
			if (i != 0)
				b.append(", ");
			b.append(files[i]);
		}
		return b.toString();
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will refresh the workspace of the running instance of IDE.
		@param fileName names of the files to be refreshed.
		@see #saveFiles
	*******************************************************************************/

	public void refresh(String fileName[]) {
		// When debugging is on, fileName must be non-null and hold at least one entry.
		if (FtDebug.DEBUG)
			debug.verbose("refresh fileName[0]=" + fileName[0]);
		Object args[] = {fileName};
		queuedMessageClient.asyncInvoke(getIdeClassName(), "refresh", "([L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will refresh a folder in the workspace of the running instance of IDE.
		@param folderName name of the folder to be refreshed.
	*******************************************************************************/

	public void refreshFolder(String folderName) {
		if (FtDebug.DEBUG)
			debug.verbose("refreshFolder folderName=" + folderName);
		Object args[] = {folderName};
		queuedMessageClient.asyncInvoke(getIdeClassName(), "refreshFolder", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will update the IDE Log window.
		@param log message to be shown in the Log window.
	*******************************************************************************/

	public void updateLog(String log) {
		if (FtDebug.DEBUG)
			debug.verbose("updateLog log=" + log);
		Object args[] = {log};
		queuedMessageClient.asyncInvoke(getIdeClassName(), "updateLog", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will notify the workbench a font change has been set.
	*******************************************************************************/

	public void fontChange() {
		if (FtDebug.DEBUG)
			debug.verbose("fontChange");
		// "()V" is the signature for calls with no arguments, and their argument array is null.
		queuedMessageClient.invoke(getIdeClassName(), "fontChange", "()V", null);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will ask the workbench to activate itself.
	*******************************************************************************/

	public void activate() {
		if (FtDebug.DEBUG)
			debug.verbose("activate");
		queuedMessageClient.invoke(getIdeClassName(), "activate", "()V", null);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will   notify the workbench that a script has started.
	*******************************************************************************/

	public void scriptStarted() {
		if (FtDebug.DEBUG)
			debug.verbose("scriptStarted");
		queuedMessageClient.invoke(getIdeClassName(), "scriptStarted", "()V", null);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will notify the workbench that a script recording has begun.
	*******************************************************************************/

	public void setRecordMode() {
		if (FtDebug.DEBUG)
			debug.verbose("setRecordMode");
		queuedMessageClient.invoke(getIdeClassName(), "setRecordMode", "()V", null);
	}
	////////////////////////////////////////////////////////////////////
	/**
		This method will notify the workbench that an operation has started.
	*******************************************************************************/

	public void setOperationStarted() {
		if (FtDebug.DEBUG)
			debug.verbose("setOperationStarted");
		queuedMessageClient.invoke(getIdeClassName(), "setOperationStarted", "()V", null);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will notify the workbench that an operation has completed.
	*******************************************************************************/

	public void setOperationCompleted() {
		if (FtDebug.DEBUG)
			debug.verbose("setOperationCompleted");
		queuedMessageClient.invoke(getIdeClassName(), "setOperationCompleted", "()V", null);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will cause the IDE to open the file for viewing.
		@param fileName name of the file to be opened.
	*******************************************************************************/

	public void openFile(String fileName) {
		if (FtDebug.DEBUG)
			debug.verbose("openFile fileName=" + fileName);
		Object args[] = {fileName};
		queuedMessageClient.invoke(getIdeClassName(), "openFile", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will cause the IDE to open the file for viewing and go to the specified line number.
		@param fileName name of the file to be opened.
		@param lineNumber line number to go to.
	*******************************************************************************/

	public void openFile(String fileName, int lineNumber) {
		if (FtDebug.DEBUG)
			debug.verbose("openFile fileName=" + fileName + " lineNumber=" + lineNumber);
		// The line number is boxed to match the "I" in the signature.
		Object args[] = {fileName, new Integer(lineNumber)};
		queuedMessageClient.invoke(getIdeClassName(), "openFile", "(L.String;I)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will signal the IDE to create and start recording into a new
		script.
		@param datastore datastore into which the new script will be created
		@param scriptName name of the new script
	*******************************************************************************/

	public void recordNewScript(String datastore, String scriptName) {
		if (FtDebug.DEBUG)
			debug.verbose("recordNewScript datastore=" + (datastore != null ? datastore : "<null>") + " script=" + (scriptName != null ? scriptName : "<null>"));
		Object args[] = {datastore, scriptName};
		queuedMessageClient.invoke(getIdeClassName(), "recordNewScript", "(L.String;L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will cause the IDE to create a new script in the given datastore.

		@param datastore datastore in which the script will be created
	*******************************************************************************/

	public void createNewScript(String datastore) {
		if (FtDebug.DEBUG)
			debug.verbose("createNewScript in datastore " + datastore);
		Object args[] = {datastore};
		queuedMessageClient.invoke(getIdeClassName(), "createNewScript", "(L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will cause the IDE to create a test suite.
		@param datastore datastore in which the test suite is being created
		@param suiteName name of the new test suite
	*******************************************************************************/

	public void createTestSuite(String datastore, String suiteName) {
		if (FtDebug.DEBUG)
			debug.verbose("createTestSuite datastore=" + (datastore != null ? datastore : "<null>") + " script=" + (suiteName != null ? suiteName : "<null>"));
		Object args[] = {datastore, suiteName};
		queuedMessageClient.invoke(getIdeClassName(), "createTestSuite", "(L.String;L.String;)", args);
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will get font information used by modal dialogs in the IDE.
		@return FontInfo object containing font information
	*******************************************************************************/

	public FontInfo getDialogFont() {
		// The reply is cast to FontInfo, so any other non-null reply throws ClassCastException.
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getDialogFont", "()L.FontInfo;", null);
		return (FontInfo) object;
	}

	////////////////////////////////////////////////////////////////////
	/**
	   This method will get font information used by banner views in the IDE.
	   @return FontInfo object containing font information
	*******************************************************************************/

	public FontInfo getBannerFont() {
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getBannerFont", "()L.FontInfo;", null);
		return (FontInfo) object;
	}

	////////////////////////////////////////////////////////////////////
	/**
	   This method will get font information used in text views in the IDE.
	   @return FontInfo object containing font information
	   @see #getOMEFont
	   @see #getVPCFont
	   @see #getVPEFont
	*******************************************************************************/

	public FontInfo getTextFont() {
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getTextFont", "()L.FontInfo;", null);
		return (FontInfo) object;
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will get font information used in the Object Map Editor view of the IDE.
		@return FontInfo object containing font information
		@see #getTextFont
		@see #getVPCFont
		@see #getVPEFont
	*******************************************************************************/

	public FontInfo getOMEFont() {
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getOMEFont", "()L.FontInfo;", null);
		return (FontInfo) object;
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will get font information used in the Verification Point
		views of the IDE.
		@return FontInfo object containing font information
		@see #getTextFont
		@see #getOMEFont
	*******************************************************************************/

	public FontInfo getVPCFont() {
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getVPCFont", "()L.FontInfo;", null);
		return (FontInfo) object;
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method will get font information used in the Verification Point
		Editor view of the IDE.
		@return FontInfo object containing font information
		@see #getTextFont
		@see #getOMEFont
	*******************************************************************************/

	public FontInfo getVPEFont() {
		Object object = queuedMessageClient.invoke(getIdeClassName(), "getVPEFont", "()L.FontInfo;", null);
		return (FontInfo) object;
	}
	////////////////////////////////////////////////////////////////////
	/**
		This method checks if particular datapool is opened in the IDE.
		@param datapool file name of the datapool that is being checked
	       @return true if datapool is opened in the IDE, false otherwise
	*******************************************************************************/

	public boolean isDatapoolOpenInIDE(String datapool) {
		Object args[] = {datapool};
		Object obj = queuedMessageClient.invoke(getIdeClassName(), "isDatapoolOpenInIDE", "(L.String;)", args);
		// A null reply from the IDE throws NullPointerException when it is unboxed.
		return ((Boolean) obj).booleanValue();
	}

	////////////////////////////////////////////////////////////////////
	// Implementation of the com.bravoria.test.ft.application.IRational_ide interface.
	/**
		This method will write a message to the IDE's output view.
		@param facility type of message to be printed
		@param message message to be printed to view
		@param level level of message to be printed
	*******************************************************************************/

	public void printToLog(String facility, String message, int level) {
		Object args[] = {facility, message, new Integer(level)};
		queuedMessageClient.invoke(getIdeClassName(), "printToLog", "(L.String;L.String;I)", args);
	}

	public static String getAvailableIDE(String ideType, boolean useAnyIDE) {
		boolean bFound = false;
		String foundMailslot = null;
		new FtDebug("rational_ide_client");
		TestContext.Reference[] tcs = TestContext.getTestContexts();
		for (int i = 0; i < tcs.length; i++) {
			foundMailslot = tcs[i].getMailslotName();
			// With useAnyIDE false, only names starting with ideType + "_*ide*_e" match. With it
			// true, any ideType + "_*ide*_" prefix matches, and the first matching context in
			// array order is returned. The result is null when nothing matches.
			if (foundMailslot.startsWith(ideType + "_*ide*_e") || (useAnyIDE && foundMailslot.startsWith(ideType + "_*ide*_"))) {
				bFound = true;
				break;
			}
		}
		if (bFound) {
			return foundMailslot;
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method connects to an available IDE, launching a new instance of the IDE
		if none is found.
	*******************************************************************************/

	public void startIDE() {
		startIDE(false);
	}
	/**
		This method starts the appropriate IDE (plug-in if wswplugin, Studio.NET if vsnet).
		If the IDE is already running, it is connected to.
		@param useAnyIDE if set to true then any available IDE is used
	*******************************************************************************/

	public void startIDE(boolean useAnyIDE) {
		startIDE(null, useAnyIDE);
	}
	/**
		This method starts the appropriate IDE (plug-in if wswplugin, Studio.NET if vsnet).
		If the IDE is already running, it is connected to.
		@param datastore if vsnet, the datastore string is used to open the appropriate Studio.NET project.
		@param useAnyIDE if set to true then any available IDE is used
	*/

	public void startIDE(String datastore, boolean useAnyIDE) {
		boolean bOpenProjInVsNetInProgress = false;
		String actualMslotName = null;
		boolean bFound = false;

		actualMslotName = getAvailableIDE(ideType, useAnyIDE);
		bFound = (actualMslotName != null);

		// One message is built in advance and used for every launch or connect failure.
		String errMsg = "Failed to create IDE";
		errMsg = Message.fmtInternalError(errMsg);
		// Only "wswplugin" and "vsnet" are launched. Any other type skips launching, polls for the
		// full timeout, and then throws.
		if (!bFound) { // we need to launch an IDE
			if (ideType.equals("wswplugin")) {
				if (!TestManagerServices.startEclipse()) {
					throw new RationalTestException(errMsg);
				}
			} else if (ideType.equals("vsnet")) {
				String projectToLoad = null; // A selection of a file in the project.
				// A null or empty datastore launches Visual Studio with no project.
				if (datastore != null && !datastore.equals("")) {
					File directory = new File(datastore);
					FilenameFilter filter = new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.endsWith(".rftvs");
						}
					};
					// listFiles returns null when datastore is not a readable directory. When
					// several .rftvs files exist, the first one returned is used, and listFiles
					// gives no ordering.
					File[] files = directory.listFiles(filter);
					if (files != null && files.length != 0)
						projectToLoad = files[0].getAbsolutePath();
				}

				if (!TestManagerServices.startVsNet(projectToLoad)) {
					throw new RationalTestException(errMsg);
				}
				// The datastore is polled below only when a project file was actually passed to
				// Visual Studio.
				bOpenProjInVsNetInProgress = projectToLoad != null;
			}
		}
		int numLoops = 0;
		while (!bFound) {
			// The pre-increment stops after 119 one-second sleeps, so launching waits roughly two
			// minutes. An interrupt ends the wait.
			if (++numLoops >= 120)
				break;
			try {
				Thread.sleep(1000); // sleep for a second
			} catch (InterruptedException iex) {
				Thread.currentThread().interrupt();
				break;
			}
			actualMslotName = getAvailableIDE(ideType, useAnyIDE);
			if (actualMslotName != null) {
				bFound = true;
				if (FtDebug.DEBUG) {
					debug.debug("Found mailslot " + actualMslotName);
				}
			}
		}
		if (bFound) {
			mailslotName = actualMslotName;
			queuedMessageClient = new QueuedMessageClient(mailslotName);
			// The watcher monitors the thread that called startIDE, and it never closes the
			// session on IDE exit.
			CheckMailslotThread checkMailslotThread = new CheckMailslotThread(this, mailslotName, Thread.currentThread());
			checkMailslotThread.start();

			try {
				if (bOpenProjInVsNetInProgress) {
					try {
						// Polls the IDE up to 60 times, one second apart, until it reports the
						// datastore. If the datastore never appears, startIDE still returns
						// normally.
						for (int i = 0; i < 60; i++) {
							if (hasDatastore(datastore)) {
								break;
							}
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
					}
				} else {
					// A fixed 2-second pause runs when no project load needs to be awaited,
					// including when an already running IDE was found.
					Thread.sleep(2000); // Let the workbench start
				}
			} catch (InterruptedException e) {
			}
		} else {
			throw new RationalTestException(errMsg);
		}
	}

	/**
		The initTheSession method creates the client test context
		for the given datastore.
	*******************************************************************************/

	public void initTheSession(String datastore) throws InvalidCommandLineException {
		if (FtDebug.DEBUG)
			debug.debug("rational_ide_client.initTheSession() called, datastore=" + (datastore != null ? datastore : "<null>"));
		// Creates the client test context, which terminateTheSession later deletes.
		TestContextClient.create(datastore);
	}

	public void terminateTheSession() {
		if (FtDebug.DEBUG)
			debug.debug("rational_ide_client.terminateTheSession() called");
		TestContext.delete();
	}

	////////////////////////////////////////////////////////////////////
	/**
		This method verifies with existing running IDE. It starts an IDE if
		necessary.
	*******************************************************************************/
	public void ensureConnection(String datastore) {
		// An open mailslot means the current connection is kept. Otherwise startIDE runs with
		// useAnyIDE false, so only names starting with ideType + "_*ide*_e" are accepted.
		if (Mailslot.get(mailslotName) != null) {
			return;
		}
		startIDE(datastore, false);
	}

	/**
	 * Maps ideType to the class name invoked on the IDE side. Any other type throws
	 * InvalidCommandLineException, and a null ideType throws NullPointerException from equals.
	 */
	private String getIdeClassName() {
		if (ideType.equals("wswplugin")) {
			return "com.bravoria.test.ft.wswplugin.rational_ide";
		}
		if (ideType.equals("vsnet")) {
			return "Rational.Test.Ft.VisualStudio.rational_ide";
		}
		String errMsg = "rational_ide_client.unsupported_ide";
		errMsg = Message.fmt(errMsg, ideType);
		throw new InvalidCommandLineException(errMsg);
	}
}
