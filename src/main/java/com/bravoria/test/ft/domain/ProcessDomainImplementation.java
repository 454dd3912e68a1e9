package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;

/**
 * ProcessDomainImplementation is the test domain implementation for the process domain.
 * Only one instance may be constructed.
 */
public class ProcessDomainImplementation extends TestDomainImplementation {

private static final String NAME = "Process";
private static final String IMPLEMENTATION_NAME = "Process";
private static ProcessDomainImplementation theOnlyProcessDomainImplementation = null;

public ProcessDomainImplementation() {
	super(NAME, false);
	// This check runs only after the superclass constructor has finished, so a second construction
	// fails late; the first instance stays registered and is still what getTheDomainImplementation
	// returns.
	if (theOnlyProcessDomainImplementation != null) {
		//error
		String processdomainimplementation_not_two = 
			"Can't construct two Process Domain Implementations in one.";  //$NON-NLS-1$
		throw new Error(Message.fmtInternalError(
			processdomainimplementation_not_two));
	} else {
		// Nothing in this class clears this field, so the first instance built stays the single
		// one.
		theOnlyProcessDomainImplementation = this;
	}
}

/**
 * Overrides TestDomainImplementation.getImplementationName()
 */
public String getImplementationName() {
	return IMPLEMENTATION_NAME;
}

/**
 * This test domain knows of no top-level objects.
 * Return null.
 */
public Enumeration getTopLevelObjects() {
	// Callers get null here, not an empty enumeration, and must check for it.
	return null;
}

/**
 * Returns the single instance of this domain implementation, or null if none was constructed.
 */
public static TestDomainImplementation getTheDomainImplementation() {
	return theOnlyProcessDomainImplementation;
}

/**
 * Implements TestDomain.getTopLevelObject(Window)
 */
public ProxyTestObject getTopLevelObject(Window theWindow) {
	//error
	throw new UnsupportedMethodException(this.getClass().getName(), "getTopLevelObject");
}

/**
 * Overrides DomainImplementation.getProxy(Object)
 * The Process domain is known only as a domain proxy object;
 * any other object yields null.
 */
public ProxyTestObject getProxy(Object theObject) {
	ProxyTestObject result = null;
	// The match is by reference, so only this very instance yields a domain proxy; equal-looking
	// objects yield null.
	if (theObject == this)
		result = getDomainProxy();
	return result;
}

/**
 * Overrides DomainImplementation.registerProxies(Enumeration)
 * This is test domain method; leave it for the other test domains.
 */
public void registerProxies(Enumeration proxies) {
	throw new UnsupportedMethodException(this.getClass().getName(), "registerProxies");
}

/**
 * Overrides DomainImplementation.getDomainProxy()
 * This method should ONLY be called from getProxy().
 */
public DomainProxy getDomainProxy() {
	// Each call builds a new proxy, so two calls return distinct objects around the same domain.
	return new ProcessDomainProxy(this);
}

/**
 * Implements TestDomain.getActionRecordingFlags().
 */
public int getActionRecordingFlags() {
	//error
	throw new UnsupportedMethodException(this.getClass().getName(), "getActionRecordingFlags");
}

}
