/*
 * Marker object whose text form is NULL.
 */
package com.bravoria.test.ft.value;

public class NullObject {

	/**
	 * Constructor for NullObject
	 */
	public NullObject() {
		super();
	}

	public String toString() {
		return "NULL";
	}

}
