/*
 * Shows a Boolean as text or, when editable, as a two-item combo box, and turns the chosen index
 * back into a Boolean. getPropertyDisplay and getUpdatedObject share the fixed item order "false",
 * "true", so index 0 means FALSE and index 1 means TRUE. The full-value, difference and child
 * methods all return null, so a Boolean is handled only as a single table-cell value.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 Value Property Display support for the wrapped primitive type, Boolean.
*/

public class BooleanDisplay
	implements IDisplayValueClass
{
    /**
     Default constructor
    */

    public BooleanDisplay()
        {
        super();
        }


    /**
     Get a text representation of the object that is suitable for display
     as the value of a row in a table row
     */


    public String getPropertyDescription( Object obj )
        {
        // A null value is shown as the text of Boolean.FALSE, not as "null".
        return obj != null ? obj.toString() : Boolean.FALSE.toString();
        }


    /**
     Get the UI component to display the object in a table cell

     Only implemented for a true boolean value in table cells
     */


    public Component getPropertyDisplay( Object obj, boolean editable )
        {
        // The editable branch selects "false" for a null Boolean; the
        // label branch accepts null through getPropertyDescription.
        Boolean bool = (Boolean)obj;

        if ( editable )
            {
            // Index 0 is "false" and index 1 is "true"; getUpdatedObject reads the value back by
            // this position, so the order must not change.
            final String[] items = new String[] {"false", "true"};
            JComboBox selections = new JComboBox( items );

            selections.setSelectedIndex( bool != null && bool.booleanValue() ? 1 : 0 );
            // The combo is not editable, so the user can only pick one of the two items and cannot
            // type other text.
            selections.setEditable( false );
            return selections;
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
     Determine the value of the component and update the Boolean
    */

    public Object getUpdatedObject( Object obj, Component comp )
        {
        if ( comp != null && comp instanceof JComboBox )
            {
            final int index = ((JComboBox)comp).getSelectedIndex();

            // Only index 1 gives TRUE; index 0, or -1 when nothing is selected, gives FALSE.
            return index == 1 ? Boolean.TRUE : Boolean.FALSE;
            }

        // if not JComboBox then return the value passed in

        return obj;
        }


    /**
     Boolean does not have children
    */

    public PropertySet getChildren( Object obj )
        {
        return null;
        }


    /**
     Boolean does not have children
    */

    public Object updateFromChildren( Object key, Object subObj, Object obj )
        {
        return null;
        }
}
