/*
 * Declares an IFtService that resolves and drives TestObject references. It can test whether an
 * object exists, find matches, wait for an object to exist, unregister it, and invoke a method
 * named by a signature string with an argument array. The find and invoke variants take a Subitem
 * to reach part of an object. Invocations go either directly or through a proxy, and one proxy
 * overload also takes a setfocus flag.
 */
package com.ibm.rational.test.ft.internal.object;

import com.ibm.rational.test.ft.IFtService;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.Subitem;

public interface ITestObjectProvider extends IFtService
{
	public boolean exists(TestObject object);
	public TestObject find(TestObject object);
	public TestObject[] find(TestObject object, Subitem si, boolean isProxy);
	public Object findAndInvoke(TestObject object, Subitem si, String method, String signature, Object[] arguments, boolean isProxy);
	public Object findAndInvokeProxy(TestObject object, Subitem si, String method, String signature, Object[] arguments, boolean isDecoration);
	public void waitForExistence(TestObject object, double timeout, double duration);
	
	public void unregister(TestObject object);
	
	public Object invoke(TestObject object, String method, String signature, Object[] arguments);
	public Object invokeProxy(TestObject object, String method, String signature, Object[] arguments);
	public Object invokeProxy(TestObject object, String method, String signature, Object[] arguments, boolean setfocus);
}
