/*
 * Base for Java domain implementations that records the first instance constructed as the single
 * process-wide Java implementation, and routes proxy requests and proxy registrations to
 * ProxyClassMap.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;

import java.util.Enumeration;

public abstract class TestDomainImplementationJava extends TestDomainImplementation { 
  private static TestDomainImplementationJava theOnlyJavaDomainImplementation = null;

  public TestDomainImplementationJava(String name) {
    super(name);
    IAmTheOne();
  }

  /**
   * Claims the static slot if it is empty; otherwise reports whether this instance already holds
   * it. The constructor calls it only to claim the slot, so later instances are still created but
   * never become the one returned by getTheDomainImplementation.
   */
  protected synchronized boolean IAmTheOne() {
    boolean IAmTheOne = false;

    if (theOnlyJavaDomainImplementation == null) {
      theOnlyJavaDomainImplementation = this;
      IAmTheOne = true;
    } else {
      IAmTheOne = this == theOnlyJavaDomainImplementation;
    }
    return IAmTheOne;
  }
  
  public static TestDomainImplementation getTheDomainImplementation() {
    return theOnlyJavaDomainImplementation;
  }
	
  public final String getImplementationName() {
    return "Java " + System.getProperty("java.version");
  }

  public int getActionRecordingFlags() {
    return 3;
  }

  /**
   * The implementation itself gets a new JavaDomainProxy on every call; any other object goes
   * through the class map.
   */
  public final ProxyTestObject getProxy(Object realObject) {
  	if (realObject == this) {
  	  return this.getDomainProxy();
  	} else {
  		return ProxyClassMap.getProxy(realObject);
  	}
  }

  public final DomainProxy getDomainProxy() {
    return new JavaDomainProxy(this);
  }

  /**
   * Calling this with a non-null enumeration is what marks the class map initialized.
   */
  public final void registerProxies(Enumeration proxies) {
    ProxyClassMap.initialize(proxies);
  }

  /**
   * The proxies of the given window; none by default (Java2TestDomainImplementation answers).
   */
  public ProxyTestObject[] getProxiesForWindow(com.bravoria.test.ft.sys.graphical.Window win) {
    return null;
  }

  public void setSwtDisplay(Object swtDisplay) {
  	// The display argument is not used.
  	SwtChannelMap.register();
  }
}
