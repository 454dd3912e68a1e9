package com.bravoria.test.ft.vp.impl;

/**
 * Adds a mask flag to a key/value property; how the flag is stored is up to implementations.
 */
public interface IMaskedProperty extends IProperty
{
	boolean getMasked();

	/** Replaces the value of the property. */
	void setValue(Object value);
}
//____EOF_________________________________________________________
