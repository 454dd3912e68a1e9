/*
 * Describes a test object by a map of property values rather than by a live object, passing null
 * as the proxied object to ProxyTestObject. Only getProperty and getPropertyMap read that map. The
 * hierarchy, recognition, mouse and method queries return null, false or 0, and the setters do
 * nothing. The indexer methods throw UnsupportedMethodException.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Hashtable;

public class DescribedObject extends ProxyTestObject
{
	/**
	 * May stay null when the no-argument constructor is used, so getProperty checks it before each
	 * lookup.
	 */
	HashtableEx   propertyMap = null;
	/**
	 * Assigned by the two map constructors, but getTestObjectClassName returns null instead of
	 * reading it.
	 */
	String        testObjectClassName = null;
	
	public DescribedObject()
	{
		super(null);
	}

	public DescribedObject(HashtableEx map, String className)
	{
		super(null);
		propertyMap = map;
		testObjectClassName = className;
	}

	public DescribedObject(SpyMap map, String className)
	{
		super(null);	
		testObjectClassName = className;
		propertyMap = new HashtableEx();
		// Copies each key and value from the SpyMap into a new HashtableEx. Later changes to the
		// SpyMap therefore do not reach this object, and an empty SpyMap gives an empty, non-null
		// map.
		String[] keys = map.keys();
		for (int i = 0; i < keys.length; ++i)
			propertyMap.put(keys[i], map.get(keys[i]));
	}

	public String getTestObjectClassName()
	{
		return null;
	}

	public TestDomainImplementation getTestDomain()
	{
		return null;
	}

	public String getDescriptiveName()
	{
		return null;
	}

	public String getUniqueId()
	{
		return null;
	}

	public boolean shouldBeMapped()
	{
		return false;
	}

	public ProxyTestObject getParent()
	{
		return null;
	}

	public ProxyTestObject getMappableParent()
	{
		return null;
	}

	public ProxyTestObject getTopParent()
	{
		return null;
	}

	public ProxyTestObject getTopMappableParent()
	{
		return null;
	}

	public ProxyTestObject[] getChildren()
	{
		return null;
	}

	public ProxyTestObject[] getMappableChildren()
	{
		return null;
	}

	public ProxyTestObject getOwner()
	{
		return null;
	}

	public ProxyTestObject[] getOwnedObjects()
	{
		return null;
	}

	public void processMouseEvent(IMouseActionInfo iActionInfo)
	{
	}

	public MethodSpecification getMethodSpecForPoint(Point p)
	{
		return null;
	}

	public Hashtable getRecognitionProperties()
	{
		return null;
	}

	public int getRecognitionPropertyWeight(String propertyName)
	{
		return 0;
	}

	public void addRecognitionProperty(String key, Object value, int weight)
	{
	}

	public boolean hasAddedRecognitionProperties()
	{
		return false;
	}

	public Hashtable getProperties()
	{
		return null;
	}

	public Hashtable getStandardProperties()
	{
		return null;
	}

	public Object getProperty(String propertyName)
	{
		Object propertyValue = null;
		// Returns null both when no map was supplied and when the property name is absent, so
		// callers cannot tell these cases apart.
		if (propertyMap != null)
			propertyValue = propertyMap.get(propertyName);
		return propertyValue;
	}

	public void setProperty(String propName, Object value)
	{
	}
	
	public Hashtable getNonValueProperties()
	{
		return null;
	}

	/**
	* Indexers are not supported by described objects.
	* @throws UnsupportedMethodException always
	*/
	public Object getIndexer(String name, Object[] indexes)
	{
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
	}
	
	/**
	 * Like getIndexer, always throws UnsupportedMethodException and never returns a value.
	 */
	public IndexerInfo[] getIndexers()
	{
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
	}

	/**
	 * Indexers are not supported by described objects.
	 * @throws UnsupportedMethodException always
	 */
	public void setIndexer(String name, Object[] indexes, Object val)
	{
		throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
	}

	/**
	 * Method information is not available for described objects.
	 * @return null
	 */
	public MethodInfo[] getMethods()
	{
		return null;
	}

	public Hashtable getTestDataTypes()
	{
		return null;
	}

	public HashtableEx getPropertyMap()
	{
		// Returns the map this object holds, not a copy, so changes made through it show up in
		// later getProperty calls.
		return propertyMap;
	}
}
