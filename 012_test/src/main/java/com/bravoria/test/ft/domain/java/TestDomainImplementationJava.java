package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.sys.graphical.Window;

import java.util.Enumeration;

/**
 * Base implementation of the Java test domain. The first instance created
 * is kept as the only Java domain implementation.
 */

public abstract class TestDomainImplementationJava extends TestDomainImplementation {
  
  //
  // The first instance of this class that was created.
  //
  private static TestDomainImplementationJava theOnlyJavaDomainImplementation = null;

 
  // Registers this instance as the only one if none is registered yet.
  public TestDomainImplementationJava(String name) {
    super(name);
    IAmTheOne();
  }
  
  /**
   * Records the first instance. Returns true for that instance and false for any other, which is
   * still constructed but not recorded.
   */
  protected synchronized boolean IAmTheOne() {

    boolean leaveMeAlone = true;
    
    if (theOnlyJavaDomainImplementation == null) {
      theOnlyJavaDomainImplementation = this;
    }
    else if (this != theOnlyJavaDomainImplementation) {
      leaveMeAlone = false;
    }
    return leaveMeAlone;
  }
  
  
  /**
   * Null until the first instance has been constructed.
   */
  public static TestDomainImplementation getTheDomainImplementation() {
    return theOnlyJavaDomainImplementation;
  }
  
  
  final public String getImplementationName() {
    return     "Java "+System.getProperty("java.version");
  }

  
  public int getActionRecordingFlags() 
  { 
    return 3;    
  }
  
  final public ProxyTestObject getProxy(Object theObject)
  {
    // The domain implementation itself maps to a domain proxy, and any other object is looked up
    // in ProxyClassMap.
    if (theObject == this)
      return getDomainProxy();
    else
      return ProxyClassMap.getProxy(theObject);
  }
  

  final public DomainProxy getDomainProxy()
  {
    // Builds a new proxy on each call, so two calls never return the same object.
    return new JavaDomainProxy(this);
  }
  

  final public void registerProxies(Enumeration proxies)
  {
    ProxyClassMap.initialize(proxies);
  }

  /** 
   * When invoked from the SWT UI thread, registers the SWT channel map.
   */         
  public void registerFromSwtUIThread()
  {
    SwtChannelMap.register();
  }

  public ProxyTestObject[] getProxiesForWindow(Window win)
	{
		return null;
	}

}
