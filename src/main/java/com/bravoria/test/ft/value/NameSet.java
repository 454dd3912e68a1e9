/*
 * Keeps an ordered list of Strings in a Vector that allows duplicates, despite the word set.
 * Elements can be added, replaced by index, removed and listed. toString builds a brace-wrapped,
 * comma-separated list in insertion order, and equals and hashCode both work from that text. As a
 * result, equality depends on element order and on duplicates.
 */
package com.bravoria.test.ft.value;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a collection of String objects.
 * Names may be added to and removed from the set.
 */
public class NameSet{
	private Vector names = null;

	/**
	 * Creates an empty NameSet.
	 */
	public NameSet(){
		// The initial capacity of 64 only presizes the Vector; it grows past that as needed.
		names = new Vector(64);
	}

	/**
	 * Creates a NameSet from the specified String[] array.
	 * If the array is <code>null</code> this NameSet will not contain any elements.
	 *
	 * @param list A String[] array
	 */
	public NameSet(String[] list){
		this();
		if (list == null) return;
	    // The array's elements are added in order, and null entries and duplicates are kept as
	    // they are.
	    for (int i = 0; i < list.length; i++) add(list[i]);
	}

	/**
	 * Adds the String to the set.
         *
	 * @param s The String to add to the set
	 */
	public void add(String s){
		// No duplicate check is made, so adding "a" twice gives size 2, and toString gives
		// "{a,a}".
		names.addElement(s);
	}
	/**
	 * Replaces the String at the specified index.
	 */
	public void replace(int i,String s){
    	// The index must already exist; the Vector throws ArrayIndexOutOfBoundsException for an
    	// index below 0 or not below size().
    	names.setElementAt(s,i);
	}

	/**
	 * Returns <code>true</code> if this NameSet contains the specifed String.
	 *
	 * @param s The String to determine the membership of in this set
	 *
	 * Note: no wildcard or regular expression
	 * lookups can be made here--it currently returns only <code>true</code>
	 * if the String is exactly equal to a String in this NameSet.
	 */
	public boolean contains(String s){
		// Vector.contains uses equals, so the match is exact and case-sensitive.
		return names.contains(s);
	}

	/**
	 * Returns the number of elements in this NameSet.
	 */
	public int size(){
		return names.size();
	}

	/**
	 * Returns an Enumeration of the elements in this NameSet.
	 */
	public Enumeration elements(){
           return names.elements();
	}

	/**
	 * Returns a String[] of the elements in this NameSet.
	 */
    public String[] elementArray(){
        // The array is sized from the current count, so adding or removing elements at the same
        // time from another thread could leave it too short or partly null.
        String[] enm = new String[names.size()];
        Enumeration e = names.elements();
        int i = 0;
        while (e.hasMoreElements()) enm[i++] = (String)e.nextElement();
        return enm;
    }

	/**
	 * Removes the specified element, if present, from this NameSet.
	 */
	public void remove(String s){
		// Only the first matching element is removed, so with {a,a} one remove("a") leaves {a}.
		names.removeElement(s);
	}

	/**
	 * Removes all elements from this NameSet.
	 */
	public void removeAll(){
		names.removeAllElements();
	}

	/**
	 * Overrides Object.toString() to provide a comma-delimited String of
	 * this NameSet's elements 
	 * @return String A String listing all elements in this NameSet, comma-delimited, and with set-delimiters
	 */
	public String toString(){
            Enumeration e = elements();
            StringBuffer list = null;
            // The first element opens the buffer with "{", and each later element is preceded by a
            // comma, so {"a","b"} gives "{a,b}" with no trailing comma.
            while (e.hasMoreElements()){
                if (list == null) 
                    list = new StringBuffer("{");
                else 
                    list.append(",");
                list.append((String)e.nextElement());
            }
            // A set that was never filled leaves list null, so the empty case returns "{}".
            if (list == null) 
                return "{}";
            return new StringBuffer().append(list.toString()).append("}").toString();
	}
	/**
        * Compares this NameSet instance to <code>obj</code>.
	 *
	 * Two objects are
	 * equal if their String representations are identical.
	 * 
	 * @param obj the Object to be compared for equality
	 *
	 * @return Whether <code>obj</code> is equal to this NameSet
	 */
	public boolean equals(Object obj){
            // Any object whose toString gives the same text counts as equal, so the String "{a,b}"
            // equals a NameSet holding a then b. A NameSet holding b then a does not.
            return (obj != null) && toString().equals(obj.toString());
	}

        /**
        * Returns a hash code for this NameSet object.
        *
        * @return An integer hash code for this NameSet object.
	 */
	public int hashCode(){
		// The hash is taken from the same text that equals compares, so equal objects always share
		// a hash code.
		return toString().hashCode();
	}
}
