/*
 * Holds the single test context of this JVM and its entry in spy memory, which other processes
 * share. The static initializer finds or creates the shared "TestContexts" and install-directory
 * vectors under the SpyMemory lock, then init builds the singleton: it appends its own SpyMap
 * entry, takes the next "tcN" mailslot name from a counter in SpyValue.pool, and starts the daemon
 * thread only when the install directory matches. Reference wraps one such entry: invoke either
 * calls the method by reflection in this process or sends a RemoteInvokeMessage to the target's
 * mailslot. Such messages arrive in sendMessageCallback, which queues them or executes them under
 * the lock. becomeAClient turns the context into a client, and delete or the Windows shutdown hook
 * tear it down.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.domain.BaseChannel;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomain;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.InvalidInstallOptionException;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.ConfigReadException;
import com.bravoria.test.ft.util.DebugTrace;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionDefinitionsJava;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

/*
	<TestContext> is the single Test Context of this JVM. It is created by the
	static initializer, registers itself in the spy memory vector named
	TestContexts and receives messages through its mailslot.
*/


public class TestContext extends Thread implements Mailslot.ISendMessageCallback {

	/**
	 * Message kinds passed as test_type to Reference.invoke; the four-argument invoke always uses
	 * MSGTYPE_SYNCH_TRANSACTION (3).
	 */
	public final static int MSGTYPE_ASYNCH_QUEUED = 1;
	public final static int MSGTYPE_SYNCH_QUEUED = 2;
	public final static int MSGTYPE_SYNCH_TRANSACTION = 3;
	public final static int MSGTYPE_SYNCH_OBJECT_IN_PROXY = 4;

	/**
	 * Files are matched by FileExtensionFilter, which lowercases the file name before the suffix
	 * test, so "A.RFTCUST" also matches.
	 */
	private static final String CUSTOMIZATION_FILE_EXTENSION = ".rftcust";
    private static final String JAR_FILE_EXTENSION = ".jar";

    private static FtDebug debug = new FtDebug("testcontext");

    /**
     * Replaced only by setClassLoader when it gets a non-empty classpath; stays null until then.
     */
    private static FtClassLoader classLoader = null;

    static private int pid = 0;
    /**
     * Static, so it holds for the whole JVM: once true, initializeSUTContextWithClientInfo does
     * nothing; becomeAClient sets it so a client skips that registration.
     */
    static private boolean inited = false;
    /**
     * Created at the start of run on the TestContext thread, so it remains null if init never
     * started the thread because of an install-directory mismatch.
     */
    static private BaseChannel baseChannel = null;
    /**
     * Created lazily by queueMessage on the first queued message; terminateMessageQueue interrupts
     * it and drops it, so a later queued message creates a new one.
     */
    static private QueuedMessageThread messageQueue = null;
    /**
     * Only becomeAClient sets this to true; nothing here resets it, not even delete.
     */
    private static boolean isAClientTestContext = false;
    /**
     * Written by the constructor; init reads it to decide whether to start the thread.
     */
    private static boolean installDirMatch = true;
	static private ObjectManagerInternal objectManagerInternal = new ObjectManagerInternal();

	private final static String 	TESTCONTEXTS_SPYNAME = "TestContexts";
	/**
	 * Shared across all processes attached to spy memory; each element is one test context's
	 * SpyMap entry, and all access goes under SpyMemory.lock.
	 */
	private static SpyVector 	testContexts;
	private final static String	INSTALLDIR_KEY = "InstallDir";
	/**
	 * One-slot shared vector; getGlobalInstallDir fills slot 0 with the first install directory it
	 * sees, and every process compares against that value.
	 */
	private static SpyVector ivoryInstallDir = null;

	static {
		// The pid is set first so that debug tracing is tagged with it. The shared vectors are
		// located or created under the spy memory lock, so two processes starting together do not
		// both create "TestContexts".
		pid = OperatingSystem.getCurrentProcess().processId;
		DebugTrace.setPid(pid);
		SpyMemory.lock();
		try {
			if (testContexts == null) {
				// Must run before nextTestContextMailslotName, which unboxes the pool value and
				// cannot handle a missing key.
				initLastMailSlotId();
				//look for a spy vector in spy memory which contains testcontexts
				testContexts = (SpyVector)SpyMemory.locate(TESTCONTEXTS_SPYNAME);
				if (testContexts == null) {
					testContexts = new SpyVector(TESTCONTEXTS_SPYNAME);
				}
				SpyMemory installDirMemory = SpyMemory.locate(INSTALLDIR_KEY);
				if (installDirMemory == null) {
					ivoryInstallDir = new SpyVector(INSTALLDIR_KEY, 0, 1);
				}
				else {
					ivoryInstallDir = (SpyVector)installDirMemory;
				}
			}
		}
		finally {
				SpyMemory.unlock();
		}
		// Runs after the unlock; the constructor that init calls takes the lock itself.
		init();
	}
	public static int getProcessId() {
		return pid;
	}
	public static BaseChannel getBaseChannel() {
		return baseChannel;
	}
	public static boolean isInstallDirMatch() {
		return installDirMatch;
	}
	/**
	 * Makes the ignore_mismatch branch warn only once; after the first check,
	 * installDirMatchesGlobalSetting returns true at once.
	 */
	private boolean installDirChecked = false;

	/**
	 * Set by delete; the run loop and sendMessageCallback stop or refuse work once it is true.
	 */
	private boolean shutdown = false;
	private Mailslot mailslot;
	/**
	 * Hand-off from setMailslotName to the run thread, which performs the rename and then clears
	 * it.
	 */
	private String newMailslotName = null;
	private Reference myTestContextRef;
	private Vector domainImplementations = new Vector();
	private RegisteredObjects registeredObjects;
	private RegisteredConverters registeredConverters;
	/**
	 * Nonzero while a synchronous message is executing; sendMessageCallback uses it to reject a
	 * second synchronous message arriving inside the first.
	 */
	private int inSendMessageCount = 0;
	/**
	 * Set for each synchronous message to the domain of the target ProxyTestObject, or null for
	 * other targets; read through getDomainImplementationForCurrentMessage.
	 */
	private TestDomainImplementation domainImplementationForCurrentMessage = null;
	/**
	 * One-shot flag: checkAbort throws once and clears it.
	 */
	private String abortReason = null;

    /**
     * Increments the shared counter and returns the new value as a name. For example, a stored 4
     * becomes 5 and "tc5" is returned. The caller must hold the spy memory lock so that two
     * processes cannot draw the same id; the constructor does this.
     */
    private String nextTestContextMailslotName() {
        int intLast = ((Integer)SpyValue.pool.get(LASTTESTCONTEXTMAILSLOTID_KEY)).intValue();
        intLast++;
		SpyValue.pool.put(LASTTESTCONTEXTMAILSLOTID_KEY, intLast);
		return "tc" + Integer.toString(intLast);
	}

	/**
	 * Valid only while the singleton exists, that is, after init and before delete.
	 */
	public static String getMailslotName() {
		return theTestContextForTheJVM.mailslot.getName();
	}

	/**
	 * Only records the requested name. It then posts the testContexts vector to the current
	 * mailslot just to wake the run thread, which does the actual rename. Posting failures are
	 * logged and rethrown.
	 */
	public static void setMailslotName(String s) {
		theTestContextForTheJVM.newMailslotName = s;
		try {
			Mailslot.post(theTestContextForTheJVM.mailslot.getName(), testContexts);
		}
		catch (RuntimeException e) {
			debug.warning("Exception caught posting to TestContext mailslot: " + e);
			throw e;
		}
	}

	private void queueMessage(RemoteInvokeMessage message) {
		if (messageQueue == null) {
			messageQueue = QueuedMessageThread.create();
		}
		messageQueue.pushMessage(message);
	}

	private void terminateMessageQueue() {
		if (messageQueue != null) {
			messageQueue.interrupt();
			messageQueue = null;
		}
	}

	/**
	 * Leaves an existing counter untouched, so ids keep rising across every test context that
	 * shares spy memory.
	 */
	private static void initLastMailSlotId() {
		Object mailslotId = SpyValue.pool.get(LASTTESTCONTEXTMAILSLOTID_KEY);
		if (mailslotId == null) {
			SpyValue.pool.put(LASTTESTCONTEXTMAILSLOTID_KEY, 0);
		}
	}

	/**
	 * @return array of Test Contexts
	 */
	public static Reference[] getTestContexts() {
		// Builds the snapshot under the lock, but each Reference wraps the live SpyMap, so its
		// contents can change after the lock is released.
		SpyMemory.lock();
		try {
			int limit = testContexts.size();
			Reference[] tcs = new Reference[limit];
			for (int i = 0; i < limit; i++)  {
				tcs[i] = new Reference((SpyMap)testContexts.get(i));
			}
			return tcs;
		}
		finally {
			SpyMemory.unlock();
		}
	}

	/**
	 * find a TestContext by its mailslot name
	 * @return null if not found
	 */
	public static Reference findTestContext(String mailslotName) {
		// Linear scan under the lock that returns the first entry with this exact name;
		// mailslotName must not be null.
		SpyMemory.lock();
		try {
			Reference reference;
			for (int i = 0, limit = testContexts.size(); i < limit; i++) {
				reference = new Reference((SpyMap)testContexts.get(i));
				if (mailslotName.equals(reference.getMailslotName())) {
					return reference;
				}
			}
			return null;
		}
		finally {
			SpyMemory.unlock();
		}
	}

	/**
	 * Appends a new empty SpyMap to the shared vector and gives it an empty domain vector with
	 * HasGraphicalDomain false; the caller holds the lock.
	 */
	private void initializeMyTestContextReference() {
		SpyMap myTestContext;
		myTestContext = new SpyMap(0);
		testContexts.addElement(myTestContext);
		myTestContextRef = new Reference(myTestContext);
		myTestContextRef.initializeDomainVector();
	}
	private TestContext() {
		super();
		// A daemon thread, so it never keeps the JVM alive. The shutdown hook is added
		// reflectively, and any failure to add it is ignored.
		setDaemon(true);
		setName("TestContext");
		try {
                FtReflection.invokeMethodExt("addShutdownHook", Runtime.getRuntime(), new Object [] {new ShutdownHook()}, new Class [] {threadClass == null ? (threadClass = classForName("java.lang.Thread")) : threadClass});
        }
        catch (Throwable cnfe) {}
		SpyMemory.lock();
		try {
			// On a mismatch, delete returns at once while the singleton is still unassigned, as on
			// first construction. The context is still registered below, but init will not start
			// its thread.
			if (!installDirMatchesGlobalSetting()) {
				debug.warning("Ivory install directory differs from the global setting");
				installDirMatch = false;
				delete();
			}
			else {
				installDirMatch = true;
			}
			// The entry must exist before the mailslot name and process id are stored in it. The
			// singleton is assigned before RegisteredObjects and the classpath are set up.
			initializeMyTestContextReference();
			String name = nextTestContextMailslotName();

			mailslot = new Mailslot(name, this);
			myTestContextRef.setMailslotName(name);
			myTestContextRef.setProcessId();
			theTestContextForTheJVM = this;
			registeredObjects = new RegisteredObjects();
			setSUTClasspath();
		}
		finally {
			SpyMemory.unlock();
		}
	}
	/**
	 * Matches by SpyMap equality and removes the first match; an unknown reference is only logged.
	 */
	private static void unlink(Reference reference) {
		SpyMemory.lock();
		try {
			int limit = testContexts.size();
			SpyMemory spyReference = reference.getSpyReference();
			for (int i = 0; i < limit; i++) {
				SpyMap testContext = (SpyMap)testContexts.get(i);
				if (spyReference.equals(testContext)) {
					testContexts.remove(i);
					return;
				}
			}
			debug.error("attempting to unlink unknown TestContext Reference: " + reference.getSpyReference());
		}
		finally {
			SpyMemory.unlock();
		}
	}
	/**
	 * Delete this, and release all resources used within this JVM by
	 * this Test Context
	 */
	public static void delete() {
		// Object ids are unregistered before the lock is taken, and failures there are only
		// logged. The shutdown flag is then set first so the run thread and callbacks stop. The
		// queue, mailslot and shared entry are released, and the static singleton and testContexts
		// references are cleared.
		if (theTestContextForTheJVM == null) return;
		try {
        if (isClient()) {	//unregister all object ids
				ObjectManagerInternal.unregisterAll(getMailslotName(), ".");
			}
		}
		catch (Throwable t) {
			debug.stackTrace("dereferenceAll", t, 1);
		}
		SpyMemory.lock();
		try {
			theTestContextForTheJVM.shutdown = true;
			theTestContextForTheJVM.terminateMessageQueue();
			theTestContextForTheJVM.domainImplementations = new Vector();
			theTestContextForTheJVM.inSendMessageCount = 0;
			theTestContextForTheJVM.mailslot.free();
			theTestContextForTheJVM.mailslot = null;
			theTestContextForTheJVM.myTestContextRef.delete();
			theTestContextForTheJVM.myTestContextRef = null;
			theTestContextForTheJVM.registeredConverters = null;
			theTestContextForTheJVM.registeredObjects = null;
			testContexts = null;
			theTestContextForTheJVM = null;
		}
		finally {
			SpyMemory.unlock();
		}
	}

	/**
	 * Performs the proxy and converter registration only once for the JVM; it runs lazily when the
	 * first synchronous message arrives.
	 */
	private void initializeSUTContextWithClientInfo() {
		if (isInited()) {
			return;
		}
		registerProxies();
		registerValueManagers();
		registerValueConverters();
		registerPropertyConverters();
		setInited(true);
	}

	/**
	 * mailslot callback.
	 */
	public void sendMessageCallback(SpyMemory message) {
		// Handles the whole message under the spy memory lock. An empty vector does nothing, which
		// is what lets deleteZombieClients use one as a probe. Queued messages go to
		// QueuedMessageThread. Synchronous ones run here, and their return value or Throwable is
		// stored back into the message for the sender.
		SpyMemory.lock();
		try {
			if (theTestContextForTheJVM.shutdown) {
				// This error, like the nested-message error below, is caught by the outer handler,
				// which records it in a synchronous message.
				throw new TargetGoneException();
			}

			SpyVector remoteInvokeMessage = (SpyVector)message;
			int size = remoteInvokeMessage.size();
			if (size != 0) {
				RemoteInvokeMessage rim = new RemoteInvokeMessage(remoteInvokeMessage);
				if (rim.isQueuedMessage()) {
					queueMessage(rim);
				}
				else {
			    if (inSendMessageCount != 0) {
						throw new RationalTestError("nested sendMessage!");
					}
					Transaction.initializeLocalTransactionId();
					inSendMessageCount++;
					try {
						initializeSUTContextWithClientInfo();
						// The target is looked up by the object id carried in the message.
						Object testObject = getRunningTestContext().getRegisteredObjects().getRegisteredObject(rim.getObjectId());
						if (testObject instanceof ProxyTestObject) {
							setDomainForCurrentMessage(((ProxyTestObject)testObject).getTestDomain());
						}
						else {
							setDomainForCurrentMessage(null);
						}
						Object[] args = rim.getArgs();
						Object returnValue;
						IChannel channel = null;
						if (testObject instanceof ProxyTestObject) {
							ProxyTestObject pto = (ProxyTestObject)testObject;
							channel = pto.getChannel();
							// When the flag is true, the method runs on pto.getObject() instead of
							// the proxy, and the proxy's channel is still used.
							if (rim.shouldInvokeMethodOnProxyObject()) {
								testObject = pto.getObject();
							}
						}
						// Without a channel the call is plain reflection; with one it goes through
						// ChannelObjectMethodInvoker.
						if (channel == null) {
							returnValue = FtReflection.invokeMethodExt(rim.getMethod(), testObject, args, ReflectionUtilities.processSignature(rim.getSignature(), false));
						}
						else {
							returnValue = ChannelObjectMethodInvoker.invokeMethod(channel, testObject, rim.getMethod(), ReflectionUtilities.processSignature(rim.getSignature(), false), args);
						}
						rim.setReturnValue(returnValue);
					}
					catch (Throwable t)	{
						rim.setThrowable(t);
					}
					finally {
						inSendMessageCount--;
					}
				}
			}
		}
		catch (Throwable t) {
			//errors are stored in a synchronous message so the sender sees them
			try {
				SpyVector failedMessage = (SpyVector)message;
				if (failedMessage.size() != 0) {
					RemoteInvokeMessage failed = new RemoteInvokeMessage(failedMessage);
					if (!failed.isQueuedMessage()) {
						failed.setThrowable(t);
					}
				}
			}
			catch (Throwable t2) {
			}
		}
		finally {
			// Clears the local transaction id on every path, including empty and queued messages,
			// even though only the synchronous path sets it.
			Transaction.clearLocalTransactionId();
			SpyMemory.unlock();
		}
	}

	public RegisteredObjects getRegisteredObjects() {
		return registeredObjects;
	}


    private static TestContext theTestContextForTheJVM;

	public static Reference getRunningTestContextReference() {
		return theTestContextForTheJVM.myTestContextRef;
	}

	/**
	 * Synchronized so that only one singleton is ever built. The constructor has already assigned
	 * the singleton, and the assignment here repeats it.
	 */
	private static synchronized void init() {
		if (theTestContextForTheJVM==null) {
			TestContext testContext = new TestContext();
			if (isInstallDirMatch()) {
				testContext.start();
			}
			theTestContextForTheJVM = testContext;
		}
	}

	public static TestContext getRunningTestContext () {		
		return theTestContextForTheJVM;
	}

	public void setAbort(String reason) {
		abortReason = reason;
	}

	/**
	 * For example, after setAbort("x") the first checkAbort throws UserStoppedScriptError("x") and
	 * the second returns normally.
	 */
	public void checkAbort() {
		if (abortReason != null) {
			String s = abortReason;
			abortReason = null;
			throw new UserStoppedScriptError(s);
		}
	}

	/**
	 * A client reads its own options. Any other context reads the options of the client that owns
	 * the current transaction.
	 */
	public static SpyMap getCurrentClientOptions() {
		if (isClient()) {
			return getRunningTestContextReference().getClientOptions();
		}
		else {
			return Transaction.getClientTestContextRef().getClientOptions();
		}
	}

	/**
	 * Each wakeup ignores the message content and only acts on a pending rename; a wakeup caused
	 * by delete sees shutdown and exits. The rename creates the new mailslot and then frees the old
	 * one under the lock, and failures are only logged.
	 */
	public void run() {
		baseChannel = new BaseChannel();
		SpyVector msg;
		while(!shutdown) {
			msg = (SpyVector)mailslot.waitForMessage();
			if (shutdown) {
				return;
            }
			if (newMailslotName != null) {
				debug.debug("changing mailslot name from " + mailslot.getName() + " to " + newMailslotName);
				SpyMemory.lock();
				try {
					// The new mailslot uses the singleton as its callback, just as the
					// constructor's mailslot does.
					Mailslot renamed = new Mailslot(newMailslotName, theTestContextForTheJVM);
					mailslot.free();
					mailslot = null;
					mailslot = renamed;
					myTestContextRef.setMailslotName(newMailslotName);
					newMailslotName = null;
				}
				catch (Throwable t) {
					debug.debug("Exception changing mailslot name to [" + newMailslotName + "]: " + t);
				}
				finally {
					SpyMemory.unlock();
				}
			}
			else {
				debug.warning("TestContext received a posted message with no newMailslotName!");
			}
		}
	}

	/**
	 * A client keeps only non-graphical domains and does not publish them to its shared entry. A
	 * non-client also adds the domain name to the entry, so other processes see it through
	 * isDomainSupported.
	 */
	public void addDomainImplementation(TestDomainImplementation domainImplementation) {
		if (isClient()) {
			//a client only registers non-graphical domains
			if (!domainImplementation.isGraphical()) {
				registeredObjects.addPersistentObject(domainImplementation.getName(), domainImplementation.getDomainProxy());
				domainImplementations.addElement(domainImplementation);
			}
		}
		else {			//register the domain in the registered objects, the local domainImplementations and the shared reference
			registeredObjects.addPersistentObject(domainImplementation.getName(), domainImplementation.getDomainProxy());
			domainImplementations.addElement(domainImplementation);
			myTestContextRef.addDomain(domainImplementation);
		}
	}

	public java.util.Enumeration getDomainImplementations() {
		return domainImplementations.elements();
	}

	/**
	 * Returns the first domain for which isNamed accepts the name, or null.
	 */
	public TestDomainImplementation findDomainImplementation(String domainName) {
		Enumeration e = getDomainImplementations();
		while (e.hasMoreElements()) {
			TestDomainImplementation domain = (TestDomainImplementation)e.nextElement();
			if (domain.isNamed(domainName)) {
				return domain;
			}
		}
		return null;
	}

	private void setDomainForCurrentMessage(TestDomainImplementation tdi) {
		domainImplementationForCurrentMessage = tdi;
	}

	TestDomainImplementation getDomainImplementationForCurrentMessage() {
		return domainImplementationForCurrentMessage;
	}


	/**
	 * @return true if this Test Context has become a Client Test Context.
	 */
	static  boolean isClient() {
		return isAClientTestContext;
	}


	/**
	 * transform this Test Context into a Client Test Context.
	 * @param	datastore the datastore used to initialize the options
	 */
	void becomeAClient(String datastore) {
		// The order matters. The class loader is switched and the flag set first. Inside a
		// transaction, local domains are dropped and inited is set so SUT registration is skipped.
		// The shared entry is then rewritten under the lock: domains removed, IsClient set, empty
		// client options created. Customization files and options follow, and zombie cleanup comes
		// last.
		setRationalFtClasspath();
        isAClientTestContext = true;
		Transaction.becomeAClientLocally();
		Transaction.begin();
        try {
			domainImplementations.removeAllElements();
			setInited(true);
            SpyMemory.lock();
            try {
			    myTestContextRef.removeAllDomainsFromSpyVector();
			    myTestContextRef.setAsClient(true);
			    myTestContextRef.initializeClientOptions();
            }
            finally {
                SpyMemory.unlock();
            }
		}
		finally {
			Transaction.end();
		}
		// Runs on every platform except Windows.
		if (!OperatingSystem.isWindows()) {	//don't do this on windows!!!
			OperatingSystem.setSUTVars(false, false);
		}

		try {
			loadCustomizationFiles();
			OptionManager opMgr = new OptionManager();
			opMgr.init(datastore);
		}
		catch (NoDatastoreException exception) {
			// A missing datastore is tolerated; a warning is logged only when a non-null datastore
			// was given.
			if (datastore != null) {
				debug.warning("caught NoDatastoreException for datastore: " + datastore);
			}
		}
		deleteZombieClients();
	}


	/**
	 * Delete all clients registered by zombie applications. If the
	 * process is killed as opposed to exiting normally, its client
	 * test context is not unregistered and needs to be cleaned up.
	 * An empty message is sent to every other client; if that fails and
	 * the client is no longer listed, its object ids are unregistered.
	 */
	void deleteZombieClients() {
		// The empty vector is a probe that sendMessageCallback ignores. Each send is bracketed by
		// Transaction.begin and end. When a send fails and the client is no longer listed, because
		// send's delete unlinked it, that client's object ids are unregistered under the mailslot
		// name saved before the send.
		SpyVector sv = new SpyVector(0);
		Reference tcs[] = getTestContexts();
		for (int i = 0; i < tcs.length; i++) {
			String mailslotName = null;
			try {
				Reference tc = tcs[i];
				if (tc.isClient()) {
					if (!tc.equals(getRunningTestContextReference())) {
					  mailslotName = tc.getMailslotName();
						tc.isClient();
						Transaction.begin();
						try {
							tc.send(sv);
						}
						finally {
							//always follow up with an endTransaction
							Transaction.end();
						}
					}
				}
			}
			catch (Throwable t) {
				debug.warning("Cleaned up after zombie client test context: " + t.getMessage());
				if (mailslotName != null) {
					Reference tc = findTestContext(mailslotName);
					if (tc == null) {
						try {
							ObjectManagerInternal.unregisterAll(mailslotName, ".");
						}
						catch (Throwable t2) {
    						debug.warning("deleteZombieClients calling unregisterAll: " + t2);
						}
					}
				}
			}
		}
		sv.free();
	}

	/**
	 * Option definitions and customization files are loaded under the lock, and only when
	 * OptionDefinitions reports they are not loaded yet. The three register calls still run every
	 * time.
	 */
	private void loadCustomizationFiles() throws ConfigReadException {
        SpyMemory.lock();
        try {
		    if (!OptionDefinitions.isLoaded()) {
			    OptionDefinitions.init();
			    loadRationalCustomizationFile();
			    loadUserCustomizationFiles();
		    }
        }
        finally {
          SpyMemory.unlock();
        }
		PropertyConverterManager.register();
		ValueManagerManager.register();
		ValueConverterManager.register();
	}

	private void loadRationalCustomizationFile() throws ConfigReadException {
			// File.list returns null when the directory is missing or unreadable, so the method
			// then returns without loading anything.
			String iDir = FtInstallOptions.getInstallDir();
			String dir = iDir + java.io.File.separator;
			java.io.File folder = new java.io.File(dir);
			String[] customizationFileList = folder.list(new FileExtensionFilter(CUSTOMIZATION_FILE_EXTENSION));
			if (customizationFileList == null) {
				return;
			}

			for (int i = 0; i < customizationFileList.length; ++i) {
				loadCustomizationFile(dir + customizationFileList[i]);
			}
	}

	/**
	 * Runs after the install-directory files. A null or empty user directory, or a listing error,
	 * is logged and treated as having no files.
	 */
	private void loadUserCustomizationFiles() {
		String userBase = OperatingSystem.getCustomizationDir();
		if ((null == userBase) || (userBase.length() == 0) ) {
			String warnMsg = Message.fmt("textcontext.no_customization_dir");
			debug.warning(warnMsg);
			return;
		}
		java.io.File folder = null;
		String[] customizationFileList = null;

		try {
			folder = new java.io.File(userBase);
			customizationFileList = folder.list(new FileExtensionFilter(CUSTOMIZATION_FILE_EXTENSION));
		}
		catch ( Exception custExc ) {
			String warnMsg = Message.fmt("textcontext.read_user_customization_dir_error", userBase);
			debug.warning( warnMsg );
		}

		if (customizationFileList == null) {
			return;
		}

		String dir = userBase + File.separator;

		for (int i = 0; i < customizationFileList.length; ++i) {
			loadCustomizationFile(dir + customizationFileList[i]);
		}
	}

	public static class FileExtensionFilter implements FilenameFilter
	{
		String extension = null;

		public FileExtensionFilter(String extension) {
			this.extension = extension;
		}

	    public boolean accept(java.io.File dir, String name)
	    {
	        return(name.toLowerCase().endsWith(extension));
	    }
	}

	/**
	 * Each section of the file (options, proxies, property converters, value managers, value
	 * converters) is merged only when the file contains it.
	 */
	public void loadCustomizationFile(String fileName) {
		ConfigFile configFile = new ConfigFile();
		configFile.load(fileName);

		OptionDefinitionsJava options = configFile.getOptions();
		if (options != null) {
			OptionDefinitions.addOptions(options.getOptions());
		}

		ProxyManager2 pm = configFile.getProxies();
		if (pm != null) {
			new ProxyManager().add(pm);
		}
		PropertyConverterManager2 pcm = configFile.getPropertyConverters();
		if (pcm != null) {
			PropertyConverterManager.add(pcm);
		}

		ValueManagerManager2 vmm = configFile.getValueManagers();
		if (vmm != null) {
			ValueManagerManager.add(vmm);
		}

		ValueConverterManager2 vcm = configFile.getValueConverters();
		if (vcm != null) {
			ValueConverterManager.add(vcm);
		}
	}

	public static com.bravoria.test.ft.util.FtClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Returns the current loader, which is the previous one unchanged when the playback classpath
	 * is null or empty.
	 */
	public com.bravoria.test.ft.util.FtClassLoader setPlaybackClasspath() {
		setClassLoader(ClasspathManager.getPlaybackClasspath());
		return getClassLoader();
	}

	public com.bravoria.test.ft.util.FtClassLoader setMergeClasspath() {
		setClassLoader(ClasspathManager.getMergeClasspath());
		return getClassLoader();
	}

	private void setRationalFtClasspath() {
		setClassLoader(ClasspathManager.getRational_ftClasspath());
	}

	private void setSUTClasspath() {
		setClassLoader(ClasspathManager.getSUTClasspath());
	}

	/**
	 * Ignores both null and empty classpaths, so the existing loader stays in place.
	 */
	private void setClassLoader(String classpath) {
		if (classpath == null) {
			return;
		}
		if (classpath.length() > 0) {
			classLoader = new FtClassLoader(classpath);
		}
	}

	/**
	 * Tries every registered context. Exceptions from one, including a context whose target is
	 * gone, are ignored so the remaining contexts are still processed.
	 */
	public static void invokeAllEndTransactionActions() {
		Reference tcs[] = getTestContexts();
		int count = tcs.length;
		for (int i = 0; i < count; i++) {
			try {
				if (tcs[i].hasEndTransactionAction()) {
					RegisteredObjects.Marshaller.endTransaction(tcs[i]);
				}
			}
			catch (TargetGoneException e) {
				//target already gone
			}
			catch (Throwable t) {
				//ignored
			}
		}
	}

  /**
   * Gives each local domain the proxies that ProxyManager lists under that domain's name.
   */
  private void registerProxies() {
  	ProxyManager pm = new ProxyManager();
    Enumeration domains = getDomainImplementations();
    while (domains.hasMoreElements()) {
			TestDomainImplementation domain = (TestDomainImplementation)domains.nextElement();
			domain.registerProxies(pm.getProxies(domain.getName()));
   	}
  }
  private void registerPropertyConverters () {
  	PropertyConverterManager.register();
  }

  private void registerValueManagers() {
		ValueManagerManager.register();
  }

  private void registerValueConverters() {
  	ValueConverterManager.register();
  }

  private void setInited(boolean v) {
  	inited = v;
  }
  private boolean isInited() {
  	return inited;
  }

  private boolean classpathMatchesClients() {
	return true;
  }

	/**
	 * Compares short path names case-insensitively, and falls back to the raw strings if
	 * shortening fails. A null on either side gives false. When ignore_mismatch is "true" (Boolean
	 * parsing ignores case), a mismatch such as "C:\A" against "C:\B" is logged once and reported
	 * as a match.
	 */
	private boolean installDirMatchesGlobalSetting() {
		String dir = FtInstallOptions.getInstallDir();
		String global = getGlobalInstallDir();
		if (dir != null && global != null) {
			String dir_short;
			String global_short;
			try {
				dir_short = OperatingSystem.getShortPathName(dir);
				global_short = OperatingSystem.getShortPathName(global);
			}
			catch (Exception e) {
				dir_short = dir;
				global_short = global;
			}
			boolean b = dir_short.equalsIgnoreCase(global_short);
			boolean ignore_mismatch = false;
			try {
				String mismatch = FtInstallOptions.getOption("rational.test.ft.installdir.ignore_mismatch");
				if (mismatch != null) {
					ignore_mismatch = ((Boolean)new Boolean(mismatch)).booleanValue();
				}
			}
			catch (InvalidInstallOptionException e) {
			}
			if (ignore_mismatch) {
				if (installDirChecked) {
					return true;
				}
				installDirChecked = true;
				if (!b) {
					b = true;
					String s = Message.fmt("testcontext.install_dir.mismatch", dir, global);
					debug.warning(s);
				}
			}
			return b;
	 	}

		return false;
	}
	/**
	 * The first caller to find slot 0 empty stores its own install directory there, and later
	 * processes compare against it. Returns null when the shared vector is absent.
	 */
	public String getGlobalInstallDir() {
		String dir = null;
		SpyVector sv = (SpyVector)SpyMemory.locate(INSTALLDIR_KEY);
		if (sv != null) {
			dir = (String)sv.firstElement();
			if (dir == null) {
				dir = FtInstallOptions.getInstallDir();
				sv.setElementAt(dir, 0);
			}
		}		
		return dir;
	}
	private void logProxiesAndConverters() {
    logProxies();
		logValueManagers();
		logValueConverters();
		logPropertyConverters();
	}
	private void logProxies() {
	}
	private void logValueManagers() {
	}
	private void logValueConverters() {
	}
	private void logPropertyConverters() {
	}

	private static class ShutdownHook extends Thread {

		ShutdownHook() {
			super();
			this.setName("ShutdownHook");
		}

		/**
		 * Deletes the singleton under the lock only on Windows; on other platforms the hook does
		 * nothing.
		 */
		public void run() {
			if (OperatingSystem.isWindows()) {
				SpyMemory.lock();
				try {
					TestContext.delete();
				}
				finally {
					SpyMemory.unlock();
				}
			}
		}
	}

	//these are SpyMap keys in the SpyMap (one for each Test Context) which is a member of SpyVector testContexts
	private final static String	LASTTESTCONTEXTMAILSLOTID_KEY = "LastTestContextMailslotId";


	/**
	 *
	 * <code>Reference</code> describes a Test Context registered in spy memory.<br>
	 * This is mostly a decorator class for <code>SpyMap</code>
	 *
	 */
	
	public static class Reference {

		/**
		 * Several References may wrap the same SpyMap. equals and hashCode delegate to that map,
		 * so comparison is by shared entry.
		 */
		public Reference(SpyMap spyMap) {
			testContext = spyMap;
		}
		public SpyMap getSpyReference() {
			return testContext;
		}
		/**
		 * Null until initializeClientOptions runs during becomeAClient.
		 */
		public SpyMap getClientOptions() {
			return (SpyMap)testContext.get(CLIENTOPTIONS_KEY);
		}
		private void initializeClientOptions() {
			testContext.put(CLIENTOPTIONS_KEY, new SpyMap(0));
		}

		public String getMailslotName() {
			return (String) testContext.get(MAILSLOTNAME_KEY);
		}
		private void setMailslotName(String name) {
			testContext.put(MAILSLOTNAME_KEY, name);
		}
		/**
		 * Returns the global proxy map from ProxyManager; it does not depend on this entry.
		 */
		public SpyMap getProxyMap() {
			return ProxyManager.getProxies();
		}

    	private SpyVector getValueManagers() {
    		return ValueManagerManager.getValueManagers();
    	}

		private SpyVector getPropertyConverters() {
			return PropertyConverterManager.getPropertyConverters();
		}

    	private SpyVector getValueConverters() {
    		return ValueConverterManager.getValueConverters();
    	}

  	/**
  	 * Stores the process id together with two creation-time values. getProcess reads all three
  	 * back and isProcessAlive passes them to OperatingSystem.isAlive.
  	 */
  	private void setProcessId() {
    	OSProcess p = OperatingSystem.getCurrentProcess();
    	int pi1 = p.processId;
    	int ct1 = p.createTime1;
    	int ct2 = p.createTime2;
    	testContext.put(PROCESSID_KEY, pi1);
    	testContext.put(PROCESSCREATETIME1_KEY, ct1);
    	testContext.put(PROCESSCREATETIME2_KEY, ct2);
  	}
	  public int getProcessId() {
    	return ((Integer)testContext.get(PROCESSID_KEY)).intValue();
	  }
	  public OSProcessInformation getProcess() {
    	OSProcessInformation p = new OSProcessInformation();
	    p.processId = ((Integer)testContext.get(PROCESSID_KEY)).intValue();
    	p.createTime1 = ((Integer)testContext.get(PROCESSCREATETIME1_KEY)).intValue();
    	p.createTime2 = ((Integer)testContext.get(PROCESSCREATETIME2_KEY)).intValue();
    	return p;
  	}
	  public boolean isProcessAlive() {
			OSProcessInformation p = getProcess();
	    return OperatingSystem.isAlive(p);
	  }

    /**
     * The graphical flag starts as false and is raised by addDomain.
     */
    private void initializeDomainVector() {
			SpyVector domains = new SpyVector(0, 1, 1);
			testContext.put(DOMAINVECTOR_KEY, domains);
			setGraphical(false);
    }

    /**
     * Case-insensitive match, so "java" matches a stored "Java".
     */
    public boolean isDomainSupported(String domainName) {
        SpyMemory.lock();
        try {
            SpyVector domains = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
            int size = domains.size();
            for (int i = 0; i < size; i++) {
                String s = (String)domains.get(i);
                if (domainName.equalsIgnoreCase(s)) {
                    return true;
                }
            }
            return false;
        }
        finally {
            SpyMemory.unlock();
        }
    }

    public int getNumberOfDomainSupported() {
        SpyMemory.lock();
        try {
            SpyVector domains = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
            return domains.size();
        }
        finally {
            SpyMemory.unlock();
        }
    }

    /**
     * Returns null rather than an empty array when the vector is missing or empty.
     */
    public Object[] getSupportedDomainNames() {
        SpyMemory.lock();
        try {
            SpyVector domains = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
            if (domains == null) {
                return null;
            }
            int size = domains.size();
            if (size == 0) {
                return null;
            }
            Object[] names = domains.toArray();
            return names;
        }
        finally {
            SpyMemory.unlock();
        }
    }

    /**
     * Only raises the graphical flag; removeAllDomainsFromSpyVector is what clears it.
     */
    private void addDomain(TestDomain domain) {
        SpyVector domains = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
        domains.addElement(domain.getName());
        if (domain.isGraphical()) {
            setGraphical(true);
        }
    }

    private void traceDomains(String s) {
    }

    /**
     * Each domain name is removed as a persistent object from the running context's registered
     * objects, whichever entry this Reference wraps.
     */
    private void removeAllDomainsFromSpyVector() {
        SpyVector domains = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
        int size = domains.size();
        RegisteredObjects registeredObjects = TestContext.getRunningTestContext().registeredObjects;
        for (int i = 0; i < size; i++) {
            String s = (String)domains.get(i);
            registeredObjects.removePersistentObject(s);
        }
        domains.removeAllElements();
        setGraphical(false);
    }


		/**
		 * A stale reference fails already at the name probe. When the mailslot is invalid or gone,
		 * the entry is deleted and unlinked before TargetGoneException is thrown. Otherwise the
		 * result of Mailslot.send is returned, and invoke treats false as a timeout.
		 */
		boolean send(SpyMemory smo)  {
			//first just see that we can get the mailslot name, which might
			//not exist anymore, because the ref is stale
			try {
				getMailslotName();
			}
			catch (Throwable t) {
				throw new TargetGoneException();
			}
			try {
				return Mailslot.send(getMailslotName(), smo);
			}
			catch (InvalidSpyMemReference e) {
				throw new TargetGoneException();
			}
			catch (InvalidMailslotException e) {
				String name = getMailslotName();
				delete();
				throw new TargetGoneException(name);
			}
			catch (Mailslot.MailslotGoneException e) {
				delete();
				throw new TargetGoneException();
			}
		}

        public Object invoke(Object obj, String method, String signature,Object[] args)
    	{
    		return invoke (MSGTYPE_SYNCH_TRANSACTION, obj, method, signature, args);
    	}

		public Object invoke(int test_type,
							 Object obj, String method,
							 String signature, Object[] args)
    	{
    		return invoke(RemoteInvokeMessage.getNextMessageNumber(), test_type, obj, method, signature, args);
    	}

		/**
		 * Any failure to read the wrapped map, such as freed spy memory, gives false.
		 */
		public boolean isValid() {
			try {
				testContext.size();
				return true;
			}
			catch (Throwable t) {
				return false;
			}
		}

    	/**
    	 * A target in this process is called directly by localInvoke, with no message. Otherwise
    	 * the arguments are converted for the current transaction and the message reference is
    	 * stored in SpyValue.pool before sending. A failed send becomes InvokeTimeoutException.
    	 * checkThrowable rethrows any remote exception before the return value is read.
    	 */
    	public Object invoke(long message_number, int test_type, Object obj, String method, String signature, Object[] args) {
    		Object spyValueClassArgs = null;
    		if (isCurrentContext()) {
    			return localInvoke(obj, method, signature, args);
    		}
            else {
				if (args != null) {
					spyValueClassArgs = RegisteredConverters.convertToSpyValueClass(args, Transaction.getCurrentTransactionId());
				}
        RemoteInvokeMessage irm = new RemoteInvokeMessage(message_number, test_type, obj, method, signature, spyValueClassArgs);
				SpyValue.pool.put(REMOTEINVOKEMESSAGE_KEY, irm.getSpyReference());
				if (send(irm.getSpyReference()) == false) {
						String s =  Message.fmt("testcontext.invoketimeoutexception", method, obj);
						throw new InvokeTimeoutException(s);
				}
				else {
  					irm.checkThrowable();
    				return irm.getReturnValue();
    			}
    		}
    	}

    	/**
    	 * Throws RationalTestException when the object is not registered in this process.
    	 */
    	private Object localInvoke (Object obj, String method, String signature, Object[]args)
    	{
    		Object testObject =
    			TestContext.getRunningTestContext().
    			getRegisteredObjects().getRegisteredObject(obj);

    		if (testObject == null)
    		{
                String strMessage = Message.fmt("testcontext.local_invoke_getregisteredobject_failed", method);
    			throw new RationalTestException  (strMessage );
    		}

    		Class[] methodSignature = ReflectionUtilities.processSignature(signature, false);
    		Object result = FtReflection.invokeMethodExt (method, testObject, args, methodSignature);
    		return result;
    	}
    	public boolean isCurrentContext() {
    		return getRunningTestContextReference().equals(this);
    	}
	public boolean equals(Object obj) {
		return obj instanceof Reference && testContext.equals(((Reference)obj).testContext);
	}
	public int hashCode() {
		return testContext.hashCode();
	}
		/**
		 * Passing false removes the key, and isClient treats a missing key as false.
		 */
		void setAsClient(boolean f) {
			if (f) {
				testContext.put(ISCLIENT_KEY, true);
			}
			else {
				testContext.remove(ISCLIENT_KEY);
			}
		}
		void setGraphical(boolean f) {
			testContext.put(HASGRAPHICALDOMAIN_KEY, f);
		}
		public boolean hasGraphicalDomain() {
			return ((Boolean)testContext.get(HASGRAPHICALDOMAIN_KEY)).booleanValue();
		}
		public boolean isClient() {
			Object o = testContext.get(ISCLIENT_KEY);
			if (o == null) {
				return false;
			}
			return ((Boolean)o).booleanValue();
		}
		/**
		 * The blocked flag belongs to this Reference instance and is not shared. It only stops
		 * setting true; setting false is always allowed.
		 */
		void setHasEndTransactionAction(boolean f) {
			if (f && setHasEndTransactionActionBlocked) {
				throw new RationalTestError(Message.fmt("testcontext.sethasendtransactionaction.isblocked"));
			}
			testContext.put(HASENDTRANSACTIONACTION_KEY, f);
		}

		private boolean setHasEndTransactionActionBlocked = false;
		void blockSetHasEndTransactionAction(boolean blocked) {
			setHasEndTransactionActionBlocked = blocked;
		}

		public boolean hasEndTransactionAction() {
			Object o = testContext.get(HASENDTRANSACTIONACTION_KEY);
			if (o == null) {
				return false;
			}
			return ((Boolean)o).booleanValue();
		}
		void setHasEndActionRecordingMethod(boolean f) {
			testContext.put(SHOULDCALLENDACTIONRECORDINGMETHOD_KEY, f);
		}
		public boolean hasEndActionRecordingMethod() {
			Object o = testContext.get(SHOULDCALLENDACTIONRECORDINGMETHOD_KEY);
			if (o == null) {
				return false;
			}
			return ((Boolean)o).booleanValue();
		}

	/**
	 * Frees the options map and logs any error; the key itself goes away when delete frees the
	 * whole entry.
	 */
	private void deleteClientOptions() {
		SpyMap m = getClientOptions();
		if (m == null) {
			return;
		}
		else {
			try {
				m.free();
			}
			catch (Throwable e) {
				debug.warning("DeleteClientOptions - error freeing options map: " + e);
			}
		}

	}

	private void deleteMailslot() {
		getMailslotName();
	}
	private void deleteSupportedDomainsVector() {
		SpyVector domains = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
		domains.free();
	}

	/**
	 * Runs in this order under the lock: clear the client flag, free the options and domain
	 * vectors, unlink from the shared vector, then free the entry itself.
	 */
	public void delete() {
		SpyMemory.lock();
		try {
			setAsClient(false);
			deleteClientOptions();
			deleteSupportedDomainsVector();
			unlink(this);
			testContext.free();
		}
		catch (InvalidSpyMemReference t) {
			//the spy memory was already freed
		}
		finally {
			SpyMemory.unlock();
		}
	}

    	private SpyMap testContext;

	}

	/* S P Y M E M O R Y   K E Y   S T R I N G S
	 */
	private final static String	MAILSLOTNAME_KEY = "MailslotName";
	private final static String	DOMAINVECTOR_KEY = "DomainsSupported";
	private final static String	HASGRAPHICALDOMAIN_KEY = "HasGraphicalDomain";
	private final static String	ISCLIENT_KEY = "IsClient";
	private final static String	CLIENTOPTIONS_KEY = "ClientOptions";
	private final static String	PROCESSID_KEY = "ProcessId";
	private final static String	PROCESSCREATETIME1_KEY = "ProcessCreateTime1";
	private final static String	PROCESSCREATETIME2_KEY = "ProcessCreateTime2";
	private final static String	HASENDTRANSACTIONACTION_KEY = "HasEndTransactionAction";

	private final static String	SHOULDCALLENDACTIONRECORDINGMETHOD_KEY = "ShouldCallEndActionRecordingMethod";
	private final static String	DATASTORE_KEY = "DataStorePath";
	private final static String	REMOTEINVOKEMESSAGE_KEY = "RemoteInvokeMessage";
	/**
	 * Filled lazily by the constructor when it adds the shutdown hook.
	 */
	static Class threadClass;

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need no catch.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
