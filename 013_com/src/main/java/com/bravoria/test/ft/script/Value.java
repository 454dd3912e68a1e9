/*
 * Wraps an arbitrary object as a subitem; Text builds on it to hold its string.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.FtDebug;

/** Test data row/column value holder class.
 */
public class Value extends com.bravoria.test.ft.script.Subitem
{
	protected Object value = null;
	
	protected static FtDebug debug = new FtDebug("RationalTestScript");
	
	public Value(Object o) {
		value = o;
	}
	
	public Object getValue() {
		return value;
	}

	public boolean equals(Object other) {
		// When no value is held, only a null argument counts as equal.
		if(value == null) return other == null;
		if(other instanceof Value) return value.equals(((Value)other).value);
		return super.equals(other);
	}

	public String toString() {
		// Prints "null" rather than Value[null] when no value is held.
		if(value == null) return "null";
		return "Value["+value.toString()+"]";
	}
}
