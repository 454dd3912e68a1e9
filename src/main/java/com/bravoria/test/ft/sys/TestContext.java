package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.InvalidTestObjectException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RecorderException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.domain.BaseChannel;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IProxyBase;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomain;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager2;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.ConfigReadException;
import com.bravoria.test.ft.util.DebugTrace;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionDefinitionsJava;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.value.UInt32;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

public class TestContext extends Thread implements Mailslot.ISendMessageCallback
{
  public final static int MSGTYPE_ASYNCH_QUEUED               = 0x01;
  public final static int MSGTYPE_SYNCH_QUEUED                = 0x02;
  public final static int MSGTYPE_SYNCH_TRANSACTION           = 0x03;
  public final static int MSGTYPE_SYNCH_OBJECT_IN_PROXY       = 0x04;

  private static FtDebug debug = new FtDebug("testcontext");
  private static FtDebug debugRemoteMsg = new FtDebug("remoteMessage");
  private static FtClassLoader classLoader = null;

  private static int pid = 0;
  private static int ppid = 0;

  private static boolean inited = false;
  private static HashtableEx domainsInited = new HashtableEx(32);

  /**
   * The static TestContext BaseChannel, used for all threads within the 
   * client/SUT.  It is null until the run() method creates it.
   */
  private static BaseChannel baseChannel = null;

  private static QueuedMessageThread messageQueue = null;

  private static boolean isAClientTestContext = false;
  private static boolean mailslotNameSet = false;

  /**
   * Indicates whether the install paths of client and SUT match
   */
  private static boolean installDirMatch = true;

  /**
   * Indicates that the object map heaps should be dereferenced
   * at exit of an SUT
   */
  private static boolean deleteObjectMapHeap = false;

  private static ObjectManagerInternal objectManagerInternal = new ObjectManagerInternal();

  ///
  // Callback for the SpyMemory message send.
  //
  public void sendMessageCallback(SpyMemory message) {

    // The callback takes the SpyMemory lock itself and releases it in the finally below, so it
    // must be entered with the lock free; otherwise it throws an Error.
    if (SpyMemory.isLocked()) {
      debug.stackTrace("TestContext.sendMessageCallback", new Error(), 0);
      throw new Error("TestContext.sendMessageCallback called with locked SpyMemory");
    }

    SpyMemory.lockEx("TestContext.sendMessageCallback");
    RemoteInvokeMessage msg;
    try {
      // After delete() has set shutdown, the TargetGoneException is caught by the outer catch,
      // which records it in a non-queued message.
      if (theTestContextForTheJVM.shutdown) throw new TargetGoneException();
  
      SpyVector vector = (SpyVector)message;
  
      // An empty vector is a ping (see nullMessage and Reference.ping()); it gets no reply, and
      // the finally still clears the transaction id and unlocks.
      if (vector.size() == 0) {
        if (FtDebug.DEBUG)
          debug.debug("got NULL (ping) message");
        return;
      }
  
      msg = new RemoteInvokeMessage(vector);
  
      // dispatch the queued messages asynchronously, non-queued messages synchronously
      if (!msg.isQueuedMessage()) {  // current message is non-queued message
        // Only one non-queued message may be in progress at a time; this RationalTestError is
        // caught by the outer catch, which records it in the sender's message.
        if (inSendMessageCount != 0) {
          throw new RationalTestError("nested sendMessage!");
        }
     
        Transaction.initializeLocalTransactionId();
  
        // Incremented only after the nesting check and decremented in the inner finally, so a
        // failing invocation still leaves the count at zero.
        ++inSendMessageCount;  // flag that we're getting within a sendMessage
     
        try {
          // before invoking the method, we will need to be sure that the client-side
          // settings for custom properties are in place in the SUT.
          initializeSUTContextWithClientInfo();
  
          Object theObject =
            TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(msg.getObjectId());
  
          // A message to anything other than a proxy clears the domain, so
          // getDomainImplementationForCurrentMessage never carries over from an earlier message.
          if (theObject instanceof ProxyTestObject) {
            setDomainForCurrentMessage(((IProxyBase)theObject).getTestDomain());
          } else {
          if (FtDebug.DEBUG)
            debug.verbose("sendMessageCallback theobject="+theObject);
  
            setDomainForCurrentMessage(null);
          }
  
          // unpack the args
          Object[] args = msg.getArgs();
  
          // issue a trace message for this method call
          if (debugRemoteMsg.getTraceLevel() >= FtDebug.TRACE_MSG) {
             debugRemoteMsg.trace( "TC.smCallBack " + getTrimmedClassName(theObject)
                           + "." + msg.getMethodAndArgsString() );
          }
  
          // get the channel of the proxy, if any
          IChannel theChannel = null;
  
          if (theObject instanceof ProxyTestObject)
          {
           IProxyBase proxy = (IProxyBase)theObject;
  
           // A proxy that is no longer valid fails here, and the exception reaches the sender
           // through msg.setThrowable below.
           if (!proxy.isValidObject())
             throw new InvalidTestObjectException(proxy.getClass().getName());
           theChannel = ((RegisteredObject)proxy).getChannel();
  
           // By default the method runs on the proxy itself; only on request does it run on the
           // wrapped object, and the proxy's channel is still used either way.
           if (msg.shouldInvokeMethodOnProxyObject())
            theObject = ((RegisteredObject)proxy).getObject();
          }
  
          Object returnValue = null;
          // With no channel, the method is invoked by reflection on this thread; otherwise the
          // call is passed through the proxy's channel.
          if (theChannel == null)
            returnValue = FtReflection.invokeMethodExt(msg.getMethod(),
                                             theObject, args, msg.getSignature());
          else
            returnValue = ChannelObjectMethodInvoker.invokeMethod(theChannel, theObject,
                                             msg.getMethod(), msg.getSignature(), args);
          msg.setReturnValue(returnValue);
  
          if (returnValue == null)
            debugRemoteMsg.trace("TC.smCallBack returns: null");
          else
            debugRemoteMsg.trace("TC.smCallBack returns:" + returnValue.toString());
        } catch (Throwable t) {
          // Every failure from argument unpacking, SUT initialization or the invocation is handed
          // to the sender as the message's throwable, and the callback then returns normally.
          debugRemoteMsg.stackTrace("TestContext.sendMessageCallBack", t, 2);
          msg.setThrowable(t);
        } finally {
          // keep track of nested/parallel ends
          --inSendMessageCount;
        }
        return;
  
      }else {
        // queued message received. Process asynchronously.
        queueMessage(msg);
      }
    } catch (Throwable t) {
      // Failures outside the inner try (shutdown, nested send, queueing) are traced in DEBUG
      // builds and stored in a non-queued message so the sender sees them.
      if (FtDebug.DEBUG)
        debug.stackTrace("sendMessageCallBack", t, 2);
      try {
        SpyVector failedVector = (SpyVector)message;
        if (failedVector.size() != 0) {
          RemoteInvokeMessage failed = new RemoteInvokeMessage(failedVector);
          if (!failed.isQueuedMessage())
            failed.setThrowable(t);
        }
      } catch (Throwable t2) { }
    } finally {
      // Runs for every path, including pings and queued messages, so no transaction id outlives
      // the callback.
      Transaction.clearLocalTransactionId();
      SpyMemory.unlockEx();
      // A lock still held after this call's unlock is only traced; it is not treated as an error.
      if (SpyMemory.isLocked())
        debug.stackTrace("Tell Robin: TestContext.sendMessageCallBack returning with spymem locked!", new Error(), 0);
    }
  }

  ///
  // Accessor for VM-level PidId
  //
  public static int getProcessId() {
    return pid;
  }

  public static int getParentProcessId() {
    return ppid;
  }

  public static Integer getParentProcessIdAsInteger() {
    return new Integer(ppid);
  }

  ///
  // Returns the reference of the TestContext running in the given process, or null.
  //
  public static Reference getTcRefMatchingPid(Integer pid) {
    Reference[] refs = getTestContexts();
    for (int iRef = 0; iRef < refs.length; iRef++) {
      if (pid.intValue() == refs[iRef].getProcessId())
        return refs[iRef];
    }
    return null;
  }

  ///
  // Outside of Windows the browser is always reported as Mozilla.
  //
  public static String getHtmlImplNameForTcRef(Reference tcRef, String browserName) {
    try {
      if (!OperatingSystem.isWindows())
        return "Netscape (Mozilla)";
      return browserName;
    } catch (Throwable t) {
      return null;
    }
  }

  public static Boolean isDomainSupported(Reference ref, String domainType) {
    return new Boolean(ref.isDomainSupported(domainType));
  }

  /**
   * Returns the static TestContext BaseChannel.
   */
  public static BaseChannel getBaseChannel() {
    return baseChannel;
  }

  ///
  // Accessor for the install dir match
  //
  public static boolean isInstallDirMatch() {
    return installDirMatch;
  }

  ///
  // Returns the next unused TestContext mailslot name.
  //
  private String nextTestContextMailslotName() {
    // The last id lives in the shared pool, so names stay unique across every process sharing
    // SpyMemory. The entry must already exist; the static initializer seeds it with 0, so the
    // first name is "tc1", and after "tc4" the next is "tc5". The caller holds the SpyMemory lock.
    int nextId = ((Integer)SpyValue.pool.get(LASTTESTCONTEXTMAILSLOTID_KEY)).intValue() + 1;
    SpyValue.pool.put(LASTTESTCONTEXTMAILSLOTID_KEY, nextId);
    return new StringBuffer("tc").append(Integer.toString(nextId)).toString();
  }

  public static String getMailslotName() {
    return theTestContextForTheJVM.mailslot.getName();
  }

  /**
   * Requests a rename of this JVM's mailslot. The name is stored for run(), and the shared
   * TestContexts vector is posted to the current mailslot only to wake run(). run() swaps the
   * mailslot, sets mailslotNameSet and notifies. A timeout or an interrupt returns silently, so
   * the caller cannot tell whether the rename took place.
   */
  public static void setMailslotName(String mailslotName) {
    if (FtDebug.DEBUG)
      debug.verbose(new StringBuffer("setMailslotName to: ").append(mailslotName).toString());

    // now, post the new mailslot to the TestContext
    theTestContextForTheJVM.newMailslotName = mailslotName;

    try {
      // Reset before posting so that a true value left from an earlier call cannot skip the wait.
      mailslotNameSet = false;

      Mailslot.post(theTestContextForTheJVM.mailslot.getName(), testContexts);

      synchronized (theTestContextForTheJVM) {
        try {
          if (!mailslotNameSet) {
            // The flag is checked under the same monitor that run() uses to set it, so a notify
            // sent before this point is not lost. The wait is capped at 60000 ms (60 s).
            theTestContextForTheJVM.wait(60000);
          }
        } catch (InterruptedException eInterrupted) { }
      }  // synchronized

    } catch (RuntimeException eThrown) {
      debug.warning(new StringBuffer("Exception caught posting to TestContext mailslot: ").append(eThrown).toString());
      throw eThrown;
    } finally {
      // Reset so the next call starts with the flag false.
      mailslotNameSet = false;
    }
  }

  ///
  // Called only when a queued PostMessage is received by ST
  //
  private void queueMessage(RemoteInvokeMessage message) {

    if (FtDebug.DEBUG)
      debug.debug(new StringBuffer("adding message to queue: ").append(message).toString());

    if (messageQueue == null) {
      messageQueue = QueuedMessageThread.create();
    }

    // add message to queue
    messageQueue.pushMessage(message);

  }

  ///
  // Called only be ST on shutdown
  //
  private void terminateMessageQueue() {
    if (messageQueue != null) {
      messageQueue.interrupt();
      messageQueue = null;
    }
  }

  ///
  // Initializes the last mailslot id.
  //
  private static void initLastMailSlotId() {
    // Seeds the id only when the pool has none, so ids continue from those handed out by other
    // processes.
    if (SpyValue.pool.get(LASTTESTCONTEXTMAILSLOTID_KEY) == null) {
      SpyValue.pool.put(LASTTESTCONTEXTMAILSLOTID_KEY, 0);
    }
  }

  ///
  // returns a Reference array of the active TestContexts
  //
  public static Reference[] getTestContexts() {

    // The array is a snapshot taken under the lock. Each Reference wraps a shared map that other
    // processes can change or free after the unlock.
    SpyMemory.lockEx("TestContext.getTestContexts");
    try {
      int numContexts = testContexts.size();
      Reference[] testContextReferences = new Reference[numContexts];

      for (int i = 0; i < numContexts; i++) {
        testContextReferences[i] = new Reference((SpyMap)testContexts.get(i));
      }

      return testContextReferences;
    } finally {
      SpyMemory.unlockEx();
    }
  }

  ///
  // returns the reference for the given mailslot name
  //
  public static Reference findTestContext(String mailslotName) {

    SpyMemory.lockEx("TestContext.findTestContext");
    try {
      int numContexts = testContexts.size();
      for (int i = 0; i < numContexts; i++) {
        Reference tcRef = new Reference((SpyMap)testContexts.get(i));

        // mailslotName must not be null, since equals is called on it.
        if (mailslotName.equals(tcRef.getMailslotName()))
          return tcRef;
      }

      return null;
    } finally {
      SpyMemory.unlockEx();
    }
  }

  /**
   * The caller must hold the SpyMemory lock, because this appends to the shared TestContexts
   * vector.
   */
  private void initializeMyTestContextReference() {

    // remember that this requires that SpyMemory is locked
    SpyMap map = new SpyMap(0);
    testContexts.addElement(map);
    myTestContextRef = new Reference(map);
    myTestContextRef.initializeDomainVector();
  }

  ///
  // Static method to indicate that the Object Map Heap should be deleted at exit.
  //
  public static void markObjectMapHeapsDelete() {
    deleteObjectMapHeap = true;
  }

  ///
  // Shutdown hook that releases the TestContext of this JVM at exit.
  // It is registered in the ctor of TestContext.
  //
  private static class ShutdownHook extends Thread
  {
    ShutdownHook() {
      setName("ShutdownHook");
      setDaemon(true);
    }

    public void run() {
      GlobalFtDebugLogging.logThreadStart(this);

      SpyMemory.lockEx("TestContext.ShutdownHook");
      try {
        // dereference the object map heaps if requested
        if (deleteObjectMapHeap)
          com.bravoria.test.ft.script.RationalTestScript.derefAll();

        TestContext.delete();
      } finally {
        SpyMemory.unlockEx();
      }

      GlobalFtDebugLogging.logThreadEnd(this);
    }
  }

  /**
   * The constructor is private; only init() builds the single TestContext of this JVM.
   */
  private TestContext() {
    setDaemon(true);
    setName("TestContext");

    // register the shutdown hook through reflection; if this fails
    // the TestContext simply runs without it.
    if (OperatingSystem.isWindows()) {
      // On Windows the hook is registered through reflection; any failure, error or exception,
      // leaves the TestContext running without it.
      try {
          Runtime runtime = Runtime.getRuntime();
          Object[] hookArgs = new Object[] { new ShutdownHook() };
          Class[] hookTypes = new Class[] { Thread.class };
  
          FtReflection.invokeMethodExt("addShutdownHook", runtime, hookArgs, hookTypes);
      } catch (Throwable t) {
          // Throwable is caught since errors as well as exceptions may be thrown here;
          // either way nothing is done.
      }
    }

    SpyMemory.lockEx("TestContext.ctor");
    try {
      // if the ST and PT install directories are different, then we can't
      // use the same TC.  
      if (!installDirMatchesGlobalSetting()) {
        debug.warning("Install directory differs from the global setting");

        installDirMatch = false;
        TestContext.delete();
      } else {
        installDirMatch = true;
      }

      // The shared reference must exist before the mailslot name is stored in it.
      initializeMyTestContextReference();
      String mailslotName = nextTestContextMailslotName();
      mailslot = new Mailslot(mailslotName, this);
      myTestContextRef.setMailslotName(mailslotName);
      myTestContextRef.setProcessId();

      // Assigned while still inside the constructor and the lock, so code that reaches the running
      // TestContext through the static field already finds this instance.
      theTestContextForTheJVM = this;
      registeredObjects = new RegisteredObjects();

      // make sure the class loader exists
      TestContext.getClassLoader();

    } finally {
      SpyMemory.unlockEx();
    }

    if (FtDebug.DEBUG) {
      debug.verbose("testContext ctor finished!");
      myTestContextRef.traceDomains("testcontext ctor");
    }
  }

  /**
   * Removes only the first entry whose map equals the reference's. The error is logged only when
   * no entry matched, after the lock has been released.
   */
  private static void unlink(Reference ref) {

    SpyMemory.lockEx("TestContext.unlink");
    try {
      int numContexts = testContexts.size();
      SpyMap map = ref.getSpyReference();
      for (int i = 0; i < numContexts; i++) {
        if (map.equals((SpyMap)testContexts.get(i))) {
          testContexts.remove(i);
          return;
        }
      }
    } finally {
      SpyMemory.unlockEx();
    }

    debug.error(new StringBuffer("attempting to unlink unknown TestContext Reference: ").append(ref.getSpyReference()).toString());
  }

  ///
  // Delete this TestContext and its domain references.
  //
  public static void delete() {
    // A no-op before the TestContext exists or after it has been deleted.
    if (theTestContextForTheJVM == null)
      return;

    // A client unregisters its objects before taking the lock; failures are only traced, and
    // deletion goes on.
    try {
      // a client unregisters all the objects it holds
      if (isClient()) {
        if (FtDebug.DEBUG)
          debug.debug(new StringBuffer("delete calling unregisterAllAll from mailslot: ").append(getMailslotName()).toString());
        ObjectManagerInternal.unregisterAll(getMailslotName(), ".");
      }
    } catch (Throwable e) {
      debug.stackTrace("dereferenceAll", e, 1);
    }

    SpyMemory.lockEx("TestContext.delete");
    try {
      // Set first so that the run() loop and sendMessageCallback stop using the mailslot freed
      // below.
      theTestContextForTheJVM.shutdown = true;
      theTestContextForTheJVM.terminateMessageQueue();

      theTestContextForTheJVM.domainImplementations = new Vector();
      theTestContextForTheJVM.inSendMessageCount = 0;
      theTestContextForTheJVM.mailslot.free();
      theTestContextForTheJVM.mailslot = null;
      theTestContextForTheJVM.myTestContextRef.delete();
      theTestContextForTheJVM.myTestContextRef = null;
      theTestContextForTheJVM.registeredObjects = null;

      testContexts = null;

      // After this, getRunningTestContext() returns null for the rest of this JVM, because init()
      // runs only from the static initializer.
      theTestContextForTheJVM = null;
    } finally {
      SpyMemory.unlockEx();
    }
  }

  /**
   * The prefix is cut without its trailing dot, so "com.bravoria.test.ft.Foo" becomes ".ft.Foo". o
   * must not be null.
   */
  static String getTrimmedClassName(Object o) {
    String s = o.getClass().getName();

    if (s.startsWith("com.bravoria.test.")) {
      return s.substring("com.bravoria.test".length());
    }else {
      return s;
    }
  }

  ///
  // Initializes the proxies and SUT Properties Manager with
  // information it needs about the client.
  //
  private void initializeSUTContextWithClientInfo() {

    // Proxies are registered in a non-client, or in a client only when allow_testing is set, and
    // only while some domain has not yet been registered in domainsInited.
    if (!isAClientTestContext || (FtInstallOptions.getBooleanOption("rational.test.ft.testability.allow_testing", false))) {
      if (domainsInited.size() < domainImplementations.size()) {
        if (FtDebug.DEBUG)
          debug.verbose("initialize proxy class mapping");
        registerProxies();
      }
    }

    // Converters and value managers are registered once per JVM; the flag is static.
    if (!isInited()) {
      if (FtDebug.DEBUG)
        debug.verbose("initialize SUT context w/ client info");

      // this only needs to be done once
      registerValueManagers();
      registerValueConverters();
      registerPropertyConverters();
      setInited(true);
      myTestContextRef.setMayHaveRegisteredObjects();
    }

  }

  public RegisteredObjects getRegisteredObjects() { return registeredObjects; }

  public static Reference getRunningTestContextReference() {
    return theTestContextForTheJVM.myTestContextRef;
  }

  ///
  // Creates the TestContext of this JVM.
  //
  private synchronized static void init() {
    // Synchronized on the class; only the first call constructs the TestContext.
    if (theTestContextForTheJVM == null) {
      if (FtDebug.DEBUG)
        debug.verbose("in init method!");

      TestContext tc = new TestContext();

      // The worker thread starts only when the install directories matched (or the mismatch was
      // ignored).
      if (isInstallDirMatch()) {
        // spin up the worker thread to listen for SpyMemory messages. 
        tc.start();
      }

      theTestContextForTheJVM = tc;
      if (FtDebug.DEBUG)
        debug.verbose("init method ending!");
    }
  }

  public static TestContext getRunningTestContext() {
    return theTestContextForTheJVM;
  }

  /**
   * Set the abort flag. This will result in a UserStoppedScriptError
   * being thrown at the next checkAbort().
   */
  public void setAbort(String reason) {
    if (FtDebug.DEBUG)
      debug.stackTrace("setAbort", new RuntimeException(reason), 0);
    abortReason = reason;
  }

  /**
   * Checks abort flag and throws a UserStoppedScriptError
   * if currently aborted.
   */
  public void checkAbort() {
    // The reason is cleared before throwing, so one setAbort leads to exactly one
    // UserStoppedScriptError.
    if (isAborted()) {
      String reason = abortReason;
      abortReason = null;
      throw new UserStoppedScriptError(reason);
    }
  }

  /**
   * Return true iff abort flag is currently set.
   */
  public boolean isAborted() {
    if (abortReason != null)
      return true;
    return false;
  }

  private static Thread pauseThread = null;

  /**
   * Sets the pause thread so the paused script can wakeup
   */
  public void setPaused(Thread pauseThread) {
    TestContext.pauseThread = pauseThread;
  }

  /**
   * Checks for pause thread and waits for it to terminate.
   */
  public void checkPaused() {
    // Blocks until the pause thread ends; an interrupt ends the wait silently.
    if (pauseThread != null && pauseThread.isAlive()) {
      try {
        pauseThread.join();
      }catch (InterruptedException e) {}
    }
  }

  /**
   * Return true iff Terminate SUT method is set.
   */
  public boolean isTerminateSUTMethodSet() {
    return myTestContextRef.isTerminateSUTMethodSet();
  }

  /**
   * Set (or unset) the Terminate SUT method.
   */
  public void setTerminateSUTMethod(boolean abort) {
    myTestContextRef.setTerminateSUTMethod(abort);
  }
  
  public static SpyMap getCurrentClientOptions() {
    // A client reads its own options; an SUT reads those of the client that owns the current
    // transaction.
    if (isClient()) {
      return getRunningTestContextReference().getClientOptions();
    } else {
      return Transaction.getClientTestContextRef().getClientOptions();
    }
  }

  //////
  // Main run method for the TestContext worker thread.
  //
  public void run() {
    // Worker loop. Each post to the mailslot is a request to switch to newMailslotName.
    // baseChannel is created on this thread and stays null until then.
    GlobalFtDebugLogging.logThreadStart(this);

    // create the channel shared by all threads of this process
    baseChannel = new BaseChannel();

    if (FtDebug.DEBUG)
      debug.verbose(new StringBuffer("TestContext started wth mailslot: ").append(mailslot.getName()).toString());

    while (! shutdown ) {
      SpyVector vector = (SpyVector)mailslot.waitForMessage();

      // Re-checked after waking, because delete() frees the mailslot and sets it to null.
      if (shutdown)
        return;

      if (FtDebug.DEBUG)
        debug.verbose(new StringBuffer("TestContext got a posted message for  mailslot: ").append(mailslot.getName()).toString());

      // A post without a pending name, from anything other than setMailslotName, is ignored.
      if (newMailslotName == null) {
        debug.warning("TestContext received a posted message with no newMailslotName!");
        continue;
      }
  
      debug.debug(new StringBuffer("changing mailslot name from ").append(mailslot.getName()).append(" to ").append(newMailslotName).toString());
      SpyMemory.lockEx("TestContext.run - changing mailslotname");
      try {

        // The new mailslot is created before the old one is freed, both under the same lock.
        Mailslot renamed = new Mailslot(newMailslotName, theTestContextForTheJVM);
        mailslot.free();
        mailslot = null;
        mailslot = renamed;

        // A differing name is only logged; the reference still records the requested name.
        if (!mailslot.getName().equals(newMailslotName))
          debug.error("changing mailslot name to " + newMailslotName + " but I got " + mailslot.getName());
        myTestContextRef.setMailslotName(newMailslotName);
        // Cleared so that a later post without a new name is ignored.
        newMailslotName = null;

        // issue notify within synchronize to ensure this is received
        // by the thread waiting.
        synchronized (theTestContextForTheJVM) {
          mailslotNameSet = true;
          theTestContextForTheJVM.notifyAll();
        }
      } catch (Throwable e) {
        // On failure no notify is sent, so setMailslotName waits out its full timeout.
        debug.debug(new StringBuffer("Exception changing mailslot name to [").append(newMailslotName).append("]: ").append(e).toString());
      } finally {
        SpyMemory.unlockEx();
      }
    }

    GlobalFtDebugLogging.logThreadEnd(this);
  }
  //////
  // If client testing of the IDE is enabled, register IDE as domain 
  // implementation 
  //
  public void makeIDETestable() {

    // The IDE domain is registered and advertised only when allow_testing is set.
    if (FtInstallOptions.getBooleanOption("rational.test.ft.testability.allow_testing", false)) {

      Java2TestDomainImplementation domainImplementation = new Java2TestDomainImplementation();
      domainImplementation.registerFromSwtUIThread();
      registeredObjects.addPersistentObject(domainImplementation.getName(), domainImplementation.getDomainProxy());

      domainImplementations.addElement(domainImplementation);
      myTestContextRef.addDomain(domainImplementation);

    }
  }

  //////
  // Register the test domain with the TestContext.
  //
  public void addDomainImplementation(TestDomainImplementation domainImplementation) {

    // A client keeps non-graphical domains but does not advertise them in the shared domain
    // vector. Graphical domains are accepted only with allow_testing, and then they are
    // advertised.
    if (isClient()) {
      // don't allow graphical domains if this is a client UNLESS the client testing 
      // option is set
      if (!domainImplementation.isGraphical() || FtInstallOptions.getBooleanOption("rational.test.ft.testability.allow_testing", false)) {
        registeredObjects.addPersistentObject(domainImplementation.getName(), domainImplementation.getDomainProxy());
        domainImplementations.addElement(domainImplementation);
        if (domainImplementation.isGraphical())
          myTestContextRef.addDomain(domainImplementation);
      }
    }else {

      registeredObjects.addPersistentObject(domainImplementation.getName(), domainImplementation.getDomainProxy());
      domainImplementations.addElement(domainImplementation);
      myTestContextRef.addDomain(domainImplementation);

      // An SUT that starts while a recording is already in progress applies the client settings
      // now rather than at its first message; failures are only traced.
      if (isRecorderRunning()) {
        // we need to apply the settings at startup because a new 
        // SUT may start while the recorder is already running.
        try {
          initializeSUTContextWithClientInfo();
        } catch (Exception ex) {
            if (FtDebug.DEBUG)
              debug.stackTrace("Error initializing cutomisation settings at startup", ex, 1);
        }
      }
    }
  }

  /*
   * Return a java.util.Enumeration of the TestDomainImplementations
   * registered with this TestContext.
   */
  public Enumeration getDomainImplementations() {
    return domainImplementations.elements();
  }

  /**
   * Returns the first domain that matches by isNamed, or null.
   */
  public TestDomainImplementation findDomainImplementation(String domainName) {
    Enumeration e = getDomainImplementations();
    while (e.hasMoreElements()) {
      TestDomainImplementation di = (TestDomainImplementation)e.nextElement();
      if (di.isNamed(domainName))
        return di;
    }

    return null;
  }

  private TestDomainImplementation domainImplementationForCurrentMessage = null;

  private void setDomainForCurrentMessage(TestDomainImplementation domainImplementation) {
    domainImplementationForCurrentMessage = domainImplementation;
  }

  TestDomainImplementation getDomainImplementationForCurrentMessage() {
    return domainImplementationForCurrentMessage;
  }

  static boolean isClient() {
    return isAClientTestContext;
  }

  ///
  // Configures this TestContext as a client and adjusts various internal
  // state for optimum performance as a client.
  //
  void becomeAClient(String dataStore) {

    // add classpath to classloader - there might be some libaries that are client-side only
    String additionalClientClasspath = ClasspathManager.getAdditionalClientClasspath();
    if (additionalClientClasspath != null && additionalClientClasspath.length() > 0) {
      getClassLoader().append(additionalClientClasspath);
    }

    if (FtDebug.DEBUG)
      debug.verbose("becoming a client with datastore: " + dataStore);

    isAClientTestContext = true;
    // The TestContext is marked as a client locally before the first transaction begins.
    Transaction.becomeAClientLocally();  // can't send yet!

    Transaction.begin();

    try {
      boolean allowTesting = FtInstallOptions.getBooleanOption("rational.test.ft.testability.allow_testing", false);

      // in standard client case, we remove all known domain implementations
      if (!allowTesting) {
        domainImplementations.removeAllElements();
      }

      // Set so that initializeSUTContextWithClientInfo never registers converters in a client.
      setInited(true);  // client doesn't need to be "inited"
      myTestContextRef.setMayHaveRegisteredObjects();
      SpyMemory.lockEx("TestContext.becomeAClient");
      try {
        // in client testing mode the domains are retained
        if (!allowTesting) {
          myTestContextRef.removeAllDomainsFromSpyVector();
        }

        myTestContextRef.setAsClient(true);
        myTestContextRef.setAsTestable(allowTesting);
        myTestContextRef.initializeClientOptions();
      } finally {
        SpyMemory.unlockEx();
      }
    } finally {
      Transaction.end();
    }

    if (!OperatingSystem.isWindows())
      OperatingSystem.setSUTVars(false, false);

    // for clients, this is the best place to load the customizations
    try {
      loadCustomizationFiles();
      // for object recogs properties
      loadDefaultAndCustomRecogProperties();

      OptionManager optionManager = new OptionManager();
      optionManager.init(dataStore);

    } catch (NoDatastoreException e) {
      if (dataStore != null)
        debug.warning("caught NoDatastoreException for datastore: " + dataStore);

      // the client is allowed to start up without a valid datastore
    }

    // Runs after this context is fully registered as a client, so it can tell itself apart from
    // the other clients it pings.
    deleteZombieClients();
  }

  ///
  // This method loads default (ObjRecProp.rftop) and custom (CustomObjRecProp.rftop)
  // RecognitionProperties options.
  //
  private void loadDefaultAndCustomRecogProperties() {

    String dir = FtInstallOptions.getInstallDir();
    dir += File.separator;

    SpyMemory.lockEx("TestContext.loadCustomizationFiles");

    String fileName = dir + OBJECT_PROPS_FILE_NAME;
    try {
      loadCustomizationFile(fileName);

      // load customization modifications from user customization directory
      String path = OperatingSystem.getCustomizationDir();
      if ((path == null) || (path == "")) {
        String msg = Message.fmt("textcontext.no_customization_dir");
        debug.warning(msg);
      }

      String proj = path + File.separator;

      // can load it just like ObjRecProp.rftop
      fileName = proj + OBJECT_PROPS_CUSTOMIZATION_FILE_NAME;
      if (FtDebug.DEBUG)
        debug.verbose("loadUserCustomizationFile - " + fileName);
      // True only while the custom recognition file loads, so code reading
      // isCustomRecognitionPropsFile() can tell it apart from the default file. It is reset in the
      // finally after the unlock.
      isCustomRecognitionPropsFile = true;
      loadCustomizationFile(fileName);
    } catch (Exception e) {
      debug.error("Exception loading customization file " + fileName + ": " + e);
    } finally {
      SpyMemory.unlockEx();
      isCustomRecognitionPropsFile = false;
    }
  }

  public void removeTestDomainImplementations() {
    Transaction.begin();
    try {
      // remove all references to test domain implementations
      domainImplementations.removeAllElements();

      SpyMemory.lockEx("TestContext.removeTestDomainImplementations");
      try {
        myTestContextRef.removeAllDomainsFromSpyVector();
      } finally {
        SpyMemory.unlockEx();
      }
    } finally {
      Transaction.end();
    }
  }

  ///
  // deleteZombieClients
  //
  // Iterates through all the registered TestContexts and pings each to 
  // determine if the corresponding mailslot is responsive.
  //
  void deleteZombieClients() {
    // A client whose ping fails is treated as a zombie. send() deletes the shared reference on
    // mailslot failures, and only then are the objects registered under that mailslot
    // unregistered.
    Reference[] tcRefs = getTestContexts();
    for (int index = 0; index < tcRefs.length; index++) {
      String zombieMailslot = null;
      try {
        Reference tcRef = tcRefs[index];

        // don't send to the current context
        if (tcRef.isClient() && !tcRef.equals(getRunningTestContextReference())) { 
          zombieMailslot = tcRef.getMailslotName();
          if (FtDebug.DEBUG)
            debug.verbose("about to send null to mailslot: " + zombieMailslot);
          Transaction.begin();
          try {
            tcRef.ping();
          } finally {
            Transaction.end();
          }
          if (FtDebug.DEBUG)
            debug.verbose("return from sending null to mailslot: " + tcRef.getMailslotName());

        }
      } catch (Throwable e) {
        debug.warning("Cleaned up after zombie client test context: " + e.getMessage());

        // Objects are unregistered only once no TestContext is listed for the mailslot any more.
        if (zombieMailslot != null && findTestContext(zombieMailslot) == null) {
          try {
            // only unregister when no test context exists any more for the mailslot
            ObjectManagerInternal.unregisterAll(zombieMailslot, ".");
          } catch (Throwable ez) {
            debug.warning("deleteZombieClients calling unregisterAll: " + ez);
          }
        }
      }
    }
  }

  private static final String OBJECT_PROPS_FILE_NAME = "ObjRecProp.rftop";
  // userCustomization directory file name
  private static final String OBJECT_PROPS_CUSTOMIZATION_FILE_NAME = "CustomObjRecProp.rftop";
  private static final String CUSTOMIZATION_FILE_NAME = "customizations.rftcust";
  private static final String CUSTOMIZATION_FILE_EXTENSION = ".rftcust";
  private static boolean isCustomRecognitionPropsFile = false;

  public static boolean isCustomRecognitionPropsFile() {
    return isCustomRecognitionPropsFile;
  }

  /**
   * Find and load the default release, user and specific release customization files.
   */
  private void loadCustomizationFiles() throws ConfigReadException {

    SpyMemory.lockEx("TestContext.loadCustomizationFiles");
    try {
      // customizations are loaded only if the option definitions
      // have not been loaded yet
      if (! OptionDefinitions.isLoaded()) {
        OptionDefinitions.init();

        // first load any customizations from the RFT_INSTALL directory
        loadRationalCustomizationFile();

        // now load any user customizations  
        loadUserCustomizationFiles();
      }
    } finally {
      SpyMemory.unlockEx();
    }

    // ensure that the default property converters are registered.
    PropertyConverterManager.register();
    ValueManagerManager.register();
    ValueConverterManager.register();
    TestObjectMgr.register();
  }

  //////
  // This loads the rational customization files from the install path.
  //
  private void loadRationalCustomizationFile() throws ConfigReadException {
    String dir = FtInstallOptions.getInstallDir();
    dir += File.separator;
    FilenameFilter filter = new FileExtensionFilter(CUSTOMIZATION_FILE_EXTENSION);
    // File.list returns null when the directory is missing or cannot be read; nothing is loaded
    // then.
    String[] custs = (new File(dir)).list(filter);

    if (custs == null)
      return;

    for (int i = 0; i < custs.length; i++) {
      String filename = dir + custs[i];

      if (FtDebug.DEBUG)
        debug.verbose("loadRationalCustomizationFile - " + filename);

      loadCustomizationFile(filename);
    }
  }

  /**
   * Loads one file under the lock, re-registers converters, then asks every TestContext, clients
   * and this one included, to mark its proxies dirty. For this JVM's own reference, invoke() runs
   * the call locally.
   */
  public void LoadCustomizationFile(String filename) {
    SpyMemory.lockEx("TestContext.loadCustomizationFiles");
    try {
      loadCustomizationFile(filename);
    } finally {
      SpyMemory.unlockEx();
    }

    // Refresh Property Converters
    PropertyConverterManager.register();
    ValueManagerManager.register();
    ValueConverterManager.register();
    TestObjectMgr.register();

    // refresh proxies known by the proxy management in all test contexts
    Reference[] tcs = getTestContexts();
    for (int i = 0; i < tcs.length; i++) {
      tcs[i].invoke(".ObjectManagerAgent", "markProxiesDirty", null, null);
    }
  }

  /**
   * Reloads only the user customization directory. Clients are skipped, per-context failures are
   * ignored, and all calls share one transaction.
   */
  public void RefreshCustomizationFiles() {
    SpyMemory.lockEx("TestContext.loadCustomizationFiles");
    try {
      loadUserCustomizationFiles();
    } finally {
      SpyMemory.unlockEx();
    }

    // Refresh Property Converters
    PropertyConverterManager.register();
    ValueManagerManager.register();
    ValueConverterManager.register();
    TestObjectMgr.register();

    // refresh proxies known by the proxy management - SUT required, skip clients
    Reference[] tcs = getTestContexts();
    Transaction.begin();
    try {
      for (int i = 0; i < tcs.length; i++) {
        try {
          if (!tcs[i].isClient()) {
            tcs[i].invoke(".ObjectManagerAgent", "markProxiesDirty", null, null);
          }
        } catch(Exception ex) { }
      }
    } finally {
      Transaction.end();
    }
  }

  ///
  // Adds the JAR and ZIP files of the customization directory to the
  // class loader and loads the native libraries found there.
  //
  private static void attachCustomizationJARs() {
    // .jar and .zip files are appended to the class loader; .so files and .dll files that are not
    // .NET assemblies are loaded as native libraries. All failures are ignored.
    FtClassLoader cl = getClassLoader();
    if (FtDebug.DEBUG)
      debug.debug("attachCustomizationJARs: classLoader: " + cl);

    String customizationDir = null;
    try {
      customizationDir = OperatingSystem.getCustomizationDir();
    } catch (Throwable t) {
      debug.stackTrace("Error determining the customization directory ", t, 1);
    }
    File customDir = customizationDir != null ? new File(customizationDir) : null;
    if (customDir == null || !customDir.exists())
      return;

    File[] customJARS = customDir.listFiles(new FileFilter() {
                                                      public boolean accept(File file) {
                                                        // Matching uses the lower-cased full path, and the
                                                        // warning is logged for every file, including
                                                        // rejected ones.
                                                        String lname =
                                                               file != null?
                                                                    file.getPath().toLowerCase():
                                                                    null;
                                                        String name =
                                                               file != null?
                                                                    file.getPath():
                                                                    null;
                                                                
                                                        boolean add =
                                                                lname != null &&
                                                                 (lname.endsWith(".jar") ||
                                                                  lname.endsWith(".zip") ||
                                                                  (lname.endsWith(".dll") && !OperatingSystem.isDllNetAssembly(name)) ||
                                                                  lname.endsWith(".so"));

                                                        debug.warning(new StringBuffer("File: ").append(name).append(" added to custom list").toString());
                                                        return add;
                                                      }
    });

    // listFiles returns null when the directory cannot be listed.
    int length = customJARS != null?customJARS.length:0;
    for (int iFile = 0; iFile < length; iFile++) {
      if (customJARS[iFile].getName().toLowerCase().endsWith(".jar") ||
          customJARS[iFile].getName().toLowerCase().endsWith(".zip")) {
        try {
          cl.append(customJARS[iFile].getPath());
        } catch (Exception iee) {
        }
      }else {
        try {
          System.load(customJARS[iFile].getPath());
        } catch (Throwable ex) {
        }
      }
    }
  }

  ///
  // invokes markProxiesDirty method. This is non-static method which means it
  // should be called on session where running TC is present.
  // 
  public void markProxiesDirty(){
    if (FtDebug.DEBUG)
        debug.verbose("markProxiesDirty in the SUT");

      // refresh proxies known by the proxy management
      ProxyManager proxyManager = new ProxyManager();
      // Unlike registerProxies, this re-registers every domain regardless of domainsInited.
      Enumeration e = getDomainImplementations();
      while (e.hasMoreElements()) {
        TestDomainImplementation di = (TestDomainImplementation)e.nextElement();
        String domainName = di.getName();
        Enumeration enumeration = proxyManager.getProxies(domainName);
        try {
          if (FtDebug.DEBUG)
            debug.debug("Calling registerProxies for domain = " + domainName);
          di.registerProxies(enumeration);
        } catch (Throwable exc) {
          if (FtDebug.DEBUG)
            debug.warning("Error in registerProxies: domain " + domainName + ": " + exc);
        }
      }
      // Load customization classpath
      try
      {
        attachCustomizationJARs();
      }catch (Exception ex) {
        debug.debug("Exception came during loading customization jars");
        debug.debug(ex.getMessage());
      }
  }

  private void loadUserCustomizationFiles() {

    String path = OperatingSystem.getCustomizationDir();

    // A missing customization directory is only warned about; nothing is loaded.
    if ((path == null) || (path == ""))
    {
      String msg = Message.fmt("textcontext.no_customization_dir");
      debug.warning(msg);
      return;
    }

    String[] custs = (String[]) null;
    try
    {
      custs = new File(path).list(new FileExtensionFilter(CUSTOMIZATION_FILE_EXTENSION));
    } catch (Exception e) {
      String msg = Message.fmt("textcontext.read_user_customization_dir_error", path);
      debug.warning(msg);
    }

    if (custs == null)
      return;

    String proj = path + File.separator;

    for (int i = 0; i < custs.length; i++) {
      String filename = proj + custs[i];

      if (FtDebug.DEBUG)
        debug.verbose("loadUserCustomizationFile - " + filename);

      try {
        loadCustomizationFile(filename);
      } catch (Exception e) {
        debug.error("Exception loading customization file " + filename + ": " + e);
      }
    }
  }


  /**
   * Only the name is lower-cased, so the match is case-insensitive only for a lower-case
   * extension: ".rftcust" matches "A.RFTCUST".
   */
  public static class FileExtensionFilter implements FilenameFilter
  {
    String extension = null;

    public FileExtensionFilter(String extension)
    {
      this.extension = extension;
    }

    public boolean accept(File dir, String name)
    {
      name = name.toLowerCase();
      return name.endsWith(extension);
    }
  }


  ///
  // Load the options, proxies, property converters and value converters from the given
  // config file into the test context.  This is a special method for use by
  // invokeable objects only.
  //
  public void loadCustomizationFile(String filename) {
    // creates a new ConfigFile object and loads all of the data from the config file into it.
    ConfigFile configFile = new ConfigFile();

    // Each section is added only when present; missing sections are traced in DEBUG builds.
    configFile.load(filename);

    // get the options from the configFile object and create option definitions for each one.
    OptionDefinitionsJava configOptions = configFile.getOptions();
    if (configOptions != null) {
      OptionDefinitions.addOptions(configOptions.getOptions());
    } else if (FtDebug.DEBUG) {
      debug.verbose("No options specified in config file [" + filename + "]");
    }

    // add all the proxies from the configFile to the config files proxy list
    ProxyManager2 configProxies = configFile.getProxies();
    if (configProxies != null) {
      new ProxyManager().add(configProxies);
    } else if (FtDebug.DEBUG) {
      debug.verbose("No proxies specified in config file [" + filename + "]");
    }

    // add all the property converters from the configFile to the config files property converter list
    PropertyConverterManager2 configPropertyConverters = configFile.getPropertyConverters();
    if (configPropertyConverters != null) {
      PropertyConverterManager.add(configPropertyConverters);
    } else if (FtDebug.DEBUG) {
      debug.verbose("No property converters specified in config file [" + filename + "]");
    }

    // add all the value manager classes from the configFile to the config files value manager list
    ValueManagerManager2 configValueManager = configFile.getValueManagers();
    if (configValueManager != null) {
      ValueManagerManager.add(configValueManager);
    } else if (FtDebug.DEBUG) {
      debug.verbose("No value managers specified in config file [" + filename + "]");
    }

    // add all the value converter classes from the configFile to the config files value converter list
    ValueConverterManager2 configValueConverter = configFile.getValueConverters();
    if (configValueConverter != null) {
      ValueConverterManager.add(configValueConverter);
    } else if (FtDebug.DEBUG) {
      debug.verbose("No value converters specified in config file [" + filename + "]");
    }

    // add all the test objects classes from the configFile to the config files test object list
    TestObjectManager2 testObjects = configFile.getTestObjects();
    if (testObjects != null) {
      TestObjectMgr.add(testObjects);
    } else if (FtDebug.DEBUG) {
      debug.verbose("No test objects have been specified in the config file [" + filename + "]");
    }

    // add all the recognition attributes classes from the configFile to the config files recog list
    RecognitionAttributesManager2 configRecognitionAttributes = configFile.getRecognitionAttributes();
    if (configRecognitionAttributes != null) {
      new RecognitionAttributesManager().add(configRecognitionAttributes);
    } else if (FtDebug.DEBUG) {
      debug.verbose("No recognition Attributes have been specified in the config file [" + filename + "]");
    }
  }

  /**
   * An owner whose process is gone, or whose shared map cannot be read, is cleared, and null is
   * returned.
   */
  private static Reference getRecorderOwner() {
    SpyMap map = (SpyMap)SpyValue.pool.get(RECORDER_STATE_KEY);

    if (map == null)
      return null;

    Reference owner;
    try {
      owner = new Reference(map);

      if (owner.isCurrentContext())
        return owner;

      if (OperatingSystem.isAlive(owner.getProcess()))
        return owner;

      debug.warning("cleared up after recorder owner");
      clearRecorderOwner();
      return null;
    } catch (Exception e) {
      // couldn't attach to the TestContext - clean up after the recorder
      debug.warning("cleared up after recorder owner: " + e);
      clearRecorderOwner();
      return null;
    }
  }

  private static void setRecorderOwner() {
    SpyValue.pool.put(RECORDER_STATE_KEY, getRunningTestContextReference().getSpyReference());
  }

  private static void clearRecorderOwner() {
    SpyValue.pool.put(RECORDER_STATE_KEY, (Object) null);
  }

  public static void setRecorderRunning(boolean state) {
    SpyMemory.lockEx("TestContext.setRecorderRunning");
    try {
      if (FtDebug.DEBUG)
        debug.debug("TestContext: setRecorderRunning: " + state);

      Reference currentRecorderOwner = getRecorderOwner();

      // Starting fails only while another live owner exists.
      if (state) {
        // request to start recording
  
        if (currentRecorderOwner == null) {
          setRecorderOwner();
        }else {
          debug.warning("recorder already started");
          throw new RecorderException(Message.fmt("tc.recorder.already.started"));
        }
      } else {
  
        if (currentRecorderOwner == null) {
          if (FtDebug.DEBUG)
            debug.verbose("recorder stop requested when recorder was not started");
        }else {
          // A stop requested by a context that does not own the recorder is ignored. A stop with
          // no owner still clears the entry.
          if (!currentRecorderOwner.isCurrentContext()) {
            // not our responsibilty!
            debug.warning("recorder stop requested when recorder was started by other");
            return;
          }
        }
  
        clearRecorderOwner();
      }
    } finally {
      SpyMemory.unlockEx();
    }
  }

  public static boolean isRecorderRunning() {
    if (FtDebug.DEBUG)
      debug.debug("TestContext: isRecorderRunning");

    if (getRecorderOwner() != null)
      return true;
    else
      return false;
  }

  ///
  // Returns the FtClassLoader singleton for the current SUT.
  //
  public static FtClassLoader getClassLoader() {

    try {
      // Created lazily on first use. Any failure is rethrown unchanged as an unchecked throwable.
      if (classLoader == null) {
        classLoader = new FtClassLoader(
            ClasspathManager.getInfrastructureClasspath());
      }
      return classLoader;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  ///
  // Rethrows the given throwable without declaring checked exceptions.
  //
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, and the cast is erased, so a checked
    // Throwable also leaves undeclared. The method never returns; its return type lets callers
    // write "throw rethrow(t)".
    throw (T) thrown;
  }

  private boolean shutdown = false;
  private Mailslot mailslot;
  private String newMailslotName = null;
  private Reference myTestContextRef;
  private Vector domainImplementations = new Vector();
  private RegisteredObjects registeredObjects;
  private int inSendMessageCount = 0;
  private String abortReason = null;

  ///
  // The collection of all TestContexts for this process
  //
  private static SpyVector testContexts;

  private static final String TESTCONTEXTS_SPYNAME                       = "TestContexts";

  private static final String LASTTESTCONTEXTMAILSLOTID_KEY              = "LastTestContextMailslotId";

  private static final String MAILSLOTNAME_KEY                           = "MailslotName";
  private static final String DOMAINVECTOR_KEY                           = "DomainsSupported";
  private static final String HASGRAPHICALDOMAIN_KEY                     = "HasGraphicalDomain";
  private static final String ISCLIENT_KEY                               = "IsClient";
  private static final String ISTESTABLE_KEY                             = "IsTestable";
  private static final String CLIENTOPTIONS_KEY                          = "ClientOptions";
  private static final String PROCESSID_KEY                              = "ProcessId";
  private static final String PROCESSCREATETIME1_KEY                     = "ProcessCreateTime1";
  private static final String PROCESSCREATETIME2_KEY                     = "ProcessCreateTime2";
  private static final String PROCESSNAME_KEY                            = "ProcessName";
  private static final String HASENDTRANSACTIONACTION_KEY                = "HasEndTransactionAction";
  private static final String TERMINATESUTMETHOD_KEY                     = "TerminateSUTMethod";
  private static final String SHOULDCALLENDACTIONRECORDINGMETHOD_KEY     = "ShouldCallEndActionRecordingMethod";
  private static final String MAYHAVEREGISTEREDOBJECTS_KEY               = "MayHaveRegisteredObjects";
  private static final String REMOTEINVOKEMESSAGE_KEY                    = "RemoteInvokeMessage";

  private static final String INSTALLDIR_KEY                             = "InstallDir";   // see RegisteredObjects

  private static SpyVector ivoryInstallDir = null;

  /**
   * The empty vector that sendMessageCallback recognizes as a ping.
   */
  private static SpyVector nullMessage = new SpyVector(0);

  private static final String RECORDER_STATE_KEY                         = "RecorderOwner";

  /**
   * Handle on one TestContext's shared map, possibly owned by another process. Equality and hash
   * come from that map.
   */
  public static class Reference
  {
    public Reference(SpyMap testContext) {
      this.testContext = testContext;
    }

    public SpyMap getSpyReference() {
      return testContext;
    }

    public SpyMap getClientOptions() {
      return (SpyMap)testContext.get(CLIENTOPTIONS_KEY);
    }

    private void initializeClientOptions() {
      SpyMap map = (SpyMap)testContext.get(CLIENTOPTIONS_KEY);
      if (map == null) {
        testContext.put(CLIENTOPTIONS_KEY, new SpyMap(0));
      }

    }
    public String getMailslotName() {
      return (String)testContext.get(MAILSLOTNAME_KEY);
    }

    private void setMailslotName(String mailslotNameValue) {
      testContext.put(MAILSLOTNAME_KEY, mailslotNameValue);
    }

    public SpyMap getProxyMap() {
        return ProxyManager.getProxies();
    }

    private void setProcessId() {
      OSProcess process = OperatingSystem.getCurrentProcess();

      int processId = process.processId;
      int createTime1 = process.createTime1;
      int createTime2 = process.createTime2;

      testContext.put(PROCESSID_KEY, processId);
      testContext.put(PROCESSCREATETIME1_KEY, createTime1);
      testContext.put(PROCESSCREATETIME2_KEY, createTime2);
      testContext.put(PROCESSNAME_KEY, process.processName);
    }

    public int getProcessId() {
      return ((Integer)testContext.get(PROCESSID_KEY)).intValue();
    }

    public String getProcessName() {
      return (String)testContext.get(PROCESSNAME_KEY);
    }

    public OSProcessInformation getProcess() {
      OSProcessInformation pi = new OSProcessInformation();

      pi.processId = ((Integer)testContext.get(PROCESSID_KEY)).intValue();
      Object createTime1 = testContext.get(PROCESSCREATETIME1_KEY);
      Object createTime2 = testContext.get(PROCESSCREATETIME2_KEY);
      
      // These entries hold either Integer or UInt32 values; both are converted to int. createTime2
      // is assumed to have the same type as createTime1.
      if (createTime1 instanceof Integer) {
    	  pi.createTime1 = ((Integer)createTime1).intValue();
          pi.createTime2 = ((Integer)createTime2).intValue();
      } else {
          pi.createTime1 = ( (UInt32) createTime1 ).intValue();
          pi.createTime2 = ( (UInt32) createTime2 ).intValue();
    	  
      }
      pi.processName = new String((String)testContext.get(PROCESSNAME_KEY));

      return pi;
    }

    public boolean isProcessAlive() {
      OSProcessInformation pi = getProcess();
      boolean alive = OperatingSystem.isAlive(pi);
      if (FtDebug.DEBUG)
        debug.debug("isProcess[" + pi + "] alive: " + alive);
      return alive;
    }

    ///
    // Sets up the initial, empty domain vector.
    // remember that SpyMemory has already been locked.
    //
    private void initializeDomainVector() {
      if (FtDebug.DEBUG) {
        debug.verbose("initializing domain vector (empty)");
      }

      SpyVector domainVector = new SpyVector(0,1,1);
      testContext.put(DOMAINVECTOR_KEY, domainVector);
      setGraphical(false);
    }

    public boolean isDomainSupported(String domainName) {
      SpyMemory.lockEx("TestContext.isDomainSupported");
      try {
        SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);

        int len = domainVector.size();
        for (int i = 0; i < len; i++) {
          if (domainName.equalsIgnoreCase((String)domainVector.get(i))) {
            return true;
          }
        }

        return false;
      } finally {
        SpyMemory.unlockEx();
      }
    }
    
    public int getNumberOfDomainSupported() {
        SpyMemory.lockEx("TestContext.getNumberOfDomainSupported");
        try {
          SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
          return domainVector.size();
        } finally {
          SpyMemory.unlockEx();
        }        
    }

    public Object[] getSupportedDomainNames() {

      SpyMemory.lockEx("TestContext.getSupportedDomainNames");
      try {
        SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);

        // Returns null both when the vector is missing and when it is empty, never an empty array.
        if (domainVector == null)
          return null;

        int n = domainVector.size();
        if (n == 0)
          return null;

        return domainVector.toArray();
      } finally {
        SpyMemory.unlockEx();
      }
    }

    ///
    // Adds the name of the domain to the supported domains vector.
    //
    private void addDomain(TestDomain domain) {
      SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
      // Names are appended without checking for duplicates.
      domainVector.addElement(domain.getName());
      if (domain.isGraphical())
        setGraphical(true);
    }

    ///
    // Removes all domains and their persistent objects.
    //
    private void removeAllDomainsFromSpyVector() {

      if (FtDebug.DEBUG) {
        traceDomains("removeAllDomainsFromSpyVector");
      }

      // Also removes this JVM's persistent domain objects by name, so it applies only to the
      // running TestContext's own reference.
      SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
      int len = domainVector.size();
      for (int i = 0; i < len; i++)
        TestContext.getRunningTestContext().registeredObjects.removePersistentObject((String)domainVector.get(i));
      domainVector.removeAllElements();
      setGraphical(false);
    }

    private void traceDomains(String label) {

      if (FtDebug.DEBUG) {
        // Domains are listed only at trace level VERBOSE_MSG (3) or above.
        if (debug.getTraceLevel() < FtDebug.VERBOSE_MSG) {
          return;
        }
        SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);
        int len = domainVector.size();
        for (int i = 0; i < len; i++) {
          debug.verbose(new StringBuffer(label).append(" traceDomain: ").append((String)domainVector.get(i)).toString());
        }
        if (len == 0) {
          debug.verbose(new StringBuffer(label).append(" traceDomain: no domains!").toString());
        }
      }
    }

    public void ping() {
      send(nullMessage);
    }

    boolean send(SpyMemory messageRef) {

      boolean sendSucceeded;

      // Reading the name probes whether the shared map is still valid; if not, the reference is
      // deleted before TargetGoneException is thrown.
      try {
        // first make a quick test to determine if the target still exists.
        getMailslotName();
      } catch (Throwable eNoMailslot) {
        delete();
        if (FtDebug.DEBUG)
          debug.stackTrace("getMailslotName failed ", eNoMailslot, 0);
        throw new TargetGoneException();
      }

      try {
        // False means the send failed without an exception; invoke() turns that into
        // InvokeTimeoutException.
        sendSucceeded = Mailslot.send(getMailslotName(), messageRef);
      } catch (InvalidSpyMemReference eSpyMem) {
        // this is an error determining the status of a LocalReference, but can still
        // be the results of the client no longer existing.
        throw new TargetGoneException();
      } catch (InvalidMailslotException eNoMailslot) {
        String s = getMailslotName();
        delete();
        throw new TargetGoneException(s);
      } catch (Mailslot.MailslotGoneException eDead) {
        delete();
        throw new TargetGoneException();
      } catch (ThreadChannel.ChannelRequestQueueFullException e) {
        if (FtDebug.DEBUG)
          debug.verbose(new StringBuffer("send() - ").append(e).toString());

        throw new TargetGoneException("ChannelRequestQueueFullException");
      } catch (ThreadChannel.ChannelSendFailureException e) {
        if (FtDebug.DEBUG)
          debug.verbose(new StringBuffer("send() - ").append(e).toString());

        throw new TargetGoneException("ChannelSendFailureException");
      }

      return sendSucceeded;
    }

    public Object invoke( Object objectId, String method, String signature, Object[] args) {

      // Message type 3 is MSGTYPE_SYNCH_TRANSACTION.
      return invoke(3, objectId, method, signature, args);
    }

    public Object invoke(int messageType, Object objectId, String method, String signature, Object[] args) {

      return invoke(RemoteInvokeMessage.getNextMessageNumber(), messageType, objectId, method, signature, args);
    }

    public boolean isValid() {
      try {
        testContext.size();
        return true;
      } catch (Throwable t) {
        return false;
      }
    }

    public Object invoke(long messageNumber, int messageType, Object objectId, String method, String signature, Object[] args) {

      RemoteInvokeMessage msg = null;

      // A call to this JVM's own context skips conversion and messaging and invokes the method
      // directly by reflection.
      if (isCurrentContext()) {  // check if the reference is to the same TestContext
        return localInvoke(objectId, method, signature, args);
      }

      Object spyArgs = null;
      if (args != null) {
        // convert args to spy array
        spyArgs = RegisteredConverters.convertToSpyValueClass(args, Transaction.getCurrentTransactionId());
      }

      msg = new RemoteInvokeMessage(messageNumber,
                                     messageType,
                                     objectId,
                                     method,
                                     signature,
                                     spyArgs);


      // The message is also published in the shared pool, where each later invoke overwrites it.
      SpyValue.pool.put(REMOTEINVOKEMESSAGE_KEY, msg.getSpyReference());

      if (FtDebug.DEBUG)
        debug.debug(new StringBuffer("TestContext.Reference.invoke(").append(method).append(")").toString());

      boolean sendSucceeded = send(msg.getSpyReference());

      if (! sendSucceeded) {
        if (FtDebug.DEBUG) {
          debug.debug("    send Failed - throw InvokeTimeout?!?");
          if (debug.getTraceLevel() >= FtDebug.VERBOSE_MSG) {
            new DumpMem("DumpTimeout");
          }
        }
        String s = Message.fmt("testcontext.invoketimeoutexception", method, objectId);
        throw new InvokeTimeoutException(s);
      }

      // A throwable recorded by the receiver is rethrown here, before the return value is read.
      msg.checkThrowable();
      Object retValue = msg.getReturnValue();

      if (FtDebug.DEBUG)
        debug.debug(new StringBuffer("    invoke return: ").append(retValue).toString());

      return retValue;
    }

    private Object localInvoke(Object objectId, String method, String signature, Object[] args) {

      if (FtDebug.DEBUG)
        debug.debug(new StringBuffer("TestContext.Reference.localInvoke(").append(method).append(")").toString());

      Object theObject = 
        TestContext.getRunningTestContext().registeredObjects.getRegisteredObject(objectId);
      
      // An unknown object id fails with RationalTestException instead of a reflection error.
      if (theObject == null) {
        String msg = Message.fmt("testcontext.local_invoke_getregisteredobject_failed", method);
        throw new RationalTestException(msg);
      }

      Object returnValue = FtReflection.invokeMethodExt(method, theObject, args, signature);

      // we always return the java object representation.
      return returnValue;
    }

    public boolean isCurrentContext() {

      if (getRunningTestContextReference().equals(this))
        return true;
      else
        return false;
    }

    public boolean equals(Object other) {
      if (other instanceof Reference) {
        SpyMap my = testContext;
        SpyMap others = ((Reference)other).testContext;
        return my.equals(others);
      }
      return false;
    }

    public int hashCode() {
      return testContext.hashCode();
    }

    void setAsClient(boolean state) {
      // false removes the key, and isClient() reads a missing key as false.
      if (state)
        testContext.put(ISCLIENT_KEY, state);
      else
        testContext.remove(ISCLIENT_KEY);
    }

    void setAsTestable(boolean testable) {
      if (testable)
        testContext.put(ISTESTABLE_KEY, testable);
      else
        testContext.remove(ISTESTABLE_KEY);
    }

    void setMayHaveRegisteredObjects() {
      testContext.put(MAYHAVEREGISTEREDOBJECTS_KEY, true);
    }

    public boolean mayHaveRegisteredObjects() {
      // do a lookup now in case the current TC has registered a persistent object
      // since we entered this method...
      if (testContext.get(MAYHAVEREGISTEREDOBJECTS_KEY) != null)
        return true;
      else
        return false;
    }

    void setGraphical(boolean hasGraphicalDomain) {
      testContext.put(HASGRAPHICALDOMAIN_KEY, hasGraphicalDomain);
    }

    public boolean hasGraphicalDomain() {
      return ((Boolean)testContext.get(HASGRAPHICALDOMAIN_KEY)).booleanValue();
    }

    public boolean isClient() {
      Object o = testContext.get(ISCLIENT_KEY);
      if (o == null)
        return false;
      else
        return ((Boolean)o).booleanValue();
    }

    public boolean isTestable() {
      Object o = testContext.get(ISTESTABLE_KEY);
      if (o == null)
        return false;
      else
        return ((Boolean)o).booleanValue();
    }

    private boolean setHasEndTransactionActionBlocked = false;
    void setHasEndTransactionAction(boolean hasAction) {
      // While blocked, only setting true is rejected; clearing is still allowed.
      if (hasAction && setHasEndTransactionActionBlocked) {
        String testcontext_sethasendtransactionaction_isblocked =
          "TestContext.setHasEndTransactionAction is blocked as we are processing the endTransaction.";
        RationalTestError e = new RationalTestError(Message.fmtInternalError(testcontext_sethasendtransactionaction_isblocked));
        debug.stackTrace("setHasEndTransactionActionBlocked", e, 1);
        throw e;
      } 
      testContext.put(HASENDTRANSACTIONACTION_KEY, hasAction);
    }

    void blockSetHasEndTransactionAction(boolean blocked) {
      setHasEndTransactionActionBlocked = blocked;
    }

    public boolean hasEndTransactionAction() {
      Object o = testContext.get(HASENDTRANSACTIONACTION_KEY);
      if (o == null)
        return false;
      else
        return ((Boolean)o).booleanValue();
    }

    void setHasEndActionRecordingMethod(boolean hasAction) {
      testContext.put(SHOULDCALLENDACTIONRECORDINGMETHOD_KEY, hasAction);
    }

    ///
    // Set the Terminate SUT method
    //
    public void setTerminateSUTMethod(boolean abort) {
        testContext.put(TERMINATESUTMETHOD_KEY, abort);
    }

    ///
    // Returns true if Terminate SUT method is set.
    //
    public boolean isTerminateSUTMethodSet() {
      Object o = testContext.get(TERMINATESUTMETHOD_KEY);
      if (o == null)
        return false;
      return ((Boolean)o).booleanValue();
    }

    public boolean hasEndActionRecordingMethod() {
      Object o = testContext.get(SHOULDCALLENDACTIONRECORDINGMETHOD_KEY);
      if (o == null)
        return false;
      else
        return ((Boolean)o).booleanValue();
    }

    private void deleteClientOptions() {
      SpyMap options = getClientOptions();
      if (options == null)
        return;

      try {
        options.free();
      } catch (Throwable e) {
        debug.warning(new StringBuffer("DeleteClientOptions - error freeing options map: ").append(e).toString());
      }
    }

    private void deleteMailslot() {
      getMailslotName();
    }

    private void deleteSupportedDomainsVector() {
      SpyVector domainVector = (SpyVector)testContext.get(DOMAINVECTOR_KEY);

      if (domainVector != null)
        domainVector.free();
    }

    /**
     * Flags are cleared and the owned sub-structures freed before the map is unlinked and freed. A
     * map already freed elsewhere is ignored.
     */
    public void delete() {

      SpyMemory.lockEx("TestContext.Reference.delete");
      try {
        setAsClient(false);
        setAsTestable(false);
  
        deleteClientOptions();
        deleteSupportedDomainsVector();
  
        unlink(this);
        testContext.free();
      } catch (InvalidSpyMemReference eSpyMem) {  // already been deleted
  
      } finally {
        SpyMemory.unlockEx();
      }
    }

    private SpyMap testContext;
  }

  private static TestContext theTestContextForTheJVM;

  static {
    // Runs once per class load: the pid is recorded, the shared TestContexts and install dir
    // vectors are found or created under the lock, and then init() builds the TestContext after
    // the lock is released.
    pid = OperatingSystem.getCurrentProcess().processId;
    ppid = OperatingSystem.getppid();
    DebugTrace.setPid(pid);

    SpyMemory.lockEx("TestContext.static ctor");
    try {
      if (testContexts == null) {
        initLastMailSlotId();
        // Found when another process has already created it; created only by the first.
        testContexts = (SpyVector)SpyMemory.locate(TESTCONTEXTS_SPYNAME);
        if (testContexts == null) {
          testContexts = new SpyVector(TESTCONTEXTS_SPYNAME);
          if (FtDebug.DEBUG)
            debug.verbose("  testContexts.handle = " + testContexts);
          if (FtDebug.DEBUG) {
            SpyMemoryStatistics stats = SpyMemory.getStats();
            debug.verbose("static constructor " +
                   " numberBytesAllocated="  + stats.numberBytesAllocated +
                   "  numberUsedBlocks="     + stats.numberUsedBlocks +
                   "  numberOfActiveHeaps="  + stats.numberOfActiveHeaps);

          }
        }  // if testContexts == null

        Object obj = SpyMemory.locate(INSTALLDIR_KEY);
        if (obj == null) {
          ivoryInstallDir = new SpyVector(INSTALLDIR_KEY, 0,1);
        }else {
          ivoryInstallDir = (SpyVector)obj;
        }
      } // if testContexts == null
    } finally {
      SpyMemory.unlockEx();
    }

    init();
  }

  public static void invokeAllEndTransactionActions() {
    Reference[] testContextReferences = getTestContexts();
    int numContexts = testContextReferences.length;

    for (int i = 0; i < numContexts; i++) {
      try {
        // Gone targets are skipped silently; other failures are traced in DEBUG builds.
        if (testContextReferences[i].hasEndTransactionAction())
          RegisteredObjects.Marshaller.endTransaction(testContextReferences[i]);
      } catch (TargetGoneException e) {
      } catch (Throwable t) {
        if (FtDebug.DEBUG)
          debug.stackTrace("invokeAllEndTransactionActions caught exception ", t, 2);
      }
    }
  }

  private void registerProxies() {
    if (FtDebug.DEBUG)
      debug.verbose("register proxies in the SUT");

    // register proxies with domain implementations.
    ProxyManager proxyManager = new ProxyManager();
    Enumeration e = getDomainImplementations();
    while (e.hasMoreElements()) {
      TestDomainImplementation di = (TestDomainImplementation)e.nextElement();
      // Each domain implementation registers once. It is marked even when registration failed, so
      // it is not retried here.
      if (domainsInited.get(di) == null) {
        String domainName = di.getName();
        Enumeration enumeration = proxyManager.getProxies(domainName);
        try {
          di.registerProxies(enumeration);
        } catch (Throwable exc) {
          if (FtDebug.DEBUG)
            debug.warning("Error in registerProxies: domain " + domainName + ": " + exc);
        }
        domainsInited.put(di, Boolean.TRUE);
      }
    }
  }

  private void registerPropertyConverters() {
    if (FtDebug.DEBUG)
      debug.verbose("register property converters in the SUT");

    PropertyConverterManager.register();
  }

  private void registerValueManagers() {
    if (FtDebug.DEBUG)
      debug.verbose("register value managers in the SUT");

    ValueManagerManager.register();
  }

  private void registerValueConverters() {
    if (FtDebug.DEBUG)
      debug.verbose("register value converters in the SUT");

    ValueConverterManager.register();
  }

  private void setInited(boolean state) {
    inited = state;
  }

  private boolean isInited() {
    return inited;
  }

  ///
  // indicates whether the install directory of the ST and the PT match
  //
  private boolean installDirMatchesGlobalSetting() {
    String localInstallDir = FtInstallOptions.getInstallDir();
    String globalInstallDir = getGlobalInstallDir();

    if (FtDebug.DEBUG) {
      debug.verbose(new StringBuffer("installDirMatch - localInstallDir=").append(localInstallDir).append(" globalInstallDir=").append(globalInstallDir).toString());
    }
    // A null on either side counts as a mismatch.
    if (localInstallDir == null || globalInstallDir == null) 
      return false;
    
    String localDir, globalDir;
    try
    {
      // Windows compares short path names, others compare canonical paths. On failure the raw
      // strings are compared, always ignoring case.
      if (OperatingSystem.isWindows()) {
        localDir = OperatingSystem.getShortPathName(localInstallDir);
        globalDir = OperatingSystem.getShortPathName(globalInstallDir);
      }
      else {
        localDir = (new File(localInstallDir)).getCanonicalPath();
        globalDir = (new File(globalInstallDir)).getCanonicalPath();
      }
    } catch (Exception e) { 
      localDir = localInstallDir;
      globalDir = globalInstallDir;
    }
    
    boolean match = (localDir != null && localDir.equalsIgnoreCase(globalDir));
    
    // If the install dir does not match and ignore option is set then match will be true
    if (!match) {
      boolean ignoreMismatch = false;

      String ignoreMismatchOption = FtInstallOptions.getOption("rational.test.ft.installdir.ignore_mismatch");

      // Parsed with Boolean, so only "true" in any case enables it.
      if (ignoreMismatchOption != null)
        ignoreMismatch = (new Boolean(ignoreMismatchOption)).booleanValue();

      if(ignoreMismatch) {
        // Put out a warning message once during a session
        if (installDirChecked)
          return true;

        installDirChecked = true;

        if (!match) {
          match = true; // Return true if system is okay to ignore install directory mismatch    
            
          String msg = Message.fmt("testcontext.install_dir.mismatch", localInstallDir, globalInstallDir);
          debug.warning(msg);
        }  
      }
    } 
    return match;
  }
  
  private boolean installDirChecked = false;
  
  public String getGlobalInstallDir() {
    String installDir = null;
    SpyVector vector = (SpyVector)SpyMemory.locate(INSTALLDIR_KEY); 

    // The first process to read an empty first element stores its own install dir there; later
    // processes compare against it.
    if (vector != null) {
      installDir = (String)vector.firstElement();

      if (installDir == null) {
        // attach and set to self
        installDir = FtInstallOptions.getInstallDir();
        vector.setElementAt(installDir, 0);
      }
    }
    return installDir;
  }

  private void logProxiesAndConverters() {
    logProxies();
    ValueManagerManager.logValueManagers();
    ValueConverterManager.logValueConverters();
    PropertyConverterManager.logPropertyConverters();
    TestObjectMgr.logTestObjects();
  }

  private void logProxies() {
    if (FtDebug.DEBUG) {
      boolean noProxies = true;
      String[] domainImplementations = (String[])null;

      SpyMap proxyMap = getRunningTestContextReference().getProxyMap();
      // A null key array also counts as no proxies.
      if (proxyMap != null) {
        domainImplementations = proxyMap.keys();
        if (domainImplementations != null)
          noProxies = false;
      }

      if (noProxies) {
        debug.verbose("No proxies");
        return;
      }

      debug.verbose("Proxies -");

      // the outer level is the collection of domain implementations
      for (int i = 0; i < domainImplementations.length; i++) {
        debug.verbose(new StringBuffer("\tdomain implementation = ").append(domainImplementations[i]).toString());

        // now get the list of proxies for the domain implementation
        SpyMap domainImplementationProxies = (SpyMap)proxyMap.get(domainImplementations[i]);
        String[] proxies = domainImplementationProxies.keys();
        for (int j = 0; j < proxies.length; j++) {
          debug.verbose(new StringBuffer("\t\tproxy [").append(proxies[j]).append("]").toString());
        }
      }

      debug.verbose("");
    }
  }
}
