/*
 * Static entry points that locate test objects and run proxy methods on them through
 * TestObjectMethodInvoker. They also enumerate the domains of every known test context, hit-test a
 * screen point across other contexts, manage the mailslot registration inventory and apply the
 * configured GUI playback delay. The invoke paths share one pattern: set a playback description
 * only when none is set, and reset it in finally only if this call set it. Cross-context queries
 * run between Transaction.begin and Transaction.end, and per-context failures are contained so one
 * failing context does not stop the rest.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.domain.TestDomain;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/** The ObjectManager class manages all of the TestObjects resident in a Test Script. */
public class ObjectManager {

  /** Debug variable */
  private static FtDebug debug = new FtDebug("objectmanager");

  /**
   * Returns a boolean value indicating if the given test object exists.
   * 
   * @param object the given TestObject
   * @return true if the TestObject exists, false otherwise
   */
  public static boolean exists(TestObject object) {
    boolean result;
    IPlaybackMonitor playback = rational_ft_impl.getPlaybackMonitor();
    // owner is true only when no description is set yet. Only then does this call set one and
    // reset it afterwards, leaving an outer caller's description intact.
    boolean owner = playback.getDescription() == null;
    try {
      if (owner)
        playback.setDescription(0, "exists");
      // call the poll version of findObjectAndInvoke, ala waitForExistence,
      // to setup error handling.
      // note that it's ok to invoke the method, since we'll recognize the object first (getting a
      // proxy to it).
      TestObjectMethodInvoker tomi =
          new TestObjectMethodInvoker(true, object, "ping", "()V", null, 0, 0);
      // The invoker above gets a maxWait and interval of 0, whereas waitForExistence passes the
      // caller's values.
      tomi.disableEvents();
      tomi.findObjectAndInvoke();
      // Success is read from invokeSuccessful. Recognition failures raised as
      // RationalTestException are turned into a boolean below, so exists does not throw them.
      result = tomi.invokeSuccessful();
    } catch (AmbiguousRecognitionException ex) {
      // an ambiguous match still means the object exists
      result = true;
    } catch (RationalTestException ex2) {
      // Any other RationalTestException means the object could not be confirmed, and it is
      // reported as false instead of propagating.
      result = false;
    } finally {
      if (owner)
        playback.resetDescription();
    }
    return result;
  }

  /**
   * Waits for the TestObject with the given timeout to appear in the inventory (No ambiguities).
   * 
   * @param to the TestObject to resolve
   * @param maxWait the maximum time to allow for waiting
   * @param interval the polling interval to use
   */
  public static void waitForExistence(TestObject to, double maxWait, double interval) {
    IPlaybackMonitor playback = rational_ft_impl.getPlaybackMonitor();
    boolean owner = playback.getDescription() == null;
    try {
      if (owner)
        playback.setDescription(0, "waitForExistence");
      // note that ping is a do nothing method that will trigger the method invoker to do the
      // polling.
      TestObjectMethodInvoker tomi =
          new TestObjectMethodInvoker(true, to, "ping", "()V", null, maxWait, interval);
      // No exception is caught here, so a timeout or recognition failure reaches the caller after
      // the finally block resets the description.
      tomi.findObjectAndInvoke();
    } finally {
      if (owner)
        playback.resetDescription();
    }
  }

  /**
   * Finds the given test object and invokes the specified method on that test object (by calling
   * the delegate/mto on the agent side) if and only if the object is found and the method exists
   * with the signature given by the parameter <b>className</b>.
   * 
   * @param object the TestObject we are looking for
   * @param methodName the name of the method to invoke
   * @param className the signature of the method to invoke
   * @param bagOfArgs an array of objects containing the arguments expected for the method
   * @return the result of the method call as an object
   * @exception ObjectNotFoundException if the object is not found
   */
  public static Object findObjectAndInvoke(
      TestObject object, String methodName, String className, Object[] bagOfArgs)
      throws ObjectNotFoundException {
    // Same as the five-argument form with waitForOK set to true.
    return findObjectAndInvoke(true, object, methodName, className, bagOfArgs);
  }

  /**
   * Finds the given test object and invokes the specified method on that test object (by calling
   * the delegate/mto on the agent side) if and only if the object is found and the method exists
   * with the signature given by the parameter <b>className</b>.
   * 
   * @param waitForOK passed on to the method invoker
   * @param object the TestObject we are looking for
   * @param methodName the name of the method to invoke
   * @param className the signature of the method to invoke
   * @param bagOfArgs an array of objects containing the arguments expected for the method
   * @return the result of the method call as an object
   */
  public static Object findObjectAndInvoke(boolean waitForOK, TestObject object, String methodName,
      String className, Object[] bagOfArgs) {
    Object retobj = null;
    IPlaybackMonitor playback = rational_ft_impl.getPlaybackMonitor();
    boolean owner = playback.getDescription() == null;
    try {
      if (owner)
        playback.setDescription(0, methodName);
      // Unlike exists and waitForExistence, this uses the invoker constructor without maxWait and
      // interval, and the method's result is returned as-is.
      retobj = new TestObjectMethodInvoker(waitForOK, object, methodName, className, bagOfArgs)
          .findObjectAndInvoke();
    } finally {
      if (owner)
        playback.resetDescription();
    }
    return retobj;
  }

  /**
   * Returns the test object at the specified point using hover recognition. This method will try
   * every other context with a graphical domain until it finds an object. If no object is found,
   * null is returned.
   * 
   * @param where the global point on screen
   * @return the test object at the point, or null if none.
   */
  public static GuiTestObject guiTestObjectAtPoint(Point where) {
    Transaction.begin();
    try {
      TestContext.Reference tcs[] = TestContext.getTestContexts();
      GuiTestObject ret = null;
      GuiTestObject ret_try;

      // the array of context references includes the TestContext of
      // this process, which is skipped.
      for (int i = 0; i < tcs.length; i++) {
        try {
          // Contexts are tried in the order getTestContexts returns them, and the first non-null
          // answer wins, so earlier contexts take priority when objects overlap the point.
          if (!tcs[i].equals(TestContext.getRunningTestContextReference())
              && tcs[i].hasGraphicalDomain()) {
            ret_try = ObjectManagerAgent.Marshaller.guiTestObjectAtPoint(tcs[i],
                new Object[] {where});
            if (ret_try != null) {
              // success!
              ret = ret_try;
              break;
            }
          }
        } catch (TargetGoneException ex3) {
          // process has died.
        } catch (Throwable ex) {
          // Failures are logged and the loop moves on to the next context. TargetGoneException
          // above is dropped without logging because the process is gone.
          debug.warning("Exception in guiTestObjectAtPoint[" + ex + "]");
        }
      }

      // Still null when no other graphical context answered, including when this process is the
      // only context.
      return ret;
    } finally {
      Transaction.end();
    }
  }

  /**
   * Returns all element test object at the specified point using hover recognition. This method
   * will try every other context with a graphical domain until it finds an object. If no object is
   * found, null is returned.
   * 
   * @param where the global point on screen
   * 
   * @return the path to the test object at the point, or null if none.
   */
  public static GuiTestObject[] guiTestObjectPathAtPoint(Point where) {
    Transaction.begin();
    try {
      TestContext.Reference tcs[] = TestContext.getTestContexts();
      GuiTestObject[] ret = null;
      GuiTestObject ret_try[];

      // the array of context references includes the TestContext of
      // this process, which is skipped.
      for (int i = 0; i < tcs.length; i++) {
        try {
          if (!tcs[i].equals(TestContext.getRunningTestContextReference())
              && tcs[i].hasGraphicalDomain()) {
            // The search here matches guiTestObjectAtPoint, but the reply is the whole object path
            // for the point, and other failures are logged with a stack trace.
            ret_try = ObjectManagerAgent.Marshaller.guiTestObjectPathAtPoint(tcs[i],
                new Object[] {where});
            if (ret_try != null) {
              // success!
              ret = ret_try;
              break;
            }
          }
        } catch (TargetGoneException ex3) {
          // process has died.
        } catch (Throwable ex) {
          debug.stackTrace("Exception in guiTestObjectPathAtPoint", ex, 1);
        }
      }
      return ret;
    } finally {
      Transaction.end();
    }
  }


  /**
   * Unregisters all objects from the mailslot inventory.
   */
  public static void unregisterAll() {
    ObjectManagerInternal.unregisterAll(TestContext.getMailslotName(), ".US");
  }

  /**
   * Returns all the domain test objects defined.
   * 
   * @return an array of DomainTestObjects
   */
  public static DomainTestObject[] getDomains() {
    TestContext.Reference tcs[] = TestContext.getTestContexts();
    // build list of DTO's. the first step is to build a list of
    // the DTO's for all of the other contexts.
    Vector data = new Vector();
    DomainTestObject dtos[] = null;
    Object dns[] = null;
    int i, i2, dns_c;
    Transaction.begin();
    try {
      for (i = 0; i < tcs.length; i++) {
        try {
          dns = tcs[i].getSupportedDomainNames();
          // A context reporting no domain names contributes nothing instead of failing.
          if (dns == null) {
            dns_c = 0;
          } else {
            dns_c = dns.length;
          }
          for (i2 = 0; i2 < dns_c; i2++) {
            data.addElement(new DomainTestObject(tcs[i], (String) dns[i2]));
          }
        } catch (TargetGoneException ex2) {
          // the context has gone away.
        } catch (RuntimeException ex) {
          // A context that has gone away is skipped, but any other runtime failure abandons the
          // whole call with null. The finally block still ends the transaction.
          debug.warning("getDomains - caught exception: " + ex);
          dtos = null;
          return dtos;
        }
      }
      // now the process space.
      Enumeration dis = TestContext.getRunningTestContext().getDomainImplementations();
      RemoteProxyReference rpr = null;
      TestContext.Reference ref = TestContext.getRunningTestContextReference();
      String pnames = "com.bravoria.test.ft.object.interfaces.DomainTestObject";

      // putting all the process domains at the end right now.
      // enumerate the domains in the process.
      while (dis.hasMoreElements()) {
        // Domains of this process are appended after all other contexts. Each is reached through a
        // RemoteProxyReference to the running context, with DomainTestObject as the proxy class
        // name.
        TestDomain dom = (TestDomainImplementation) dis.nextElement();
        rpr = new RemoteProxyReference(ref, dom.getName(), pnames);
        data.addElement(new DomainTestObject(rpr));
      }
    } finally {
      Transaction.end();
    }
    int levels = data.size();
    // An empty result is returned as null, not as a zero-length array. For example, contexts with
    // 2 and 1 domains plus 1 local domain give an array of 4 in that order.
    if (levels == 0) {
      dtos = null;
    } else {
      dtos = new DomainTestObject[levels];
      data.copyInto(dtos);
    }
    return dtos;
  }

  /**
   * Unregisters a registered test object.
   * 
   * @param inventory the vector of test objects
   */
  public static void unregister(Vector inventory) {
    if (inventory != null) {
      // A null or empty inventory is ignored. Otherwise the Vector is copied to an array and
      // passed to the array overload.
      int i = inventory.size();
      if (i > 0) {
        Object tos[] = new Object[i];
        inventory.copyInto(tos);
        unregister(tos);
      }
    }
  }

  /**
   * Unregisters an array of test objects.
   * 
   * @param objects the given array of test objects
   */
  public static void unregister(Object objects[]) {
    // Uses the same mailslot name and suffix as unregisterAll and getRegisteredTestObjects, so all
    // three act on one inventory.
    ObjectManagerInternal.unregister(objects, TestContext.getMailslotName(), ".US");
  }

  /**
   * Returns all of the registered test objects.
   * 
   * @return array of the registered test objects
   */
  public static TestObject[] getRegisteredTestObjects() {
    return ObjectManagerInternal.getRegisteredTestObjects(TestContext.getMailslotName(), ".US");
  }

  /**
   * Checks to see if the playback delay is configured to be more than zero. If so, it delays for
   * the specified amount of time
   */
  public static void delayBeforeGuiAction() {
    double delayAmt = OptionManager.getDouble("rt.time.delay_before_gui_action");
    // A zero or negative setting skips the delay entirely.
    if (delayAmt <= 0) {
      return;
    }
    // The option value is multiplied by 1000 and truncated to an int before sleeping, so 0.25
    // becomes 250 and 0.0004 becomes 0.
    Transaction.sleep((int) (delayAmt * 1000));
  }
}
