/*
 * Proxy for the process domain that exposes no data: test data, properties and recognition
 * properties come back null or zero. updateTestData hands back its input unchanged, and
 * setProperty and shouldBeMapped throw.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Hashtable;

public class ProcessDomainProxy extends DomainProxy
{
	public ProcessDomainProxy(Object testObject)
	{
		super(testObject);
	}

	public Hashtable getTestDataTypes()
	{
		return null;
	}

	public ITestData getTestData(String dataTypeName){ return null; }
	public ITestData updateTestData(String dataTypeName, ITestData testData)
	{
		// Returns the given data rather than the null that the inherited version would get from
		// this class's getTestData.
		return testData;
	}

	public Hashtable getRecognitionProperties()
	{
		return null;
	}
	public int getRecognitionPropertyWeight(String propertyName) { return 0; }

	public Hashtable getProperties() { return null; }
	public Hashtable getStandardProperties() { return null; }

	public Object getProperty(String propertyName) { return null; }
	public void setProperty(String propertyName, Object propertyValue) 
	{
		throw new RuntimeException(Message.fmt("processdomainproxy.setproperty"));
	}

	public boolean shouldBeMapped()
	{
		throw new Error("ProcessDomainProxy.shouldBeMapped was called?");
	}
}
