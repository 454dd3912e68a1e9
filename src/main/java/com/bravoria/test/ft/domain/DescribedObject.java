/*
 * A test object that describes an element through a SpyMap of properties instead of wrapping a
 * live object; the ProxyTestObject base is built with null. getProperty is the only method that
 * reads the map, and getPropertyMap exposes it. Hierarchy, recognition and identity queries return
 * null, false or 0. Property setters and event handling do nothing, and the indexer methods always
 * throw UnsupportedMethodException.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Hashtable;

/**
 * DescribedObject
 */
public class DescribedObject extends ProxyTestObject {

	/**
	 * Null after the no-argument constructor; getProperty then returns null for every name.
	 */
	SpyMap propertyMap = null;
	
	/**
	 * Kept from the two-argument constructor; getTestObjectClassName returns null regardless of
	 * its value.
	 */
	String testObjectClassName = null;
	
	
	/**
	 * Leaves propertyMap and testObjectClassName null.
	 */
	public DescribedObject() {
		super(null);
	}
	
	/**
	 * Keeps a reference to the given SpyMap as the property store, so later changes to that map
	 * show through getProperty.
	 */
	public DescribedObject(SpyMap spyMap, String documentedClassName) {
		super(null);
		propertyMap = spyMap;
		testObjectClassName = documentedClassName;
	}


	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getTestObjectClassName()
	 */
	public String getTestObjectClassName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getTestDomain()
	 */
	public TestDomainImplementation getTestDomain() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getDescriptiveName()
	 */
	public String getDescriptiveName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getUniqueId()
	 */
	public String getUniqueId() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#shouldBeMapped()
	 */
	public boolean shouldBeMapped() {
		// Reports that the object is not to be mapped, unlike DescribedObjectReference, which
		// returns true.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getParent()
	 */
	public ProxyTestObject getParent() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getMappableParent()
	 */
	public ProxyTestObject getMappableParent() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getTopParent()
	 */
	public ProxyTestObject getTopParent() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getTopMappableParent()
	 */
	public ProxyTestObject getTopMappableParent() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getChildren()
	 */
	public ProxyTestObject[] getChildren() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getMappableChildren()
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getOwner()
	 */
	public ProxyTestObject getOwner() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getOwnedObjects()
	 */
	public ProxyTestObject[] getOwnedObjects() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#processMouseEvent(com.bravoria.test.ft.domain.IMouseActionInfo)
	 */
	public void processMouseEvent(IMouseActionInfo info) {
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getMethodSpecForPoint(java.awt.Point)
	 */
	public MethodSpecification getMethodSpecForPoint(Point p) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getRecognitionProperties()
	 */
	public Hashtable getRecognitionProperties() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getRecognitionPropertyWeight(java.lang.String)
	 */
	public int getRecognitionPropertyWeight(String name) {
		// Weight is 0 for every name, matching the null recognition-property table.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#addRecognitionProperty(java.lang.String, java.lang.Object, int)
	 */
	public void addRecognitionProperty(String name, Object value, int weight) {
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#hasAddedRecognitionProperties()
	 */
	public boolean hasAddedRecognitionProperties() {
		// Always false, since addRecognitionProperty stores nothing here.
		return false;
	}

	/**
	 * Not provided by a described object.
	 * 
	 * @return	always null
	 */
	public Hashtable getProperties(){
		return null;
	}

	/**
	 * Not provided by a described object.
	 * 
	 * @return always null
	 */
	public Hashtable getStandardProperties(){
		return null;
	}

	/**
	 * Return a the value attached to a named property.
	 * @param propertyName Name of the property.
	 * @return The object that represents the property, or null if there is no property map.
	 */
	public Object getProperty(String propertyName){
		// With no map the result is null; otherwise it is whatever propertyMap.get yields for the
		// name.
		Object o=null;
		if (propertyMap != null)
			o = propertyMap.get(propertyName);
		return o;
	}

	/**
	 * Does nothing for a described object.
	 * @param propName Name of the property.
	 * @param propValue A object to set as the value of the property.
	 */
	public void setProperty(String propName,Object propValue){
	}

	/**
	 * Not provided by a described object.
	 * @return always null
	 */
	public Hashtable getNonValueProperties() {
		return null;
	}



	/**
	 * Not supported; always throws UnsupportedMethodException.
	 * @param propName Name of the collection property.
	 * @param keys The keys (e.g. indices).
	 */
	public Object getIndexer(String propName, Object[] keys){
		// The message names the class from getObjectClassName plus the method; setIndexer below
		// reports it as setIndexers.
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
	}

	/**
	 * Not supported; always throws UnsupportedMethodException.
	 */
	public IndexerInfo[] getIndexers(){
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
	}

	/**
	 * Not supported; always throws UnsupportedMethodException.
	 */
	public void setIndexer(String propName,  Object[] keys, Object value) {
		throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
	}

	/**
	 * getMethods
	 */
	public MethodInfo[] getMethods() {
		// No method information is offered; callers get null rather than an empty array.
		return null;
	}

	/**
	 * Not provided by a described object.
	 * @return always null
	 */
	public Hashtable getTestDataTypes() {
		return null;
	}

	/**
	 * getPropertyMap
	 * @return
	 */
	public SpyMap getPropertyMap() {
		// Returns the same map object held in the field, or null after the no-argument
		// constructor.
		return propertyMap;
	}

}
