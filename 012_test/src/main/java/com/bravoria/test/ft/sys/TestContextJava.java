/*
 * Adds the given domain implementation to whichever test context getRunningTestContext reports as
 * currently running.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.TestDomainImplementation;

/**
 * @see TestContext
 */

public class TestContextJava
{
	public static void create(TestDomainImplementation domain)
	{
		TestContext testContext = TestContext.getRunningTestContext();
		testContext.addDomainImplementation(domain);
	}
}
