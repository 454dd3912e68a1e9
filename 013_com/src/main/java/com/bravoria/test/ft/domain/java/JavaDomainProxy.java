/*
 * Acts as the domain proxy for the Java environment itself: its property views expose the JVM's
 * system properties, it offers no recognition or test data, and it refuses property writes. Static
 * method calls and constructions are forwarded over the base test channel through
 * ChannelObjectMethodInvoker, after the signature string is run through
 * ReflectionUtilities.processSignature.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.ReflectionUtilities;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

public class JavaDomainProxy extends DomainProxy {

	private static FtDebug debug = new FtDebug("domain");
	
public JavaDomainProxy(Object testObject) {
	super(testObject);
}

/**
 * No test data types, recognition properties or weights are offered for this domain.
 */
public Hashtable getTestDataTypes() {
	return null;
}
public Hashtable getRecognitionProperties() {
	return null;
}
public int getRecognitionPropertyWeight(String propName) {
	return 0;
}
/**
 * System properties wrapped in a HashtableEx; getStandardProperties returns this same set.
 */
public Hashtable getProperties() {
	return new HashtableEx(System.getProperties());
}
public Hashtable getStandardProperties() {
	return getProperties();
}
/**
 * Returns the system property's string value, or null when that key is not set.
 */
public Object getProperty(String propName) {
	return System.getProperty(propName);
}
public void setProperty(String propName, Object value) {
	// Always throws, so system properties cannot be changed through this proxy.
	throw new RuntimeException(Message.fmt("javadomainproxy.setproperty"));
}
public boolean shouldBeMapped() {
    // Always throws an Error, so callers must never ask whether this proxy should be mapped.
    throw new Error("JavaDomainProxy.shouldBeMapped was called?");
}
/**
 * Execute a static method given a signature and an argument list.
 * 
 * @param theClass  The class to use.
 * @param methodName	The method to execute.
 * @param signature   The signature of the method to execute.
 * @param arguments	The arguments to use.
 * @return	The value returned from the method.
 */
public Object invokeStaticMethod(String theClass, String methodName, String signature, Object[] arguments) {
	TestDomainImplementationJava testObject = (TestDomainImplementationJava) getObject();
	// Must convert the class of some of the classes of the method signature
	return ChannelObjectMethodInvoker.invokeStaticMethod(TestContext.getBaseChannel(), theClass, methodName, ReflectionUtilities.processSignature(signature, false), arguments);
}
/**
 * Execute a constructor given a class name and argument list.
 * 
 * @param aClass	The class to construct.
 * @param signature   The signature of the constructor to execute.
 * @param args	The arguments to use.
 * @return	The constructed object.
 */

public Object invokeConstructor(String aClass, String signature, Object[] args) {
	// Must convert the class of some of the classes of the method signature
	return ChannelObjectMethodInvoker.invokeConstructor(TestContext.getBaseChannel(), aClass, ReflectionUtilities.processSignature(signature, false), args);
}
}
