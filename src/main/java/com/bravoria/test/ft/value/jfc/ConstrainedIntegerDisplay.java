/*
 * Edits a ConstrainedInteger through a text field, reusing LongDisplay's text check and error
 * messages but enforcing the instance's own low and high bounds. A valid edit is set in place on
 * the given object, and that object is returned on every path. Out-of-range or unparsable text
 * reports an error and restores the field to the current value.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.ConstrainedInteger;

import java.awt.Component;

import javax.swing.JTextField;

/**
 Value Property Display logic for the ConstrainedInteger utility
 class

 This is provided as a somewhat more elegant solution to the problem
 of providing valid value editing for a primitive integer whose range
 is known to be limited.
 
 ConstrainedInteger relies on the default JTextField as its interface
 to provide a complete view which is range restricted at edit time.
*/

public class ConstrainedIntegerDisplay
    extends LongDisplay
	implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug( "value" );

    /**
     Default constructor that relies on the superclass implementation
    */

    public ConstrainedIntegerDisplay()
        {
        super();
        }


    /**
     Get the updated object from the user interface component and
     finesse the differences between ConstrainedInteger and Long
     */


    public Object getUpdatedObject( Object obj, Component comp )
        {
        ConstrainedInteger ci = (ConstrainedInteger)obj;
        // Bounds come from the instance, for example 0 to 255 for a color channel.
        int LO = ci.getLoBound();
        int HI =  ci.getHiBound();

	    if ( comp != null && comp instanceof JTextField )
			{
			try
				{
				final String RIGHT = getValidText( ((JTextField)comp).getText() );
				// A null from getValidText leaves the value as it is.
				if ( RIGHT == null)
                    {
                    return ci;
                    }

	            // Parsing as a long lets text such as "3000000000" be compared with the int bounds
	            // before any narrowing, so it cannot wrap around to a value that appears to be in
	            // range.
	            final long value = Long.parseLong( RIGHT );
				if ( value > HI || value < LO )
					{
					// Out of range: report the error, put the current value back in the field and
					// keep ci unchanged.
					sentInvalidRangeError( ((JTextField)comp).getText(), LO, HI );
					((JTextField)comp).setText( obj.toString() );
                    return ci;
					}
                else
                    {
                    // The cast is lossless because value lies between the int bounds LO and HI.
                    int intValue = (int)value;
                    ci.setValue( intValue );
                    }
				}
			catch( Throwable t)
				{
				// Any parse failure reports a format error and resets the field; ci is left
				// unchanged.
				sentFormatError( ((JTextField)comp).getText() );
				((JTextField)comp).setText( obj.toString() );
				}
			}

        return ci;
        }
}
