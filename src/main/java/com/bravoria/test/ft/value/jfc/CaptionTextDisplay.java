/*
 * Edits a CaptionText through StringDisplay's string editing, then writes the resulting string
 * into the same CaptionText instance. The instance passed in is returned, so callers see the
 * change on their own object rather than on a new one.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.script.CaptionText;

import java.awt.Component;

/**
 The subclass of StringDisplay that handles the CaptionText class
 
 <p> 
 To share the CaptionText class the StringDisplay subclass just sets
 the properties on the instance that is passed in
 */

public class CaptionTextDisplay
    extends StringDisplay
	implements IDisplayValueClass
{
    /**
     Default constructor that relies on the superclass implementation
    */

    public CaptionTextDisplay()
        {
        super();
        }


    /**
     Get the updated object from the user interface component and
     set the caption in the subject of the modification

     The object here is the CaptionText object that was passed in
     to get the property description and get the property display
     routines
    */

    public Object getUpdatedObject( Object obj, Component comp )
        {
        // The superclass result is cast to String, so it must be a String or null here.
        String newValue = (String)super.getUpdatedObject( obj, comp );

        // A null result fails this test, which leaves the caption unchanged.
        if ( newValue instanceof String )
            {
            CaptionText text = (CaptionText)obj;

            text.setCaption( newValue );
            }

        // The original object is returned, changed in place when a new caption was read.
        return obj;
        }
}
