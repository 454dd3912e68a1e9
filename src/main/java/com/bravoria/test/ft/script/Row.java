package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
 * This class is used to specify what cell is represented by the returned TestObject
 * 
 **/
public class Row extends Subitem {
	/**
	 * Holds exactly one of a String header, a Subitem, an Object[] of key/value pairs or an Index.
	 * The constructor used fixes which, and the is* methods tell them apart by runtime type.
	 */
	private Object row = null;
	
	/**
	 * Create a new row based on the given header name.
	 *
	 * @param rowHeader The name of the header.
	 */
	public Row(String rowHeader) {
		row = (Object)rowHeader;
	}
	
	/**
	 * Create a new row belonging to the given RowHeader.
	 *
	 * @param rowSpecifier  The RowHeader to which the row belongs.
	 */
	public Row(Subitem rowSpecifier) {
		row = (Object)rowSpecifier;
	}
	
	/**
	 * Create a new row based on the given key value pair.
	 *
	 * @param key   The key. 
	 * Probably most useful for supplying a TestObject instead of a String of the column name.
	 * @param value The value.
	 */
	public Row(Object key, Object value) {
		// Pairs are stored flat in one array, key then value, so keys sit at even positions and
		// values at odd ones.
		this(new Object[] { key, value });
	}
	
	/**
	 * Create a new row based on the given key value pairs.
	 *
	 * @param key1   the first key.
	 * Probably most useful for supplying a TestObject instead of a String of the column name.
	 * @param value1 the first value.
	 * @param key2   the second key.
	 * Probably most useful for supplying a TestObject instead of a String of the column name.
	 * @param value2 the second value.
	 */
	public Row(Object key1, Object value1, Object key2, Object value2) {
		this(new Object[] { key1, value1, key2, value2 });
	}
	
	/**
	 * Create a new row based on the given key value pairs.
	 *
	 * @param key1   the first key. 
	 * Probably most useful for supplying a TestObject instead of a String of the column name.
	 * @param value1 the first value.
	 * @param key2   the second key.
	 * Probably most useful for supplying a TestObject instead of a String of the column name.
	 * @param value2 the second value.
	 * @param key3   the third key.
	 * Probably most useful for supplying a TestObject instead of a String of the column name.
	 * @param value3 the third value.
	 */
	public Row(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
		this(new Object[] { key1, value1, key2, value2, key3, value3 });
	}
	
	/**
	 * Create a new row based on the given key value pairs.
	 *
	 * @param keyValuePairs   the key value pairs.
	 */
	public Row(Object[] keyValuePairs) {
		// The caller's array is kept as is, so later changes to it show through getKeyValuePairs
		// and internal.
		row = (Object)keyValuePairs;
	}
	
	/**
	 * Create a new row based on the given index.
	 *
	 * @param index The index to specify the newly created row
	 */
	public Row(Index index) {
		row = (Object)index;
	}
	
	/**
	 * Create a new row based on the given index.
	 *
	 * @param index The index to specify the newly created row
	 */
	public Row(int index) {
		// Wrapped in an Index so an int row answers isIndex and getIndex the same as Row(Index).
		this(new Index(index));
	}
	
	/**
	 * Determine if this is a row based on a header.
	 *
	 * @return true if this is a row based on a header, otherwise false.
	 */
	public boolean isHeader() {
		// A null passed to any constructor leaves row null, so every is* check returns false and
		// every getter throws.
		if (row != null && row instanceof String) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Get the value of the header.
	 *
	 * @return The header value.
	 * @exception RationalTestException If isHeader is false.
	 */
	public String getHeader() {
		if (isHeader()) return (String)row;
		
		// Getters throw rather than return null when the row is of another kind, so check the
		// matching is* method first.
		throw new RationalTestException(Message.fmt("script.row.not_header"));
	}
	
	/**
	 * Determine if this is a row based on a Subitem.
	 *
	 * @return true if this is a row based on a Subitem, otherwise false.
	 */
	public boolean isSubitem() {
		if (row != null && row instanceof Subitem) {
			return true;
		}  
		return false;
	}

	/**
	 * Get the Subitem associated with this row.
	 *
	 * @return The Subitem value.
	 * @exception RationalTestException If isSubitem is false.
	 */
	public Subitem getSubitem() {
		if (isSubitem()) return (Subitem)row;
		
		throw new RationalTestException(Message.fmt("script.row.not_subitem"));
	}
	
	/**
	 * Determine if this is a row based a set of key value pairs.
	 *
	 * @return true if this is a row based on key value pairs, otherwise false.
	 */
	public boolean isKeyValuePairs() {
		if (row != null && row.getClass().isArray()) {
			return true;
		}

		return false;
	}

	/**
	 * Get the key value pairs for this row.
	 *
	 * @return The key value pairs.
	 * @exception RationalTestException If isKeyValuePairs is false.
	 */
	public Object[] getKeyValuePairs() {
		if (isKeyValuePairs()) return (Object[])row;
		
		throw new RationalTestException(Message.fmt("script.row.not_keyvaluepairs"));
	}

	/**
	 * Determine if this is a row based on an Index.
	 *
	 * @return true if this is a row based on an Index, otherwise false.
	 */
	public boolean isIndex() {
		if (row != null && row instanceof Index) {
			return true;
		}

		return false;
	}

	/**
	 * Get the Index for this row.
	 *
	 * @return The Index.
	 * @exception RationalTestException If isIndex is false.
	 */
	public Index getIndex() {
		if (isIndex()) return (Index)row;
		
		throw new RationalTestException(Message.fmt("script.row.not_index"));
	}
	
	/**
	 * Internal use.
	 * Returns the internal Subitem specifier.
	 * @return the internal Subitem specifier
	 */
	public Object internal() {
		// Returns the stored object itself, whatever its kind, without any type check.
		return row;
	}

	/**
	 * Internal use.
	 * Returns the internal Subitem specifier as a String.
	 * @return the Subitem specifier as a String
	 */
	public String toString() {
		// A null row prints as "Row(null)" instead of failing on row.toString().
		if (row == null) return "Row(null)";

		return new StringBuffer("Row(").append(row.toString()).append(")").toString();
	}	
}
