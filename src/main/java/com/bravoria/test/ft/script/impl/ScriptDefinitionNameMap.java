package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * ScriptDefinitionNameMap represents the object name map data for one
 * test script (SC).
 */
public class ScriptDefinitionNameMap extends TreeMap
{
    /**
     * ctor
     */
    public ScriptDefinitionNameMap()
    {
        // Keys must be Strings, ordered and matched without regard to case. A put with "OK"
        // replaces an entry stored as "ok".
        super(new MapComparator());
    }

    /**
     * Returns a table mapping each value back to its key.
     */
    public HashtableEx invertNameSet()
    {
    	// If two keys share a value, the later key in sorted order wins. Capacity is (size+10)/2,
    	// e.g. 30 entries give 20.
    	HashtableEx result = new HashtableEx((size()+10)/2);
    	Iterator keys =keySet().iterator();
    	while(keys.hasNext())
    	{
    		Object key = keys.next();
    		result.put(get(key), key);
    	}
    	return result;
    }

    public Enumeration keys()
    {
    	// Keys come out in case-insensitive sorted order.
    	return new KeyEnumerator(keySet().iterator());
    }

    /**
     * Enumeration over the map's keys.
     */
    private class KeyEnumerator implements Enumeration
    {
    	Iterator keys = null;

    	private KeyEnumerator(Iterator keys)
    	{
    		this.keys = keys;
    	}

    	public boolean hasMoreElements()
    	{
    		return keys.hasNext();
    	}

		public Object nextElement()
		{
			return keys.next();
		}
    }

    /**
     * Orders names without regard to case.
     */
    private static class MapComparator implements Comparator
    {
		public int compare(Object x, Object y)
		{
			String xx = (String)x;
			return xx.compareToIgnoreCase((String)y);
		}

		public boolean equals( Object o )
		{
			// All instances order the same way, so any two compare equal.
			return (o instanceof MapComparator);
		}
    }
}
