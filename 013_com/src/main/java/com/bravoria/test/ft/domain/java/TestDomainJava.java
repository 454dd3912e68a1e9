/*
 * An eagerly created singleton "Java" test domain whose getProxy goes straight to ProxyClassMap,
 * the same path TestDomainImplementationJava uses for other objects.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomain;

/**
 * The "Java" test domain.
 */
public class TestDomainJava extends TestDomain {
  public static final String NAME = "Java";
  private static TestDomainJava domain = new TestDomainJava();

  public static TestDomainJava getDomain() {
    return domain;
  }

  private TestDomainJava() {
    super(NAME, true);
  }

  public ProxyTestObject getProxy(Object realObject) {
    return ProxyClassMap.getProxy(realObject);
  }
}
