package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.IProxyMonitor;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContextJava;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * A class implements the Rational test domain object.
 * This class is responsible for constructing a TestContext
 */
public class SelfRegisteredTestDomainImplementation extends TestDomainImplementationJava {
   
  protected static FtDebug debug = new FtDebug("spy");
   
   /**
    * Hold all top level windows registered to the test domain
    */
   private Vector topLevelObjects = new java.util.Vector(); 
   
   private IProxyMonitor monitor = null;
   /**
    * Makes sure monitor.start() runs once, on the first registration and not during construction.
    */
   private boolean monitorStarted = false;
   
   /**
    * A failure creating the TestContext or loading the monitor is logged and swallowed, so the
    * domain is still built.
    */
   public SelfRegisteredTestDomainImplementation(String domainName) {
      super(domainName);
      try {
         TestContextJava.create( this );
      } catch (Throwable exc) {
        debug.error("*** Exception loading TestContext["+exc+"]");
      }

      try {
        String monitorName = FtInstallOptions.getOption("rational.test.ft.windowlistener");
        if (monitorName != null) {
          try {
            // The monitor is kept only if the class named by the install option can be constructed
            // and implements IProxyMonitor. Otherwise monitor stays null and every monitor call is
            // skipped.
            Object mon = FtReflection.invokeConstructor(monitorName);
            if (mon == null) {
              debug.warning("*** Unable to load proxy monitor["+monitorName+"]");
            } else if (!FtReflection.isInterfaceOf(mon, "com.bravoria.test.ft.domain.IProxyMonitor")) {
              debug.warning("*** Proxy monitor does not implement IProxyMonitor["+monitorName+"]");
            } else {
              monitor = (IProxyMonitor) mon;
            }
          } catch (Throwable exc) {
            debug.warning("*** Fatal proxy monitor exception["+exc+"]");
          }

        }
      } catch (Throwable exc) {
        if (FtDebug.DEBUG) debug.warning("--- Error loading install option["+exc+"]");
      }
   }

   public SelfRegisteredTestDomainImplementation() { 
     this(TestDomainJava.NAME);   
   }


   
   /**
    * Used by Script to iterate through TopLevel Windows.
    */
   public java.util.Enumeration getTopLevelObjects() {
      return new TopLevelEnumerator();
   }

   /**
    * Iterates a snapshot of the registered top level objects, last registered first,
    * returning their proxies.
    */
   private class TopLevelEnumerator implements java.util.Enumeration
   {
     private Object windows[] = null;
     private int next = 0;

     /**
      * Copies the vector so that registrations or removals made while iterating don't affect this
      * enumeration. next counts down from the size, so the newest entry comes first.
      */
     public TopLevelEnumerator()
     {
       // Vector.toArray copies under the vector's own lock, so a concurrent removal cannot shrink it midway.
       windows = topLevelObjects.toArray();

       next = windows.length;
     }

     public boolean hasMoreElements()
     {
       if (next > 0)
         return true;

       return false;
     }

     public Object nextElement()
     {
       if (hasMoreElements() == true)
       {
         Object object = windows[--next];
         return ProxyClassMap.getProxy(object);
       }

       // Returns null when exhausted instead of throwing NoSuchElementException.
       return null;
     }
   }
   

   
   /**
    * Finds the registered top level proxy whose screen rectangle has the window's
    * position and a size within 5 pixels of it.
    */
   public ProxyTestObject getTopLevelObject(Window window) {

      Rectangle topLevelRect = window.getRectangle();
      Enumeration domainWindows = getTopLevelObjects();
      
      while (domainWindows.hasMoreElements()) {
         // Every registered top-level proxy must implement IGraphical, or this cast throws.
         IGraphical  windowProxy = (IGraphical)domainWindows.nextElement();
         Rectangle    rect        = windowProxy.getScreenRectangle();

         if (rect == null)
           continue;
         // Position must match exactly, and size may differ by up to 5 inclusive. For an 800x600
         // window, widths 795 to 805 and heights 595 to 605 match. The newest matching
         // registration wins.
         if (rect.x == topLevelRect.x &&
             rect.y == topLevelRect.y &&
             rect.width <= topLevelRect.width+5 &&
	         rect.width >= topLevelRect.width-5 &&
             rect.height <= topLevelRect.height+5 &&
	         rect.height >= topLevelRect.height-5)
         {
           return ((ProxyTestObject)windowProxy);
         }
      }
      return null;
   }

   
   /**
    * Registers a top level object and notifies the proxy monitor, starting it first if needed.
    *
    * @return true if the object was added, false if it was already registered.
    */
   public boolean addTopLevelObject(Object topLevelObject) {
      boolean result = true;

      synchronized (topLevelObjects)
      {
        if (!topLevelObjects.contains(topLevelObject)) {
          topLevelObjects.addElement(topLevelObject);
          if (FtDebug.DEBUG) debug.debug("+++ Top Level Object["+topLevelObject+"]");

          if (monitor != null) {
            try {
              // monitorStarted is set only after start() returns, so a start() that throws is
              // tried again on the next registration. Monitor errors are swallowed, and the object
              // stays registered.
              if (!monitorStarted) {
                  monitor.start();
                  monitorStarted=true;
              }
              monitor.addWindow(topLevelObject);
            } catch (Throwable e) {
            }
          }
        } else
          result = false;
      }
      return result;
   }

   /**
    * Removing an object that isn't registered does nothing. The monitor is told only about objects
    * that were actually removed.
    */
   public void removeTopLevelObject(Object topLevelObject) {
      try {
        if (FtDebug.DEBUG) {
          debug.debug("\tRemove TopLevelWindow");
        }
        synchronized (topLevelObjects) {
          if (topLevelObjects.contains(topLevelObject)) {
            topLevelObjects.removeElement(topLevelObject);
            if (FtDebug.DEBUG) {
              debug.debug("--- Remove Top Level Window["+topLevelObject+"]");
            }
            if (monitor != null) {
              try {
                monitor.removeWindow(topLevelObject);
              } catch (Throwable e) {
              }
            }
          }
        }
      } catch (Throwable exc) {
         if (FtDebug.DEBUG) {
           debug.warning("SelfRegisterTestDomain: Exception in remove["+exc+"]");
         }
      }
   }
   
}
