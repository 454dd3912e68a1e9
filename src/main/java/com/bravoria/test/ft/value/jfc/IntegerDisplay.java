/*
 * Reuses the long editor with bounds set to the int range and narrows its Long result to an
 * Integer. The range check runs first, so the cast cannot wrap. For example, "3000000000" exceeds
 * Integer.MAX_VALUE (2147483647) and is rejected with a range error before it reaches the cast.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class IntegerDisplay extends LongDisplay implements IDisplayValueClass
{
	/**
	 * Constructor for IntegerDisplay.
	 */
	public IntegerDisplay()
	{
		super(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		Object s = super.getUpdatedObject(originalObject, editedValues);
		if (s instanceof Long)
		{
			long val = ((Long) s).longValue();
			s = new Integer((int) val);
		}
		return s;
	}

	/**
	 * @see IDisplayValueClass#getChildren(Object)
	 */
	public PropertySet getChildren(Object objectToBeExplored)
	{
		return null;
	}

	/**
	 * @see IDisplayValueClass#updateFromChildren(Object, Object, Object)
	 */
	public Object updateFromChildren(Object propertyName, Object propertyValue, Object originalObject)
	{
		return null;
	}
}
