/*
 * A property-only representation of a test object whose description lives in a SpyMap, as in
 * DescribedObject. Here, though, properties can also be set, recognition properties are collected
 * in a SpyMappedPair, and find properties can be attached. Both maps are spy-memory resources:
 * release() frees them and nulls them, after which property access and equality no longer work.
 * The object reports itself as mappable and returns the SpyMap from getObject.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.sys.InvalidSpyMemReference;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Hashtable;

/**
 * DescribedObjectReference
 */
public class DescribedObjectReference extends ProxyTestObject {

	SpyMap propertyMap = null;
	String testObjectClassname = null;
	SpyMappedPair recognitionPropertyMap = null;
	
	static FtDebug debug = new FtDebug("DescribedObject");
	
	FindPropertySet findProps = null;
	
	/**
	 * Property-name keys; none is read by the code in this class.
	 */
	public static final String PROCESSID = ".pid";
	public static final String THREADID = ".tid";
	public static final String WINDOW = ".window";
	public static final String TARGETDOMAIN = ".targetDomain";
	public static final String TARGETSUBDOMAIN = ".targetSubDomain";
	
	public DescribedObjectReference() {
		super(null);
		// Creates a new SpyMap so that getProperty and setProperty work straight away.
		propertyMap = new SpyMap(0);
	}

	public DescribedObjectReference(String testobjectClassname) {
		this();
		this.testObjectClassname = testobjectClassname;
	}

	public DescribedObjectReference(SpyMap spyMap) {
		super(null);
		propertyMap = spyMap;
		// Without an explicit class name, a reference built from a map is named
		// CrossDomainContainer; the two-argument constructor overrides it.
		testObjectClassname = "CrossDomainContainer";
	}


	public DescribedObjectReference(SpyMap spyMap, String testobjectClassname) {
		this(spyMap);
		this.testObjectClassname = testobjectClassname;
	}


	/**
	 * Throws instead of returning null, which happens once release() has run or when null was
	 * passed to a map constructor.
	 */
	public SpyMap getPropertyMap() {
		if (propertyMap == null)
			throw new RuntimeException("DescribedObjectReference propertyMap is null!");
		return propertyMap;
	}

	public Object getProperty(String name) {
		return propertyMap.get(name);
	}

	public void setProperty(String name, Object obj) {
		propertyMap.put(name, obj);
	}

	public void addRecognitionProperty(String propName,  Object value,  int weight) {
		// Created on first use, so hasAddedRecognitionProperties becomes true from the first added
		// property.
		if (recognitionPropertyMap == null)
			recognitionPropertyMap = new SpyMappedPair(0);
		recognitionPropertyMap.put(propName, value, weight);
	}


	public void setFindProperties(FindPropertySet props) {
		findProps = props;
	}

	public FindPropertySet getFindProperties() {
		return findProps;
	}

	public Hashtable getNonValueProperties() {
		return null;
	}

	public Object getIndexer(String name, Object[] args) {
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
	}

	public IndexerInfo[] getIndexers() {
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
	}

	public void setIndexer(String name, Object[] args, Object value) {
		throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
	}

	public ProxyTestObject getMappableParent() {
		return null;
	}

	public ProxyTestObject[] getOwnedObjects() {
		return null;
	}

	public ProxyTestObject getOwner() {
		return null;
	}

	public ProxyTestObject getParent() {
		return null;
	}

	public Hashtable getProperties() {
		return null;
	}

	public Hashtable getRecognitionProperties() {
		return null;
	}

	public int getRecognitionPropertyWeight(String propName) {
		return 0;
	}

	public Hashtable getStandardProperties() {
		return null;
	}

	public Hashtable getTestDataTypes() {
		return null;
	}

	public TestDomainImplementation getTestDomain() {
		return null;
	}

	public ProxyTestObject getTopMappableParent() {
		return null;
	}

	public ProxyTestObject getTopParent() {
		return null;
	}

	public String getUniqueId() {
		return null;
	}

	public boolean shouldBeMapped() {
		return true;
	}
	public boolean hasAddedRecognitionProperties() {
		return (recognitionPropertyMap != null);
	}

	public void processMouseEvent(IMouseActionInfo info) {
	}

	/**
	 * If freeing the property map reports an invalid reference, the error is logged and the field
	 * is still cleared; the recognition map's free is not guarded the same way. getProperty,
	 * setProperty and equals need propertyMap, so they must not be used after release.
	 */
	public void release() {
		debug.debug("DescribedObjectReference.release() propertyMap handle = "+propertyMap.toString());
		try {
			propertyMap.free();
		} catch (InvalidSpyMemReference ime) {
			debug.error("SpyMap invalid ***"+ime.getMessage());
		}
		propertyMap = null;
		if (recognitionPropertyMap != null){
			recognitionPropertyMap.free();
			recognitionPropertyMap = null;
		}
	}
	
	/**
	 * Two references are equal when their property maps are equal per SpyMap.equals; the class
	 * name and the recognition and find properties are not compared.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DescribedObjectReference) {
			DescribedObjectReference dobj = (DescribedObjectReference)obj;
			return dobj.propertyMap.equals(propertyMap);
		} else {
			return false;
		}
	}

	/**
	 * Returns a constant, which stays consistent with equals whatever hashing SpyMap uses.
	 */
	public int hashCode() {
		return 0;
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
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getMethodSpecForPoint(java.awt.Point)
	 */
	public MethodSpecification getMethodSpecForPoint(Point p) {
		return null;
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#getTestObjectClassName()
	 */
	public String getTestObjectClassName() {
		return testObjectClassname;
	}
	/**
	 * @see com.bravoria.test.ft.domain.BaseTestObject#getObject()
	 */
	public Object getObject() {
		// Exposes the SpyMap itself as the underlying object; the result is null after release().
		return propertyMap;
	}
}
