/*
 * A Java test domain that keeps its own list of top-level objects, changed through explicit add
 * and remove calls, and hands out their proxies on request. Construction creates the Java test
 * context for this domain and optionally loads a proxy monitor class named by an install option.
 * The monitor is started on the first added object and told about every later add and remove.
 * Failures in either setup step are only logged, so the domain works without a context error
 * surfacing or a monitor.
 */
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

public class SelfRegisteredTestDomainImplementation extends TestDomainImplementationJava {
	
  protected static FtDebug debug = new FtDebug("spy");

  /**
   * Holds real objects, not proxies; proxies are produced only when the list is enumerated.
   */
  private Vector topLevelObjects = new Vector();
  private IProxyMonitor monitor = null;
  /**
   * Ensures monitor.start() runs once, just before the first addWindow call.
   */
  private boolean monitorStarted=false;

  public SelfRegisteredTestDomainImplementation(String name) {
    super(name);
    try {
      TestContextJava.create(this);
    } catch (Throwable e) {
      debug.error("*** Exception loading TestContext[" + e + "]");
    }

    try {
    String windowListener = FtInstallOptions.getOption("rational.test.ft.windowlistener");
    if (windowListener != null) {
    	try {
	    	// The loaded object must implement IProxyMonitor; if loading fails or it does not,
	    	// monitor stays null and only a warning is logged.
	    	Object listener = FtReflection.invokeConstructor(windowListener);
	    	if (listener == null) {
	    		debug.warning("*** Unable to load proxy monitor[" + windowListener + "]");
	    	} else if (!FtReflection.isInterfaceOf(listener, "com.bravoria.test.ft.domain.IProxyMonitor")) {
	    		debug.warning("*** Proxy monitor does not implement IProxyMonitor[" + windowListener + "]");
	    	} else {
	    		monitor = (IProxyMonitor)listener;
	    	}
    	} catch (Throwable t) { 
    		debug.warning("*** Fatal proxy monitor exception[" + t + "]");
    	}
    }
    } catch (Throwable t) { }
  }

  public SelfRegisteredTestDomainImplementation() {
    this("Java");
  }

  public Enumeration getTopLevelObjects() {
    return new TopLevelEnumerator();
  }
  
  /**
   * Matches by geometry, not identity: returns the first top-level proxy whose screen rectangle
   * has the same origin and a width and height each within 5 pixels of the window's. Example: a
   * window of 800x600 at (10,20) matches a component at (10,20) that is 803x597, but not one 806
   * wide.
   */
  public ProxyTestObject getTopLevelObject(Window window) {
    Rectangle r2 = window.getRectangle();
    Enumeration e = getTopLevelObjects();
    IGraphical component = null;
    Rectangle r = null;
    while (e.hasMoreElements()) {
      component = (IGraphical)e.nextElement();  
      r = component.getScreenRectangle();
      // Same origin and a size within 5 pixels of the window's.
      if (r != null && (r.x == r2.x &&
      	  r.y == r2.y &&
      	  r.width <= r2.width + 5 &&
      	  r.width >= r2.width - 5 &&
      	  r.height <= r2.height + 5 &&
      	  r.height >= r2.height - 5)) {
      	return (ProxyTestObject)component;
      }
    }
    return null;
  }
  
  /**
   * Returns true when the object is newly added; a duplicate returns false without notifying the
   * monitor. Exceptions from the monitor are swallowed, so the object stays added.
   */
  public boolean addTopLevelObject(Object toAdd) {
  	synchronized(topLevelObjects) {
	    if (!topLevelObjects.contains(toAdd)) {
	      topLevelObjects.addElement(toAdd);
	      if (monitor != null) {
	        try {
	        	if (!monitorStarted) {
	        		monitor.start();
	          	monitorStarted = true;
	        	}
	          monitor.addWindow(toAdd); 
	        } catch (Throwable t) { }
	      }
	      return true;
	    } else { 
	      return false;
	    }
  	}
  }
  
  /**
   * Objects not in the list are ignored, and any exception, including one from the monitor, is
   * swallowed.
   */
  public void removeTopLevelObject(Object toRemove) {
  	try {
	    synchronized(topLevelObjects) {
		    if (topLevelObjects.contains(toRemove)) {
	        topLevelObjects.removeElement(toRemove);
		      if (monitor != null) {
		        try { monitor.removeWindow(toRemove); }
		        catch (Throwable t) { }
		      }
		    }
	    }
  	} catch (Throwable t) { }
  }
  
  /**
   * Copies the list when created, so later adds or removes do not affect an enumeration in
   * progress, and yields elements from last to first: a list of a, b, c produces proxies for c, b,
   * a.
   */
  private class TopLevelEnumerator implements Enumeration {
    private Object[] windows;
    private int next;
    
    public TopLevelEnumerator() {
      synchronized(topLevelObjects) {
        windows = new Object[topLevelObjects.size()];
        for (int ix = 0; ix < windows.length; ix++) {
          windows[ix] = topLevelObjects.elementAt(ix);
        }
      }
      next = windows.length;
    }
    
    public boolean hasMoreElements() {
      return next > 0;
    }
    public Object nextElement() {
      if (hasMoreElements()) {
        // Each element is converted on demand, so a proxy may be built at this point; after the
        // last element nextElement returns null.
        return ProxyClassMap.getProxy(windows[--next]);
      }
      return null;
    }
  }
}
