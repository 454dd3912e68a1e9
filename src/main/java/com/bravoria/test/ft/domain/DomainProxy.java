/*
 * Base proxy for a test domain itself: the wrapped test object is cast to
 * TestDomainImplementation, and the naming methods and getTopObjects delegate to it. The domain
 * sits outside any object hierarchy, so the parent, child, owner and mapping queries return null,
 * and recognition-property additions are ignored. Indexer access, mouse handling, point-to-method
 * lookup and static or constructor invocation throw UnsupportedMethodException. The recording
 * hooks are empty so that subclasses can override only what their domain needs.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The abstract class from which a Domain Object Proxy implementation
 * must derive. Provides implementations that are common among all
 * Domain object proxies so that domain writers need to only implement
 * the methods that make sense within their own domain.
 *
 */
public abstract class DomainProxy extends ProxyTestObject {

/**
 * Constructor that should be used by descendants of this abstract class.
 */
public DomainProxy(Object to) {
	// Methods below cast the inherited theTestObject to TestDomainImplementation, so subclasses
	// are expected to pass a TestDomainImplementation here.
	super(to);
}

public String getTestObjectClassName() {
	return "DomainTestObject";
}

public TestDomainImplementation getTestDomain() {
	return (TestDomainImplementation) theTestObject;
}

public ProxyTestObject getParent() {
	return null;
}

public ProxyTestObject getTopParent() {
	return null;
}

public ProxyTestObject[] getChildren() {
	return null;
}

public ProxyTestObject getMappableParent() {
	return null;
}

public ProxyTestObject getTopMappableParent() {
	return null;
}

public ProxyTestObject[] getMappableChildren() {
	return null;
}

public void processMouseEvent(IMouseActionInfo mei) {
	throw new UnsupportedMethodException(getClass().getName(), "processMouseEvent");
}

public MethodSpecification getMethodSpecForPoint(Point pt) {
	throw new UnsupportedMethodException(getClass().getName(), "getMethodSpecForPoint");
}

public String getDescriptiveName() {
	return getTestDomainImplementation().getImplementationName();
}

public String getName() {
	return getTestDomainImplementation().getName();
}

public String getImplementationName() {
	return getTestDomainImplementation().getImplementationName();
}

/**
 * The unique id is the implementation name, the same string getDescriptiveName returns, so ids are
 * distinct only as far as implementation names are.
 */
public String getUniqueId() {
	return getTestDomainImplementation().getImplementationName();
}

/**
 * Drains the domain's top-level enumeration into a Vector first, because the count is unknown
 * until then, and then copies it into an array in enumeration order. For example, two proxies give
 * a two-element array. A null enumeration and an empty one both yield null rather than an empty
 * array, and a non-ProxyTestObject element throws ClassCastException.
 */
public com.bravoria.test.ft.domain.ProxyTestObject[] getTopObjects() {
	Vector v = new Vector();
    TestDomainImplementation tdi = getTestDomainImplementation();
    Enumeration topObjects = tdi.getTopLevelObjects();
    if (topObjects == null) {
		return null;
    }
    while (topObjects.hasMoreElements()) {
		ProxyTestObject p = (ProxyTestObject) topObjects.nextElement();
		v.addElement(p);
    }
    int n = v.size();
    if (n == 0) {
		return null;
    }
    ProxyTestObject[] proxies = new ProxyTestObject[n];
    for (int i = 0; i < n; i++) {
		proxies[i] = (ProxyTestObject) v.elementAt(i);
    }
    return proxies;
}

private TestDomainImplementation getTestDomainImplementation() {
	return (TestDomainImplementation) theTestObject;
}

public ProxyTestObject getOwner() {
	return null;
}

public ProxyTestObject[] getOwnedObjects() {
	return null;
}

/**
 * Additions are dropped, which is why hasAddedRecognitionProperties reports false.
 */
public void addRecognitionProperty(String property, Object value, int weight) {
	/* stub */
}

public boolean hasAddedRecognitionProperties() {
	return false;
}

public Hashtable getNonValueProperties() {
	return null;
}

/**
 * Indexer failures name getObjectClassName in the exception, while the mouse, point and invoke
 * methods name the Java class.
 */
public Object getIndexer(String name, Object[] indexes) {
	throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
}

public IndexerInfo[] getIndexers() {
	throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
}

public void setIndexer(String name, Object[] indexes, Object val) {
	throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
}

public MethodInfo[] getMethods() {
	return null;
}

public Object invokeStaticMethod(String className, String method, String signature, Object[] args) {
	throw new UnsupportedMethodException(getClass().getName(), "invokeStaticMethod");
}

public Object invokeConstructor(String className, String signature, Object[] args) {
	throw new UnsupportedMethodException(getClass().getName(), "invokeConstructor");
}

/**
 * A hint that all domains should do what they must so that they can
 * be recorded against.
 */
public void prepareDomainsForRecording() { /* stub */ }

/**
 * Empty hooks around stopping a recording; a subclass overrides them when its domain has work to
 * do at that point.
 */
public void prepareToStop() { /* stub */ }
public void readyToStop() { /* stub */ }

}
