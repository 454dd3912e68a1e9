/*
 * Reuses LongDisplay for Short values, bounding it to the short range and turning its Long result
 * back into a Short.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

/**
 *
 * This class is the default object display class for
 * java.lang.Short type.
 */

public class ShortDisplay extends LongDisplay implements IDisplayValueClass {
	public ShortDisplay() {
		// Short.MIN_VALUE and Short.MAX_VALUE, -32768 and 32767, are widened to long and used as
		// the bounds.
		super((long)Short.MIN_VALUE, (long)Short.MAX_VALUE);

	}
    public Object getUpdatedObject(Object origionalObject, Component newObject) {
        Object updatedObject = super.getUpdatedObject(origionalObject, newObject);

        // take the updatedObject and convert it to a short
       if (updatedObject instanceof Long) {
           // shortValue keeps the low 16 bits; any result that is not a Long passes through
           // unchanged.
           updatedObject = new Short(((Long)updatedObject).shortValue());
       }
       return updatedObject;
    }
    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }
}
