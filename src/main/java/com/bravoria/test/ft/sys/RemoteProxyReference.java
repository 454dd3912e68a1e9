/*
 * Holds what is needed to reach a registered object remotely: the test context's spy map, the
 * object's registered id and its test object class name. getTestContextReference wraps the stored
 * map in a new TestContext.Reference on every call.
 */
package com.bravoria.test.ft.sys;

public class RemoteProxyReference
{
	private SpyMap testContextSpyRef;
	private Object objectId;
	private String testObjectClass;
	
	public RemoteProxyReference(TestContext.Reference testContextRef,
								Object objectId,
								String testObjectClass)
	{
		this.testContextSpyRef = testContextRef.getSpyReference();
		this.objectId = objectId;
		this.testObjectClass = testObjectClass;
	}
	
	public TestContext.Reference getTestContextReference()
	{
		return new TestContext.Reference(testContextSpyRef);
	}
	
	SpyMap getTestContextSpyReference()
	{
		return testContextSpyRef;
	}
	
	public Object getObjectId()
	{
		return objectId;
	}
	
	String getTestObjectClassName()
	{
		return testObjectClass;
	}
	
	public String toString()
	{
		return "RemoteProxyReference{"
		+ "testContext:" + testContextSpyRef + ", "
		+ "objectId:" + objectId + ", "
		+ "testObjectClass:" + testObjectClass + "}";
	}
}
