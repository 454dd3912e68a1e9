/*
 * Lets Java code hand a TestDomainImplementation to the running TestContext; create fetches that
 * context and adds the implementation in one call.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.TestDomainImplementation;

/** Class to register domain implementations written in Java with the running TestContext.
 *  <pre> <code>
 *	TestContextJava.create(domainImplementation);
 *  </code></pre>
 */
public class TestContextJava {

	/** Register a DomainImplementation with the running TestContext. */
	public static void create(TestDomainImplementation di) {
		TestContext tc = TestContext.getRunningTestContext();
		tc.addDomainImplementation(di);
	}
}
