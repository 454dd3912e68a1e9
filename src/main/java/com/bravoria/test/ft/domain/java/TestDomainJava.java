/*
 * Keeps one eagerly built Java test domain and hands any object's proxy lookup to ProxyClassMap.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomain;

/**
 * Java add-ins should use the static getDomain() method to access this singleton
 */

public class TestDomainJava extends TestDomain{

  public static final String NAME = DomainManager.getJavaDomainName();
  /**
   * Must stay below NAME: static fields initialize in textual order, so moving this line up would
   * pass a null NAME to the constructor.
   */
  private static TestDomainJava domain = new TestDomainJava();


  public static TestDomainJava getDomain()
  {
    return domain;
  }

  private TestDomainJava()
  {
    super(NAME, true);
  }


  public ProxyTestObject getProxy(Object theObject)
  {
    return ProxyClassMap.getProxy(theObject);
  }

}
