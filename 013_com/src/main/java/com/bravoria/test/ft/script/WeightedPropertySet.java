/*
 * Keeps WeightedProperty objects in a Hashtable keyed by property name, so each name appears at
 * most once and a later add replaces an earlier one. The convenience add methods first build a
 * WeightedProperty, which enforces the 0 to 100 weight range, then store it.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class representing a set of weighted test object properties for use in identifying an object on the screen.
 */
public class WeightedPropertySet
{
	private static final FtDebug debug = new FtDebug("script");

	private Hashtable properties = null;

	public static final int MIN_WEIGHT = 0;
	public static final int MAX_WEIGHT = 100;
	
	public WeightedPropertySet()
	{
		properties = new Hashtable(64);
	}

	/**
	 * Gives every entry of props the same defWeight. The keys must be Strings, and an out-of-range
	 * defWeight throws on the first entry.
	 */
	public WeightedPropertySet(Hashtable props, int defWeight)
	{
		this();
		Enumeration p = props.keys();
		while(p.hasMoreElements()) {
			String k = (String)p.nextElement();
			Object v = props.get(k);
			add(k, v, defWeight);
		}
	}
	
	public boolean contains( String key )
	{
		return properties.containsKey(key);
	}

	public void add( String key, Object value, int weight )
	{
		add( new WeightedProperty(key, value, weight) );
	}

	public void add( String key, Object value)
	{
		// Without a weight, the property gets MAX_WEIGHT, which is 100.
		add( new WeightedProperty(key, value, MAX_WEIGHT) );
	}

	public void add( WeightedProperty ix)
	{
		// A null property is ignored, while a property with a null name makes Hashtable.put throw
		// NullPointerException.
		if( ix != null )
			properties.put( ix.getProperty(), ix );
	}

	public void remove( String key )
	{
		properties.remove( key );
	}
	
	public void removeAll()
	{
		properties.clear();
	}

	public Enumeration getProperties()
	{
		// Enumerates the WeightedProperty values, not the names, in Hashtable order.
		return properties.elements();
	}

	public WeightedProperty get( String key )
	{
		return (WeightedProperty)properties.get(key);
	}
  

	public int getSize()
	{
		return properties.size();
	}


	public String toString() 
	{
		return properties.toString();
	}	
	
	public boolean equals(Object o)
	{
		// Hashtable.equals compares entries with WeightedProperty.equals, so two sets that differ
		// only in weights are equal.
		if(o instanceof WeightedPropertySet)
			return properties.equals(((WeightedPropertySet)o).properties);
		return false;
	}
}
