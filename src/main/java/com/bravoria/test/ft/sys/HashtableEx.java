package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.object.library.RecognitionAttributes;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Customized version of Hash Table that specifically handles null values without generating errors.
 */
public class HashtableEx extends Hashtable
{

	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 */
	public HashtableEx()
	{
		super();
	}
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity.
	 * 
	 * @param initialCapacity  initial capacity of the hash table
	 */
	public HashtableEx( int initialCapacity )
	{
		super( initialCapacity );
	}
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity and the specified load factor.
	 * 
	 * @param initialCapacity  initial capacity of the hash table
	 * @param loadFactor  capacity and load factor of the hashtable
	 */
	public HashtableEx( int initialCapacity, float loadFactor )
	{
		super( initialCapacity, loadFactor );
	}
	/**
	 * Constructs a new hashtable with the mappings of the given Hashtable whose keys are Strings. The
	 * hashtable is created with a default capacity and load factor.
	 * 
	 * @param h  the inputed Hashtable
	 */
	public HashtableEx( Hashtable h )
	{
		// Only String keys are copied and other keys are dropped. Null values go through put and
		// are stored as the marker.
		Enumeration e = h.keys();
		while( e.hasMoreElements() )
		{
			Object key = e.nextElement();
			// only process String keys
			if( key instanceof String )
			{
				Object value = h.get( key );
				put( key, value );
			}
		}
	}
	/**
	 * Tests if some key maps into the specified value in this <code>HashtableEx</code>. This operation is
	 * more expensive than the<code>containsKey()</code> method. Note that this method is identical in
	 * functionality to <code>containsValue()</code>, (which is part of the<code>Map</code> interface in
	 * the collections framework).
	 * 
	 * @param value  a value to search for
	 * @return <code>true</code> if some key maps to the<code>value</code> argument in this hashtable;
	 *         <code>false</code> otherwise
	 * @see #containsKey(Object)
	 * @see #containsValue(Object)
	 * @see java.util.Map
	 */
	public boolean contains( Object value )
	{
		// Null is searched as the marker, so contains(null) reports whether any key was put with a
		// null value instead of throwing.
		return super.contains( value == null ? nullObject : value );
	}
	/**
	 * Returns the value to which the specified key is mapped in this hashtable.
	 * 
	 * @param key  a key in the hashtable
	 * @return  the value to which the key is mapped in this hashtable; 
	 *          <code>null</code> if the key is not mapped to any value in this hashtable
	 * @see     #put(Object, Object)
	 */
	public Object get( Object key )
	{
		Object value = super.get( key );
		// The marker is turned back into null, so an absent key and a key stored with null both
		// return null. Use containsKey to tell them apart.
		return value == nullObject ? null : value;
	}
	/**
	 * Maps the specified <code>key</code> to the specified<code>value</code> in this hashtable. The key
	 * cannot be <code>null</code>. The value can be retrieved by calling the<code>get</code> method with
	 * a key that is equal to the original key.
	 * 
	 * @param key  the hashtable key
	 * @param value  the value
	 * @return  the previous value to which the key was mapped in this hashtable,
	 *          or <code>null</code> if the key did not have a previous mapping
	 * @see     #get(Object)
	 */
	public Object put( Object key, Object value )
	{
		// Hashtable rejects null values, so null is stored as the shared marker. A null key still
		// throws, and the value returned may be the marker.
		return super.put( key, value == null ? nullObject : value );
	}
	private static class Null
	{
		@Override
		public String toString()
		{
			return "null Object";
		}
	}
	/**
	 * get compares by identity, so this must remain the only Null instance.
	 */
	private static Null nullObject = new Null();
	
	/**
	 * Returns a clone of this HashtableEx. If an object 
	 * is an instance of HashtableEx or RecognitionAttributes,
	 * it clones the containing properties also. The key objects are 
	 * copied by reference.
	 * 
	 * If used on a simple HashtableEx, clones contents just one deep,
	 * so that changes to objects in the nested HashtableExs might still 
	 * propagate back to the cloned HashtableEx.
	 */
	public Object clone() 
	{	
		// Always builds a plain HashtableEx, even when called on a subclass.
		HashtableEx cloneHash = new HashtableEx();

		Enumeration d = keys();
		while( d.hasMoreElements() )
		{
			Object key = d.nextElement();
			// get turns the marker into null and put turns it back, so null values survive the
			// copy.
			Object keyValue = get( key );
			if( keyValue instanceof HashtableEx )
			{
				HashtableEx new_name = (HashtableEx)((HashtableEx)keyValue).clone();
				cloneHash.put( key, new_name );
			}
			else if( keyValue instanceof RecognitionAttributes )
			{
				HashtableEx tempPropHash = new HashtableEx();
				RecognitionAttributes recgnAttr = 
					(RecognitionAttributes)keyValue;
				HashtableEx propHash = recgnAttr.getProperties();
				if( propHash != null )
					tempPropHash = (HashtableEx)propHash.clone();
	
				RecognitionAttributes newRecgnAttr = 
					new RecognitionAttributes( recgnAttr.getControlClassName(), tempPropHash );
				cloneHash.put( key, newRecgnAttr );
			}
			else
			{
				cloneHash.put( key, keyValue );
			}
		}
		return cloneHash;
	}
}
