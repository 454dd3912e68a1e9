/*
 * Holds a name and value pair stored in a PropertySet; code outside this package can read it but
 * cannot change the value, which only setValue does.
 */
package com.bravoria.test.ft.vp.impl;

/**
 * This class represents a property of a test object.  In this implementation,
 * a property is a name and a value that happen to be objects.  The property can be
 * any valid object including strings, integers, or other objects.  Custom objects
 * are expected to provide a valid implementation of the equals() and toString()
 * methods in order for them to function properly.
 */
public class Property implements IProperty {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/** The name of the property. */
	private Object property = null;
	/** The value of the property. */
	private Object value    = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Creates an instance of this class.
	 *
	 * @param lProperty Specifies the name of the property.
	 *
	 * @param lValue Specifies the value of the property.
	 */
	public Property(Object lProperty, Object lValue) {
		// Name and value may be any object, but PropertySet calls equals on the name, so the name
		// must not be null once the pair is stored there.
		property   = lProperty;
		value      = lValue;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Retrieves the property that this element represents.
	 *
	 * @return The property name.
	 */
	public Object getProperty() {
		return property;
	}

	/**
	 * Retrieves the current value of the property.
	 *
	 * @return a reference to the value of the property.  This value
	 * can be of any class type.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the property value to a new object.
	 *
	 * @param lValue Specifies the new value of this property.  Any previous value
	 *               will be replaced with this new value.
	 */
	public void setValue(Object lValue) {
		// PropertySet and the property sheets' conversions update an entry in place.
		value = lValue;
	}

}
