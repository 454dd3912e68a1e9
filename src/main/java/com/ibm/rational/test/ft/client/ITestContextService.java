/*
 * Declares an IFtService that supplies the current TestContext and a raw ArrayList of
 * self-testable class loaders.
 */
package com.ibm.rational.test.ft.client;

import com.ibm.rational.test.ft.IFtService;
import com.bravoria.test.ft.sys.TestContext;

import java.util.ArrayList;

public interface ITestContextService extends IFtService
{
    @SuppressWarnings("unchecked")
	public ArrayList getSelfTestableClassLoaders();
    public TestContext getTestContext();
}
