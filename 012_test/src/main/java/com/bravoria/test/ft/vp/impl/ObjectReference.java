/*
 * Wraps one replaceable object reference; toString delegates to the held object and fails when
 * that object is null.
 */
package com.bravoria.test.ft.vp.impl;

public class ObjectReference
{
	private Object obj = null;

	public ObjectReference(Object obj) {
		this.obj = obj;
	}

	public	Object getObject() {
		return obj;
	}

	public	void setObject(Object obj) {
		this.obj = obj;
	}

	public	String toString() {
		return obj.toString();
	}
}
