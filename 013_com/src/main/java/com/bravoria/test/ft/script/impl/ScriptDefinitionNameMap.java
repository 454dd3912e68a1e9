/*
 * A TreeMap whose keys are Strings kept in natural String order, with an Enumeration view of its
 * keys and a way to build the reverse value-to-key table.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

public class ScriptDefinitionNameMap extends TreeMap {
    public ScriptDefinitionNameMap() {
    	super( new MapComparator() );
    }
    
    public HashtableEx invertNameSet() {
    	// The initial capacity is (size + 10) / 2, so 20 entries give 15; entries are added in
    	// ascending key order.
    	HashtableEx t = new HashtableEx( (this.size()+10)/2 );
    	for( Iterator ix=this.keySet().iterator(); ix.hasNext(); ) {
    		Object key = ix.next();
    		Object value = this.get( key );
    		t.put( value, key );
    	}
    	return t;
    }
    
    /**
     * Adapts the sorted key iterator to Enumeration, so keys come in ascending order.
     */
    public Enumeration keys() {    	
    	return new KeyEnumerator( this.keySet().iterator() );
    }
    
    private class KeyEnumerator implements Enumeration {
    	Iterator keys = null;
    	
    	private KeyEnumerator( Iterator ix ) {
    		keys = ix;
    	}
    	
		public boolean hasMoreElements() {
			return keys.hasNext();
		}
		public Object nextElement() {
			return keys.next();
		}
    }
    
    // By default, string compare
    private static class MapComparator implements Comparator {		
		/**
		 * A non-String key throws ClassCastException, and a null key on either side throws
		 * NullPointerException.
		 */
		public int compare(Object o1, Object o2) {
			String s1 = (String)o1;
			String s2 = (String)o2;
			Comparable c1 = (Comparable)s1;
			return c1.compareTo( s2 );
		}
		
		/**
		 * All MapComparator instances impose the same order, so any two are equal.
		 */
		public boolean equals(Object obj) {
			return (obj instanceof MapComparator);
		}
    }
}
