package com.ibm.rational.test.ft.clearscript.model.clearscript;

/**
 * A value given to a target, kept as recorded.
 */
public class Value {

	private final Object value;

	public Value(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
