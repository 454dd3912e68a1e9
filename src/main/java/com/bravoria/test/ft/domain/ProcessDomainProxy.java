/*
 * Gives the process domain a proxy with no data. Its getters return null or zero, updateTestData
 * returns the data it is given, and setProperty and shouldBeMapped throw.
 * ProcessDomainImplementation.getDomainProxy builds a new one on each call, passing itself as the
 * SUT object.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

public class ProcessDomainProxy extends DomainProxy {

public ProcessDomainProxy(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}

public Hashtable getTestDataTypes() {
    return null;
}

public com.bravoria.test.ft.vp.ITestData getTestData(String dataType) {
    return null;
}

public com.bravoria.test.ft.vp.ITestData updateTestData(String dataType, com.bravoria.test.ft.vp.ITestData data) {
	// The data passed in is returned as is, and getTestData is not called.
	return data;
}

public Hashtable getRecognitionProperties() {
	return null;
}

public int getRecognitionPropertyWeight(String propertyName) {
	// Every property name gets weight 0.
	return 0;
}

public Hashtable getProperties() {
	return null;
}

public Hashtable getStandardProperties() {
	return null;
}

public Object getProperty(String name) {
	return null;
}

public void setProperty(String name, Object value) {
	//error
	throw new RuntimeException(Message.fmt("processdomainproxy.setproperty"));  //$NON-NLS-1$
}

public boolean shouldBeMapped() {
	// An Error here ends the call instead of giving mapping a true or false answer.
	throw new Error("ProcessDomainProxy.shouldBeMapped was called?");  //$NON-NLS-1$
}
}
