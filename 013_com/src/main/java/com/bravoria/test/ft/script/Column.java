/*
 * Identifies a table column by one of four kinds of value, held in a single Object field: a header
 * string, a Subitem, a flat key-value array, or an Index. Constructors pick the kind through
 * overload resolution, and the is-methods decide the kind at read time with instanceof or an array
 * test. Each get-method returns the value only when its is-method agrees, and otherwise throws
 * RationalTestException with a message key. internal returns the raw value with no check.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 * This class identifies a column. A column is held as one of:
 * a header string, a {@link Subitem}, an array of key-value pairs,
 * or an {@link Index}.
 *
 * <p>
 * In the case of key-value pairs, the <code>Object[]</code> holds
 * each key followed by its value.
 *
 * <p>
 * Methods prefixed with <code>is</code> test the type of the
 * internal value; the corresponding <code>get</code> method throws
 * an exception when the internal value is of another type.
 */
public class Column extends Subitem {

    /**
     * The kind of column is never stored separately; it is worked out from the runtime type of
     * this field on every call.
     */
    private Object column = null;

    /**
     * Constructs a column with a text header.
     * @param column The column header text.
     */
    public Column(String column) {
	this.column = column;
    }

    /**
     * Constructs a column with a {@link Subitem}.
     * @param column The column subitem value.
     */
    public Column(Subitem column) {
	this.column = column;
    }

    /**
     * Constructs a column with a single key-value pair.
     * @param key0 The key.
     * @param value0 The value.
     */
    public Column(Object key0, Object value0) {
	// Flattens the pair into an array laid out key, value. For example, Column("text", "Name")
	// stores {"text", "Name"}, so isKeyValuePairs returns true and isHeader returns false, even
	// though both arguments are strings.
	this(new Object[]{key0, value0});
    }

    /**
     * Constructs a column with two key-value pairs.
     * @param key0 The first key.
     * @param value0 The first value.
     * @param key1 The second key.
     * @param value1 The second value.
     */    
    public Column(Object key0, Object value0, Object key1, Object value1) {
	// Stores the pairs in argument order, giving a 4-element array with keys at even positions and
	// values at odd positions.
	this(new Object[]{key0, value0, key1, value1});
    }
	    
    /**
     * Constructs a column with three key-value pairs.
     * @param key0 The first key.
     * @param value0 The first value.
     * @param key1 The second key.
     * @param value1 The second value.
     * @param key2 The third key.
     * @param value2 The third value.
     */    
    public Column(Object key0, Object value0, Object key1, Object value1, Object key2, Object value2) {
	this(new Object[]{key0, value0, key1, value1, key2, value2});
    }
	    
    /**
     * Constructs a column with a list of key-value pairs.
     * @param column The key-value pair list to use to identify
     * a column.
     */
    public Column(Object[] column) {
	// Stores the given array itself, not a copy. Nothing here checks that it has an even length.
	this.column = column;
    }

    /**
     * Constructs a column with an index value.
     * @param column The column index value.
     */
    public Column(Index column) {
	this.column = column;
    }

    /**
     * Constructs a column with an integer index value.
     * @param index The column index value.
     */
    public Column(int index) {
	// Wraps the int in an Index, so isIndex returns true and getIndex().getIndex() returns the
	// number passed in.
	this(new Index(index));
    }

    /**
     * Gets a value indicating whether or not this column holds
     * a header string value.
     * @return A value indicating whether or not this column holds
     * a header string value.
     */
    public boolean isHeader() {
	// A column built with a null argument returns false from every is-method, so every get-method
	// then throws.
	return column != null && column instanceof String;
    }

    /**
     * Gets the header string value.
     * @return The header string value.
     * @throws com.bravoria.test.ft.RationalTestException If the column value
     * is not a header string value.
     */
    public String getHeader() {
	if (isHeader())
	    return (String)column;
	else
	    throw new RationalTestException("script.column.not_header");
    }

    /**
     * Gets a value indicating whether or not this column holds a subitem.
     * @return A value indicating whether or not this column holds a subitem.
     */
    public boolean isSubitem() {
	// Index extends Subitem, so a column built from an Index or an int returns true here as well
	// as from isIndex, and getSubitem then returns that Index.
	return column != null && column instanceof Subitem;
    }

    /**
     * Gets the subitem value.
     * @return The subitem value.
     * @throws com.bravoria.test.ft.RationalTestException If the column value
     * is not a subitem value.
     */
    public Subitem getSubitem() {
	if (isSubitem())
	    return (Subitem)column;
	else
	    throw new RationalTestException("script.column.not_subitem");
    }

    /**
     * Gets a value indicating whether or not this column holds
     * key-value pairs.
     * @return A value indicating whether or not this column holds
     * key-value pairs.
     */
    public boolean isKeyValuePairs() {
	// Any array type passes this test. Only the array constructors store an array, and they always
	// store an Object[].
	return column != null && column.getClass().isArray();
    }

    /**
     * Gets the key-value pairs.
     * @return The key-value pairs.
     * @throws com.bravoria.test.ft.RationalTestException If the column value
     * is not a set of key-value pairs.
     */
    public Object[] getKeyValuePairs() {
	if (isKeyValuePairs())
	    return (Object[])column;
	else
	    throw new RationalTestException("script.column.not_keyvaluepairs");
    }

    /**
     * Gets a value indicating whether or not this column holds an index.
     * @return A value indicating whether or not this column holds an index.
     */
    public boolean isIndex() {
	return column != null && column instanceof Index;
    }

    /**
     * Gets the index value.
     * @return The index value.
     * @throws com.bravoria.test.ft.RationalTestException If the column value
     * is not an index.
     */
    public Index getIndex() {
	if (isIndex())
	    return (Index)column;
	else
	    throw new RationalTestException("script.column.not_index");
    }

    /**
     * Gets the actual column value internal to this class.
     * @return The actual column value internal to this class.
     */
    public Object internal() {
	// Returns the stored value in whatever form it has, possibly null, without the type checks the
	// get-methods make.
	return column;
    }
}
