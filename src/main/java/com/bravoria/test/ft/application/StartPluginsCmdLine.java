/*
 * Hands the test class loader to an in-process state object. The object is found as an AWT desktop
 * property under a fixed key. If it is absent, the command logs an error and returns. Otherwise it
 * reflectively calls the object's rftReady(ClassLoader) method. Any failure in that call is logged
 * and not propagated.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Toolkit;
import java.lang.reflect.Method;

public class StartPluginsCmdLine implements ICmdLineObject {

  /**
   * The ClassLoader class is cached on first use, and the parameter array is filled in after the
   * lookup when the cache was empty.
   */
  static Class classLoaderClass = null;

  // debugging
  private static FtDebug debug = new FtDebug("startPluginsCmdLine");

  public StartPluginsCmdLine(){
    debug.warning("In constructor");
  }
  
  public void run() throws RationalTestException {

    debug.warning("hack for now, in the startpluginscmd line!");

    // get the state object published as a desktop property
    Object o = getStateObject();
    if (o == null) {
      debug.error("no state object");
      return;
    }
    
    // hand the test class loader to the state object's rftReady method
    try {
      Class c = o.getClass();
      Class[] rc = new Class[] {classLoaderClass};
      if (classLoaderClass == null) {
        try {
          classLoaderClass = Class.forName("java.lang.ClassLoader");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
        rc[0] = classLoaderClass;
      }
      // getDeclaredMethod finds only a method declared on the object's own class, and
      // setAccessible allows calling it even when it is not public.
      Method rue = c.getDeclaredMethod("rftReady", rc);
      rue.setAccessible(true);
      rue.invoke(o, new Object[] {TestContext.getClassLoader()});
    } catch (Exception e) {
      debug.stackTrace("getting rftReady method", e, 0);
    }    
  }

  private Object getStateObject(){
    Toolkit tk = Toolkit.getDefaultToolkit();
    return tk.getDesktopProperty(INPROCESS_RFT_STATE);
  }

  private final static String INPROCESS_RFT_STATE = "rational.test.ft.inprocess.state";
}
