package com.ibm.rational.test.ft.clearscript.model.clearscript.targets;

/**
 * One qualifier of a target: a kind (row, cell, text, location...) and its value.
 */
public class SubSpec {

	private final String kind;
	private final Object value;

	public SubSpec(String kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	public String getKind() {
		return kind;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return value == null ? kind : kind + " " + value;
	}
}
