package com.bravoria.test.ft.object.manager;

import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ss.SimplifiedAction;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyMemoryStatistics;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;

/**
 * Static entry points used by scripts to find, probe, invoke and unregister test objects across
 * test contexts.
 */
public class ObjectManager
{
	private static FtDebug debug = new FtDebug("objectmanager");
	/**
	 * Lazily filled cache of the monitor interface class, shared by exists, waitForExistence and
	 * findObjectAndInvoke.
	 */
	static Class playbackMonitorClass = null;

	// ========
	// exists
	// ========
/**
 * Returns true if this GuiTestObject exists. If not, returns false.
 * 
 * @param testObject the test object
 * 
 **/
  public static boolean exists
  (
     TestObject testObject
  )
  {
      IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
      Class monitorClass = playbackMonitorClass;
      if (monitorClass == null) {
          try {
              monitorClass = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
          }
          catch (ClassNotFoundException e) {
              // Turned into an Error so that the RationalTestException handlers below never
              // swallow it.
              throw new NoClassDefFoundError(e.getMessage());
          }
          playbackMonitorClass = monitorClass;
      }
      IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());


      // Stays false when there is no monitor, so pbmon is never dereferenced when it is null.
      boolean setDescription =false;
      if (pbmon != null) {
          // keep a description already set by the script, else use "exists"
          setDescription = (pbmon.getDescription() == null);        
      } 
      try {
          // Set inside the try so that the finally block resets it on every exit path.
          if (setDescription) pbmon.setDescription(IPlaybackMonitor.RUNNING,"exists");      		

          // Zero maximum find time and zero retry delay, so the probe does not wait for the object
          // to appear.
          TestObjectMethodInvoker objectInvoker =
              new TestObjectMethodInvoker
              ( true,
                testObject,
                "ping",
                "()V",  //the method signature -- return type and parameters
                null,  //no parameters for ping
                0.0,
                0.0);
          objectInvoker.disableEvents();
          objectInvoker.findObjectAndInvoke();
          boolean exists = objectInvoker.invokeSuccessful();
          return exists;
      }
      catch (AmbiguousRecognitionException e) {
          // An ambiguous match means at least one candidate is present, so it counts as existing.
          return true;
      }
      catch(RationalTestException e) {
          // Any other recognition failure means the object does not exist. Exceptions outside
          // RationalTestException still propagate.
          return false;
      } 
      finally {
          if (setDescription) pbmon.resetDescription();
      }
  } 
  // ================
  // waitForExistence
  // ================
/**
 * Waits until the GUI component represented by the TestObject exists or exceeds maximum_find_object_time.
 * 
 * @param maximum_find_object_time Maximum time to wait for an existence of the object (in seconds) 
 * @param find_object_wait_between_retry Time to wait during successive search tries (in seconds)
 * 
 */
  public static void waitForExistence
  (
     TestObject testObject,
     double maximum_find_object_time,
     double find_object_wait_between_retry
  )
  {
      IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
      Class monitorClass = playbackMonitorClass;
      if (monitorClass == null) {
          try {
              monitorClass = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
          }
          catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
          }
          playbackMonitorClass = monitorClass;
      }
      IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());
      

      boolean setDescription =false;

      if (pbmon != null) {
          setDescription = (pbmon.getDescription() == null);        
      }
      
      // Unlike exists, nothing is caught here, so a failure to find the object within the wait
      // time reaches the caller.
      try {
           if (setDescription) {
               StringBuffer buf = new StringBuffer();
               // Example: "okButton().waitForExistence", or just "waitForExistence" when the
               // object has no script name.
               buf.append(getNameInScript(testObject));
               buf.append("waitForExistence");
               pbmon.setDescription(IPlaybackMonitor.RUNNING, buf.toString());
           }
           

           TestObjectMethodInvoker objectInvoker =
               new TestObjectMethodInvoker
               ( true,
                   testObject,
                   "ping",
                   "()V",  //the method signature -- return type and parameters
                   null,  //no parameters for ping
                   maximum_find_object_time,
                   find_object_wait_between_retry);

           objectInvoker.findObjectAndInvoke();
      } finally {
          if (setDescription) pbmon.resetDescription();
      }
  } 
 
  // ========================
  // findObjectAndInvoke
  // ========================
/**
 * Searches for this TestObject and invokes the specified method on it.
 * If the TestObject isn't found, throws an 
 * ObjectNotFoundException.
 * 
 * This method will attempt to find a TestObject that matches this TestObject.
 * If a TestObject is found that matches this TestObject then the specified 
 * method will be invoked on the found TestObject.
 *
 * @param testObject         the test object
 * @param method            the name of the method to invoke on the found TestObject
 * @param methodSignature   the java-style signature that represents the parameters and return type
 *                          for the particular overloaded method that should be invoked.
 * @param args              an array of Java objects that represent the values of the parameters that
 *                          are passed to the specified method
 *
 * @exception ObjectNotFoundException   thrown when a TestObject cannot be found that matches this TestObject.
 *
 * @return an Java object which represents the return value of the method that was invoked.
 */
  public static Object findObjectAndInvoke
  (
     TestObject    testObject,
     String        method,
     String        methodSignature,
     Object[]      args
  )
    throws ObjectNotFoundException
  {
     // Same as the five-argument form with shouldInvokeMethodOnProxy set to true.
     return findObjectAndInvoke(true, testObject, method, methodSignature, args);
  }

  public static Object findObjectAndInvoke
  (
     boolean shouldInvokeMethodOnProxy,
     TestObject    testObject,
     String        method,
     String        methodSignature,
     Object[]      args
  )
  {
      IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
      Class monitorClass = playbackMonitorClass;
      if (monitorClass == null) {
          try {
              monitorClass = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
          }
          catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
          }
          playbackMonitorClass = monitorClass;
      }
      IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());

      boolean setDescription =false;

      if (pbmon != null) {
          setDescription = (pbmon.getDescription() == null);        
      }
      try {      
          if (setDescription) {
              // first try to get line from generated script 
              String ss = getSimplifiedScriptLine();   
              // An empty line counts as unavailable, so the fallback of script name plus method
              // name is used.
              if (ss != null && !("".equals(ss))) {
                  pbmon.setDescription(IPlaybackMonitor.RUNNING, ss);
              }
              else {
                  StringBuffer buf = new StringBuffer();
                  buf.append(getNameInScript(testObject));
                  buf.append(method);
                  pbmon.setDescription(IPlaybackMonitor.RUNNING, buf.toString());
              }
          }
          // debug memory statistics
          if (FtDebug.DEBUG && debug.getTraceLevel()>= 3) {
              debug.verbose("findObjectAndInvoke(" + testObject + "." + method + "()");
              SpyMemoryStatistics ms = SpyMemory.getStats();
              debug.verbose(">> Before invoke of "+ method + "  numberBytesAllocated=" + ms.numberBytesAllocated + "  numberUsedBlocks=" + ms.numberUsedBlocks +"  numberOfActiveHeaps=" + ms.numberOfActiveHeaps);                    
          }

          // make the current map properties of the test object known to the property set manager
          ObjectMapPropertySetManager ompSetMgr = new ObjectMapPropertySetManager();
          ompSetMgr.setCurrentObjectMapProperties(testObject.getMapProperties());

          // The wait time can be overridden per action by the top script. The retry delay always
          // comes from the options.
          TestObjectMethodInvoker objectInvoker =
              new TestObjectMethodInvoker
              ( shouldInvokeMethodOnProxy,
                testObject,
                method,
                methodSignature,
                args,
                getWaitForExistance(),
                getDelayBetweenRetries());
          Object result = objectInvoker.findObjectAndInvoke();
          // debug memory statistics
          if (FtDebug.DEBUG && debug.getTraceLevel()>= 3) {
              SpyMemoryStatistics ms = SpyMemory.getStats();
              debug.verbose("<< After invoke of "+ method + "  numberBytesAllocated=" + ms.numberBytesAllocated + "  numberUsedBlocks=" + ms.numberUsedBlocks +"  numberOfActiveHeaps=" + ms.numberOfActiveHeaps);                    
          }
          return result;
      }
      finally {
          if (setDescription) pbmon.resetDescription();
      }
  } 

    /**
     * Returns the GUI object at a screen point from the first other graphical test context that
     * reports one, or null.
     */
    public static GuiTestObject guiTestObjectAtPoint(Point scrPt, String[] domains) {
      // Paired with Transaction.end() in the finally block, which runs even on the early return
      // inside the loop.
      Transaction.begin();
      try
      {
         TestContext.Reference[] contexts = TestContext.getTestContexts();
          Object[] args = {scrPt, domains};
          for (int i = 0; i < contexts.length; i++) {
              try
              {
                  // The running context is skipped; only other test contexts are queried.
                  if (contexts[i].equals(TestContext.getRunningTestContextReference())) continue;
                  if (!contexts[i].hasGraphicalDomain()) continue;
                  TestObject ret = ObjectManagerAgent.Marshaller.guiTestObjectAtPoint(contexts[i], args);
                  if (ret != null) {
                      // A cross-domain container is only a description. It is resolved, and then
                      // the owning context is asked for the child at the same point.
                      if (ret instanceof CrossDomainContainer) {
                          // must resolve it
                          ret = ((TODescribedObjectReference) ((CrossDomainContainer)ret).getObjectReference()).find();
                          if (ret != null && ret instanceof GuiTestObject) {
                              TestContext.Reference tcRef = ret.getObjectReference().getTestContextReference();
                              Object retobj = tcRef.invoke(TestContext.MSGTYPE_SYNCH_TRANSACTION, ret.getObjectReference().getRemoteProxyReference().getObjectId(), "getChildAtPoint", "(L.Point;)L.ProxyTestObject;", new Object[]{scrPt});
                              
                              TestObject realRet = (retobj == null) ? null : (TestObject)retobj;
                              // The resolved container is kept when the child lookup gives nothing
                              // usable.
                              if (realRet != null && realRet instanceof GuiTestObject)
                                  ret = realRet;
                          }
                          else {
                              debug.error("Unexpected object type returned from childAtPoint:" + (ret == null ? "null" : ret.getClass().getName()));
                          }
                          
                      }
                      return (GuiTestObject)ret;
                  }
              }
              catch (TargetGoneException e) {} // ignore and keep looking
              catch (Throwable t)
              {
                  debug.warning("Exception in guiTestObjectAtPoint[" + t + "]");
              }
          }
          return null; // no contexts returned a graphical test object
      }
      finally
      {
         Transaction.end();
      }
  }

  /**
   * Returns the object path at a screen point from the first other graphical context that reports
   * one, or null.
   */
  public static TestObject[] guiTestObjectPathAtPoint(Point scrPt, String[] domains) {
      Transaction.begin();
      try
      {
          TestContext.Reference[] contexts = TestContext.getTestContexts();
          Object[] args = {scrPt, domains};
          for (int i = 0; i < contexts.length; i++) {
              try
              {
                  if (contexts[i].equals(TestContext.getRunningTestContextReference())) continue;
                  if (!contexts[i].hasGraphicalDomain()) continue;
                  TestObject[] ret = ObjectManagerAgent.Marshaller.guiTestObjectPathAtPoint(contexts[i], args);
                  if (ret != null) {
                      // Index of the last element; the two branches below splice in remote domains
                      // at either end of the path.
                      int p = ret.length - 1;
                      // If last in ret is a descriptor, we need to resolve it and fetch
                      // the subpath for it as well.
                      if (ret[p] instanceof CrossDomainContainer) {
                          // Collect all the elements we've already gotten.
                          Vector v = new Vector();
                          int i2;
                          for (i2 = 0; i2 < p; i2++)
                              v.add(ret[i2]);
                          // Resolve into a remote domain object
                          debug.debug("getTestObjectPathAtPoint: returned a described object, resolving ...");
                          TestObject dobj = ((TODescribedObjectReference)((CrossDomainContainer)ret[p]).getObjectReference()).find();
                          // If D cannot be resolved, only the elements before it are returned,
                          // logged as an error.
                          if (dobj != null && dobj.getObjectReference().isBound()) {
                              v.add(dobj);
                              // Fetch the subpath for this object
                              TestObject[] subPath = ObjectManagerAgent.Marshaller.subPathAtPoint(dobj.getObjectReference().getTestContextReference(), new Object[]{new RegisteredObjectReference(dobj.getObjectReference().getRemoteProxyReference()), scrPt});
                              // Collect them, except the one we've already found
                              if (subPath != null) {
                                  boolean start = false;
                                  RemoteProxyReference pref = dobj.getObjectReference().getRemoteProxyReference();
                                  Object objectID = pref.getObjectId();
                                  TestContext.Reference tcRef = pref.getTestContextReference();
                                  for (i2 = 0; i2 < subPath.length; i2++) {
                                      if (start)
                                          v.add(subPath[i2]);
                                      else {
                                          // Elements are matched by test context and object id.
                                          // Everything up to and including the resolved object is
                                          // skipped because it is already in v.
                                          if (subPath[i2].getObjectReference().isBound() &&
                                              subPath[i2].getObjectReference().getRemoteProxyReference().getTestContextReference().equals(tcRef) &&
                                              subPath[i2].getObjectReference().getRemoteProxyReference().getObjectId().equals(objectID))
                                              start = true;
                                      }
                                  }
                                  // Failed to find it? Use the entire subPath.
                                  if (!start && subPath.length > 0) {
                                      // When the resolved object is not in the subpath, the
                                      // subpath replaces the whole path, and the prefix from ret
                                      // is dropped.
                                      v.removeAllElements();
                                      for (i2=0; i2 < subPath.length; i2++)
                                          v.add(subPath[i2]);
                                  }
                              }
                          }
                          else {
                              debug.error("** Unable to find describedObjectReference in guiTestObjectPathAtPoint()");
                          }
                          // Convert back to array
                          ret = (TestObject[])v.toArray(new TestObject[v.size()]);
                          debug.debug("-- path contains " + ret.length + " elements");
                      }
                      else if (ret[0] instanceof CrossDomainContainer && p > 0) {
                          // First in ret is a descriptor; resolve it and fetch the super path
                          debug.debug("path STARTS with a described object, resolving ....");
                          ret[0] = ((TODescribedObjectReference)((CrossDomainContainer)ret[0]).getObjectReference()).find();
                          if (ret[0] != null && ret[0].getObjectReference().isBound()) {
                                   // Fetch the superpath for this object
                              TestObject[] ancestorPath = ObjectManagerAgent.Marshaller.getAncestorPath(ret[0].getObjectReference().getTestContextReference(), new RegisteredObjectReference(ret[0].getObjectReference().getRemoteProxyReference()));
                              // Collect them, plus the rest of ret
                              TestObject[] newRet = new TestObject[ret.length + ancestorPath.length - 1];
                              int i2 = 0;
                              for (int k = 0; k < ancestorPath.length; k++)
                                  newRet[i2++] = ancestorPath[k];
                              for (int k = 1; k < ret.length; k++)
                                  newRet[i2++] = ret[k];
                              // Replace ret
                              ret = newRet;
                          }
                          else {
                              debug.error("Unable to find describedObjectReference in guiTestObjectPathAtPoint()");
                              // Returns at once without trying the remaining contexts.
                              return null;
                          }                          
                      }
                      return ret;
                  }
              }
              catch (TargetGoneException e) {} // ignore and keep looking
              catch (Throwable t)
              {
                  debug.stackTrace("Exception in guiTestObjectPathAtPoint", t, 1);
              }
          }
          return null; // no contexts returned a graphical test object
      }
      finally
      {
         Transaction.end();
      }
  }

  /**
  *  Unregister all objects in this workspace.  This is a way to clean up at
  *  the end of a Java script.
  */
  public static void unregisterAll()
  {
     // Uses the same mailslot and ".US" arguments as unregister and getRegisteredTestObjects.
     ObjectManagerInternal.unregisterAll(TestContext.getMailslotName(), ".US");
  }

  /**
   * Lists one DomainTestObject per supported domain name in every other context, followed by the
   * running context's own domains. Returns an empty array, never null, when there are none.
   */
  public static DomainTestObject[] getDomains()
  {
      // The context list is taken before the transaction begins.
      TestContext.Reference[] contexts = TestContext.getTestContexts();

      Transaction.begin();
      Vector v = new Vector();
      try
      {
          for (int i = 0; i < contexts.length; i++){
              try
              {
                  if (contexts[i].isCurrentContext()) continue;
                  Object[] names = contexts[i].getSupportedDomainNames();
                  int n = (names == null) ? 0 : names.length;
                  // The ping runs only for contexts that report domains. A TargetGoneException
                  // then skips that context before any of its domains are added.
                  if (n > 0) contexts[i].ping(); // validate the test context at this point
                  for (int j = 0; j < n; j++)
                      v.addElement(new DomainTestObject(contexts[i], (String)names[j]));
              }
              catch (TargetGoneException e) {} // ignore and keep looking
              catch (RuntimeException e) {
                  debug.warning("getDomains - caught exception: " + e);
              }
          }
          TestContext tcLocal = TestContext.getRunningTestContext();
          Enumeration localDomains = tcLocal.getDomainImplementations();
          TestContext.Reference tcRefLocal = TestContext.getRunningTestContextReference();
          String testObjectClassname = "DomainTestObject";
          while (localDomains.hasMoreElements())
          {
              TestDomainImplementation di = (TestDomainImplementation) localDomains.nextElement();
              DomainTestObject dto = new DomainTestObject(new RemoteProxyReference(tcRefLocal, di.getName(),testObjectClassname));
              v.addElement (dto);
          }

      } 
      finally
      {
          Transaction.end();
      }
      int n = v.size();
      DomainTestObject[] result = new DomainTestObject[n];
      if (n != 0) v.copyInto (result);
      return result;
  }

  public static void unregister(Vector testObjects)
  {
     // A null or empty vector does nothing. Otherwise the elements are copied into an array for
     // the array overload.
     if(testObjects != null)
     {
        int n = testObjects.size();
        if(n > 0)
        {
           Object[] ts = new Object[n];
           testObjects.copyInto(ts);
           ObjectManager.unregister(ts);
        }
     }
  }

  /**
  *  Unregisters the passed in TestObjects so they are no longer trackable, and
 *  cannot be accessed later by a script.
  *
  *  @param   testObjects TestObject references or object references
  */
  public static void unregister(Object[] testObjects )
  {

     ObjectManagerInternal.unregister(testObjects,
         TestContext.getMailslotName(), ".US");

  }

  /**
  *  Returns an array of all TestObjects that are currently registered
  *
  *  @return   an array of TestObjects
  */
  public static TestObject[] getRegisteredTestObjects()
  {

     return ObjectManagerInternal.getRegisteredTestObjects
                               (TestContext.getMailslotName(),
                                ".US");
  }

    /**
     * The option is in seconds and is truncated to whole milliseconds: 0.25 sleeps 250 ms, and
     * 0.0005 sleeps 0 ms. Zero or negative values skip the sleep.
     */
    public static void delayBeforeGuiAction() {
        double delay_before_gui_action = OptionManager.getDouble( "rt.time.delay_before_gui_action" );
        if (delay_before_gui_action <= 0){
            return;
        }
        Transaction.sleep((int)(delay_before_gui_action*1000));
    }
    
    /**
     * Builds the prefix for console descriptions: "okButton" becomes "okButton().", and a null or
     * empty name becomes "" so only the method name shows.
     */
    private static String getNameInScript(TestObject testObject) {

        
        // get an identifying name for the object for use in the console
        String s = testObject.getNameInScript();
        if ((s == null) || (s.equals(""))) {    
            s = "";
        } else { 
            s += "().";
        }
        return s;
    }

    /**
     * Returns "" when there is no top script, the line pointer is not positive, the element list
     * is null, or any Exception occurs. Callers treat "" as unavailable.
     */
    private static String getSimplifiedScriptLine() {
        String ss = "";
        RationalTestScript script = RationalTestScript.getTopScript();
        if (script != null) {
             int ptr = script.getSimplifiedScriptLine();
        
             try {
                 if (ptr > 0) {
                     EList list =RationalTestScript.getTopScript().getVisualScriptTestElements();
                     if (list != null) {
                         TestElement te = SimplifiedScriptUtility.getTestElementFromGroup(list,ptr);              
                         ss = SimplifiedScriptUtility.generateSimplifiedScriptLine(te);
                     }
                 }
             } 
             catch(Exception e) {
                 // if there is any problem, throw it away and return default value (ss = "";)
             }
        }
        return ss;
    }
    
    /**
     * The per-action value is used only when it is a Double. Any other type, such as an Integer,
     * falls back to the global option.
     */
    private static double getWaitForExistance() {
        SimplifiedAction sa;
        Object waitTime;
        RationalTestScript rts = RationalTestScript.getTopScript();
        if (rts != null && (sa = rts.getSimplifiedAction()) != null
                && (waitTime = sa.getProperty("rt.time.maximum_find_object_time")) != null
                && waitTime instanceof Double) {
            return ((Double) waitTime).doubleValue();
        } else {
            return OptionManager.getDouble("rt.time.maximum_find_object_time");
        }
    }

    private static double getDelayBetweenRetries() {
        return OptionManager.getDouble("rt.time.find_object_delay_between_retries");
    }
}
