/*
 * Reuses LongDisplay's editing with the range narrowed to a byte, then converts the Long that
 * LongDisplay produces into a Byte. Byte exposes no children.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

/**
 The subclass of LongDisplay to provide bounded value
 management for the wrapped Java primitive, Byte
*/

public class ByteDisplay
    extends LongDisplay
	implements IDisplayValueClass
{
    /**
     Default constructor that relies on the superclass implementation

     Restricts the superclass to the bounds of a byte
    */

    public ByteDisplay()
        {
        // The bounds are -128 and 127, so LongDisplay rejects edits outside the byte range.
        super( Byte.MIN_VALUE, Byte.MAX_VALUE );
        }


    /**
     Get the updated object from the user interface component and create the
     correct byte object
     */


    public Object getUpdatedObject( Object obj, Component comp )
        {
        Object value = super.getUpdatedObject( obj, comp );

        // Only a Long result is narrowed, for example Long 100 becomes Byte 100; any other result,
        // such as the unchanged input, is returned as it is.
        if ( value instanceof Long )
            {
            value = new Byte( ((Long)value).byteValue() );
            }

        return value;
        }


    /**
     Byte does not have children
    */

    public PropertySet getChildren( Object obj )
        {
        return null;
        }


    /**
     Byte does not have children
    */

    public Object updateFromChildren( Object key, Object subObj, Object obj )
        {
        return null;
        }
}
