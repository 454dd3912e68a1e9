/*
 * Answers the HTML domain object's data and property requests with null or an exception. The one
 * exception is updateTestData, which hands back the data it was given.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Hashtable;

/**
 * Domain proxy for the HTML domain.
 * 
 * It provides no test data and no properties; setting a property
 * always fails.
 */

public class HtmlDomainProxy extends DomainProxy {
	
	public HtmlDomainProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}
	
	public Hashtable getTestDataTypes() {  return null;  }
	public ITestData getTestData(String testDataType) {  return null;  }
	/**
	 * Returns the caller's own test data unchanged rather than null.
	 */
	public ITestData updateTestData(String testDataType, ITestData testData) { return testData;  }	
	// property methods
	public Hashtable getRecognitionProperties() {  return null;  }
	/**
	 * Lookups for a single named property throw PropertyNotFoundException carrying that name,
	 * while the table getters return null.
	 */
	public int getRecognitionPropertyWeight(String propertyName) { throw new PropertyNotFoundException(propertyName);  }
	public Hashtable getProperties() {  return null;  }
	public Hashtable getStandardProperties() {return null;}
	public Object getProperty(String propertyName) { throw new PropertyNotFoundException(propertyName);  }
	public void setProperty(String propertyName, Object value) {
		// The message text comes from the "htmldomainproxy.setproperty" key through Message.fmt.
		throw new PropertyAccessException(Message.fmt("htmldomainproxy.setproperty")); }
	/**
	 * Throws an Error instead of answering, so any code that asks this proxy whether it should be
	 * mapped ends with an Error, not a boolean.
	 */
	public boolean shouldBeMapped() { throw new Error("HtmlDomainProxy.shouldBeMapped was called?"); }
}
