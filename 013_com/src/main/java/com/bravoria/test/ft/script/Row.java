/*
 * Holds one of four ways of naming a table row: a header string, a nested Subitem, an array of
 * alternating keys and values, or a positional Index. Each constructor stores its argument in one
 * shared field. Callers test which kind they have with an is* method before calling the matching
 * get* method, which casts the stored value. Used together with Column to pick out a table cell.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 *  A <code>Row</code> object holds an index, a header, or a collection
 *  of key/value pairs.  A row is used in conjunction 
 *  with a {@link Column} object to identify an element within a table.
 *
 *  <p>
 *  The following constructors are available:
 *    <dl>
 *    <dt><code>Row(String header)</code></br>
 *    	<dd> Used to pass an optional header string.</br>
 *
 *    <dt><code>Row(Subitem header)</code></br>
 *    	<dd> Used to pass an optional header subitem.</br>
 *
 *    <dt><code>Row(Index index)</code>, <code>Row(int index)</code></br>
 *    	<dd> Used when searching subitems based on positional index.</br>
 *
 *    <dt><code>Row(Object [] keyvaluepairs)</code></br>
 *    	<dd> Use to search for an item in a table using row and column header
 *  values.</br>
 *
 *    <dt><code>Row(Object key, Object value)</code></br>
 *    	<dd> A convenience constructor for use when searching subitems based on
 *  a single key that identifies a row; an Object array value is
 *  automatically created.</br>
 *
 *    <dt><code>Row(Object key1, Object value1, Object key2, Object value2)</code></br>
 *    	<dd> A convenience constructor for use when searching subitems based on
 *  a pair of keys that identify a row; an Object array value is
 *  automatically created.</br>
 *
 *    <dt><code>Row(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3)</code></br>
 *    	<dd> A convenience constructor for use when searching subitems based on
 *  three keys that point to a unique element; an Object array value is
 *  automatically created.</br>
 *
 *    </dl>
 *
 *  @see Column
 *
 */

public class Row extends Subitem {
	/**
	 * The runtime type of this value alone decides which is* test succeeds, so exactly one kind is
	 * reported for any non-null value; a row built from a null header reports false for all of
	 * them.
	 */
	private Object row = null;
	
	/**
	 *  Construct a row object using a header string.
	 */
	public Row (String header) {
		row = header;
	}
	
	/**
	 *  Construct a row object using a header subitem.
	 */
	public Row (Subitem header) {
		row = header;
	}
	
	/**
	 *  Construct a row object using a key/value pair.
	 */
	public Row (Object key, Object value) {
		// The one-, two- and three-pair constructors all pack their arguments into an Object[] in
		// key, value order, so they are read back through getKeyValuePairs.
		this (new Object [] {key, value});
	}
	
	/**
	 *  Construct a row object using two key/value pairs.
	 */
	public Row (Object key1, Object value1, Object key2, Object value2) {
		this (new Object [] {key1, value1, key2, value2});
	}
	
	/**
	 *  Construct a row object using three key/value pairs.
	 */
	public Row (Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
		this (new Object [] {key1, value1, key2, value2, key3, value3});
	}
	
	/**
	 *  Construct a row object using an array containing one or more key/value pairs.
	 */
	public Row (Object [] keyvalues) {
		row = keyvalues;
	}
	
	/**
	 *  Construct a row object using an index object
	 */
	public Row (Index index) {
		row = index;
	}
	
	/**
	 *  Construct a row object using an int value.
	 */
	public Row (int index) {
		// An int position is wrapped in an Index, so isIndex and getIndex apply to it, not a
		// separate int accessor.
		this (new Index (index));
	}
	
	public boolean isHeader () {
		return row != null && row instanceof String;
	}
	
	public String getHeader () {
		// Each getter throws RationalTestException with a message key instead of returning null
		// when the row holds a different kind.
		if (isHeader ())
			return (String)row;
		else
			throw new RationalTestException ("script.row.not_header");
	}
	
	public boolean isSubitem () {
		return row != null && row instanceof Subitem;
	}
	
	public Subitem getSubitem () {
		if (isSubitem ())
			return (Subitem)row;
		else
			throw new RationalTestException ("script.row.not_subitem");
	}
	
	public boolean isKeyValuePairs () {
		// Any array type passes this test, but the only array constructor takes Object[], so the
		// cast in getKeyValuePairs matches what was stored.
		return row != null && row.getClass ().isArray ();
	}
	
	public Object[] getKeyValuePairs () {
		if (isKeyValuePairs ())
			return (Object[])row;
		else
			throw new RationalTestException ("script.row.not_keyvaluepairs");
	}
	
	public boolean isIndex () {
		return row != null && row instanceof Index;
	}
	
	public Index getIndex () {
		if (isIndex ())
			return (Index) row;
		else
			throw new RationalTestException ("script.row.not_index");
	}
	
	/**
	 * Returns the stored value as is, with no kind check; it is null for a row built from a null
	 * header.
	 */
	public Object internal () {
		return row;
	}
		
}
