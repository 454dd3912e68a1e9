/*
 * Reuses the double editor with bounds narrowed to the float range and converts its Double result
 * to a Float. The range check runs in DoubleDisplay before the narrowing, so an accepted finite
 * value stays finite after the cast. Precision can still be lost, for example 0.1 becomes the
 * nearest float.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class FloatDisplay extends DoubleDisplay implements IDisplayValueClass
{
	private final static FtDebug debug = new FtDebug("value"); // $NON-NLS-1$

	/**
	 * Constructor for FloatDisplay.
	 */
	public FloatDisplay()
	{
		super(-Float.MAX_VALUE, Float.MAX_VALUE); // -3.4028234663852886E38 to 3.4028234663852886E38
	}

	/**
	 * @see IDisplayValueClass#getUpdatedObject(Object, Component)
	 */
	public Object getUpdatedObject(Object originalObject, Component editedValues)
	{
		Object s = super.getUpdatedObject(originalObject, editedValues);
		// Only a Double result is narrowed; anything else is returned untouched.
		if (s instanceof Double)
		{
			double val = ((Double) s).doubleValue();
			s = new Float((float) val);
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
