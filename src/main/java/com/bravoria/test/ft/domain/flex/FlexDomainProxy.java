/*
 * Stands for the Flex domain as a whole rather than for any control. It offers no properties,
 * recognition data or test data: the getters return null or throw PropertyNotFoundException,
 * setProperty throws, and shouldBeMapped throws an Error. Proxy events, recording preparation and
 * the stop notifications are forwarded to the FlexTestDomainImplementation given to the
 * constructor.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

public class FlexDomainProxy extends DomainProxy
{	
	/**
	 * The same object handed to the parent, kept with its Flex type so the Flex-specific calls
	 * below need no cast.
	 */
	FlexTestDomainImplementation theFlexDomain;

	public FlexDomainProxy(FlexTestDomainImplementation theDomain)
	{
		super(theDomain);
		theFlexDomain = theDomain;
	}

	public Hashtable getProperties() 
	{
		return null;
	}

	public Object getProperty(String propertyName) 
	{
		throw new PropertyNotFoundException(propertyName);
	}

	public Hashtable getRecognitionProperties() 
	{
		return null;
	}

	public int getRecognitionPropertyWeight(String propertyName) 
	{
		throw new PropertyNotFoundException(propertyName);
	}

	public Hashtable getStandardProperties() 
	{
		return null;
	}

	public Hashtable getTestDataTypes() 
	{
		return null;
	}

	public void setProperty(String propertyName, Object value) 
	{
		throw new PropertyAccessException(Message.fmt("flexdomainproxy.setproperty"));
	}

	public boolean shouldBeMapped() 
	{
		throw new Error(Message.fmt("flexdomainproxy.shouldbemapped"));
	}
	
	public MethodSpecification getProxyEvents()
	{
		return theFlexDomain.getProxyEvents();
	}
	  /**
	   * Lets the Flex domain prepare for an upcoming recording.
	   */
	public void PrepareDomainsForRecording()
	{
		theFlexDomain.prepareDomainsForRecording();
	}
	/**
	   * Tells the Flex domain that recording or playback is about to be stopped.
	   */
	public void PrepareToStop()
	{
		theFlexDomain.PrepareToStop();
				
	}
	
	/**
	   * Tells the Flex domain that it may now stop.
	   */
	public void ReadyToStop()
	{
		theFlexDomain.ReadyToStop();
	}
	public TestDomainImplementation getTestDomain() 
	{
		return theFlexDomain;
	}	
}
