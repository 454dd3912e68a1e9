/*
 * Provides a ProxyTestObject subclass that answers every query with null, false, zero or a fixed
 * class name, and ignores every write. It keeps no state of its own except the public errorReason
 * field.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Hashtable;

/**
 * This ProxyTestObject stands in for a test object when a query has timed out;
 * it returns empty results for every query.
 */
public class TimeOutProxyTestObject extends ProxyTestObject {
	
	/** 
	 * An Error string describing why the query failed
	 */
	public String errorReason = null;
	
	/**
	 * Passes the SUT object to ProxyTestObject; errorReason stays null until a caller assigns it.
	 */
	public TimeOutProxyTestObject(Object theObjectInTheSUT) 
	{
		super(theObjectInTheSUT);
	}
	
	/**
	 * This and the other void methods discard their arguments, so nothing set on this proxy can be
	 * read back.
	 */
	public void addRecognitionProperty(java.lang.String propertyName, java.lang.Object propertyValue, int propertyWeight){}
	/**
	 * Array and Hashtable getters return null rather than empty collections, so callers that walk
	 * children, methods or properties must check for null first.
	 */
	public ProxyTestObject[] getChildren(){return null;}
	public String getDescriptiveName(){return null;}
	public Object getIndexer(String indexedPropertyName, Object[] indexes) {return null;}
	public IndexerInfo[] getIndexers(){return null;}
	public ProxyTestObject[] getMappableChildren(){return null;}
	public ProxyTestObject getMappableParent(){return null;}
	public MethodSpecification getMethodSpecForPoint(Point pt){return null;}
	public MethodInfo[] getMethods() {return null;}
	public Hashtable getNonValueProperties(){ return null;}
	public ProxyTestObject[] getOwnedObjects(){return null;}
	public ProxyTestObject getOwner(){return null;}
	public ProxyTestObject getParent(){ return null; }
	public Hashtable getProperties(){return null;}
	public Object getProperty(String propertyName){return null;}
	public Hashtable getRecognitionProperties(){return null;}
	/**
	 * Gives weight 0 for any property name, known or not.
	 */
	public int getRecognitionPropertyWeight(String propertyName) {return 0;}
	public Hashtable getStandardProperties(){return null;}
	public Hashtable getTestDataTypes(){return null;}
	public TestDomainImplementation getTestDomain(){return null;}
	public String getTestObjectClassName(){return "TimeoutTestObject";}
	public ProxyTestObject getTopMappableParent(){ return null; }
	public ProxyTestObject getTopParent(){ return null; }
	public String getUniqueId(){return null;}
	public boolean hasAddedRecognitionProperties(){return false;}
	public void processMouseEvent(IMouseActionInfo mai){}
	public void setIndexer(String indexedPropertyName, Object[] indexes, Object value){}
	public void setProperty(java.lang.String name, java.lang.Object val) {}
	public boolean shouldBeMapped() {return false;}
}
