/*
 * Wraps one replaceable object reference that can be read, swapped, and printed as the held
 * object's own string.
 */
package com.bravoria.test.ft.vp.impl;

public class ObjectReference
{
	private Object obj = null;
	
	public ObjectReference(Object o)
	{
		obj = o;
	}
	
	public Object getObject()
	{
		return obj;
	}
	
	public void setObject(Object o)
	{
		obj = o;
	}
	
	public String toString()
	{
		// Calls the held object's toString, so a null reference throws NullPointerException.
		return obj.toString();
	}

}
//____EOF_________________________________________________________
