/*
 * Holds one property name, its value and a mask flag. Both value and flag can be changed after
 * construction, which MaskedPropertySet relies on to update an existing entry in place.
 */
package com.bravoria.test.ft.vp.impl;

/**
 * A property name and value, stored as objects, together with a flag
 * telling whether the property is masked.
 */
public class MaskedProperty implements IMaskedProperty {

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private Object  property  = null;
	/**
	 * Null values are allowed, but MaskedPropertySet calls equals on the name, so the name must
	 * not be null once the property is stored there.
	 */
	private Object  value     = null;
	private boolean masked    = false;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Creates an instance of this class.
	 *
	 * @param lProperty The name of the property.
	 *
	 * @param lValue The value associated with the property.
	 * Note:  Null values are valid.
	 *
	 * @param lMasked If 'true', then this property value may change and therefore should
	 * be ignored when doing the 'best match' search for test objects.
	 */
	public MaskedProperty(Object lProperty, Object lValue, boolean lMasked) {
		property = lProperty;
		value    = lValue;
		masked   = lMasked;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	/**
	 * Returns the property name.
	 */
	public Object getProperty() {
		return property;
	}

	/**
	 * Returns the property value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 
	 * @param lValue The new object to assign as the data value of this property.
	 */
	public void setValue(Object lValue) {
		// Sets hold this object by reference, so the change is seen by every set that holds this
		// same instance.
		value = lValue;
	}
	/**
	 * Identifies this property value as masked or unmasked.  If 'true', then this property
	 * value should be ignored when doing a 'best match' search for test objects.
	 *
	 */
	public boolean getMasked() {
		return masked;
	}


	/**
	 * Toggles the state of the property to masked or unmasked.
	 *
	 * @param lTrue If 'true', then this property value should be ignored when doing
	 * a 'best match' search for test objects, otherwise, it is assumed to be a valid
	 * property of the test object.
	 */
	public void setMasked(boolean lTrue) {
		// Only the flag changes here; name and value are left as they are.
		masked = lTrue;
	}

}
