/*
 * Shows a Character as a label or an editable text field and turns the field's text back into a
 * Character. getPropertyDisplay creates the JTextField and getUpdatedObject reads it back. The
 * full-value, difference and child methods return null, so only the table-cell view is supported.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 Value Property Display support for the wrapped primitive type, Character.

 Only the first character of the edited text is used as the value
*/

public class CharacterDisplay
	implements IDisplayValueClass
{
    /**
     Default constructor
    */

    public CharacterDisplay()
        {
        super();
        }


    /**
     Get a text representation of the object that is suitable for display
     as the value of a row in a table row
     */


    public String getPropertyDescription( Object obj )
        {
        // Null is shown as the literal text "null" in the read-only label.
        return obj != null ? obj.toString() : "null";
        }


    /**
     Get the UI component to display the object in a table cell
     */


    public Component getPropertyDisplay( Object obj, boolean editable )
        {
        if ( editable )
            {
            // A null value starts the edit field empty instead of showing "null".
            return new JTextField( obj != null ? obj.toString() : "" );
            }
        else
            {
            return new JLabel( getPropertyDescription( obj ) );
            }
        }


    /**
     Return null as this object doesn't support use as a full value
    */

    public Component getValueDisplay( Object obj, boolean edit, DirtyBit dirty )
        {
        return null;
        }


    /**
     Return null as this object doesn't support use as a full value
    */

    public Component getDifferenceDisplay( Object obj, Object obj2, boolean edit, DirtyBit dirty, boolean showSame )
        {
        return null;
        }


    /**
     Determine the value of the component and update the Character
    */

    public Object getUpdatedObject( Object obj, Component comp )
        {
	    if ( comp != null && comp instanceof JTextField )
			{
			final String RIGHT = ((JTextField)comp).getText();
			// Empty text leaves the original value; otherwise only the first character is kept, so
			// "xyz" gives 'x'.
			if ( RIGHT != null && RIGHT.length() > 0 )
				{
				return new Character( RIGHT.charAt( 0 ) );
				}
			}

        // if text was not a JTextField or was empty then the value
        // wasn't changed

        return obj;
        }


    /**
     Character does not have children
    */

    public PropertySet getChildren( Object obj )
        {
        return null;
        }


    /**
     Character does not have children
    */

    public Object updateFromChildren( Object key, Object subObj, Object obj )
        {
        return null;
        }
}
