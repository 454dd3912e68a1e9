/*
 * Holds one way of naming a table column in a single untyped field set by the constructor: a
 * header string, a Subitem, a key/value array, an Index or a Name. Each isX method tests the
 * field's runtime type. Each getX returns the field cast to that type, or throws
 * RationalTestException with a message key when the type differs, so callers test with isX first.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

public class Column extends Subitem {
	private Object column = null;
	public Column(String columnHeader) {
		column = columnHeader;
	}

	public Column(Subitem columnSpecifier) {
		column = columnSpecifier;
	}
	/**
	 * Pairs are packed in argument order, so Column("a", 1) stores {"a", 1}.
	 */
	public Column(Object key, Object value) {
		this(new Object[]{key, value});
	}
	
	public Column(Object key1, Object value1, Object key2, Object value2) {
		this(new Object[]{key1, value1, key2, value2});
	}
	
	public Column(Object key1, Object value1, Object  key2, Object value2, Object key3, Object value3) {
		this(new Object[]{key1, value1, key2, value2, key3, value3});
	}
	public Column(Object [] keyValuePairs) {
		column = keyValuePairs;
	}
	public Column(Index index) {
		column = index;
	}
	/**
	 * An int is wrapped in an Index, so isIndex and getIndex apply to it.
	 */
	public Column(int index) {
		this(new Index(index));
	}
	public Column(Name name) {
		column = name;
	}
	/**
	 * A null field, as from new Column((String) null), makes every isX return false and every getX
	 * throw.
	 */
	public boolean isHeader() {
		if(column != null && column instanceof String)
			return true;
		return false;
	}
	public String getHeader() {
		if(isHeader())
			return (String)column;
		throw new RationalTestException(Message.fmt("script.column.not_header"));
	}
	public Name getName() {
		if(isName())
			return (Name)column;
		throw new RationalTestException(Message.fmt("script.column.not_name"));			
	}
	public boolean isName() {
		if(column != null && column instanceof Name)
			return true;
		return false;
	}
	public boolean isSubitem() {
		if(column != null && column instanceof Subitem)
			return true;
		return false;
	}
	public Subitem getSubitem() {
		if(isSubitem())
			return (Subitem)column;
		throw new RationalTestException(Message.fmt("script.column.not_subitem"));
	}
	/**
	 * Any array type passes this test, but the constructors shown only ever store Object[] arrays.
	 */
	public boolean isKeyValuePairs() {
		if(column != null && column.getClass().isArray())
			return true;
		return false;	
	}
	public Object [] getKeyValuePairs() {
		if(isKeyValuePairs())
			return (Object [])column;
		throw new RationalTestException(Message.fmt("script.column.not_keyvaluepairs"));
	}
	public boolean isIndex() {
		if(column != null && column instanceof Index)
			return true;
		return false;	
	}	
	
	public Index getIndex() {
		if(isIndex())
			return (Index)column;
		throw new RationalTestException(Message.fmt("script.column.not_index"));
	}	
	/**
	 * Returns the stored specifier as it is, which may be null.
	 */
	public Object internal() {
		return column;
	}
	public String toString() {
		if(column == null)
			return "Column(null)";
		return new StringBuffer("Column(").append(column.toString()).append(")").toString();
	}	
}
