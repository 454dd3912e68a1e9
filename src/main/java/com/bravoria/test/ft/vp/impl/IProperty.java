package com.bravoria.test.ft.vp.impl;

/**
 * Provides access to a single property, a name and a value, of a verification point
 * test object property set.  Classes that implement this interface may be stored
 * in a PropertySet object.
 */
public interface IProperty {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Retrieves the property name.  This value may be an integer, a string, or any other
	 * type of object.  It is up to the implementation to determine what objects
	 * to use as key values.
	 *
	 * @return The name associated with the value.
	 * @see #getValue
	 */
	public Object getProperty();

	/**
	 * Retrieves the property value.  This value may be any object.
	 *
	 * @return The value associated with the property.
	 * @see #getProperty
	 */
	public Object getValue();

	/**
	 * Replaces the property value.
	 */
	public void setValue(Object value);
}
