/*
 * Displays a JComboBox property by its selected item and, for editing, hands back the same combo
 * box as the cell component. The combo keeps its own selection state, so getUpdatedObject returns
 * the combo or the input without building a new value. The full-value, difference and child
 * methods return null.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 Value Property Display logic for the JComboBox component
*/

public class ComboBoxDisplay
	implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug( "ui" );


    /**
     Default constructor
    */

    public ComboBoxDisplay()
        {
        super();
        }


    /**
     Provide a string that represents the ComboBox object in text form
     The text form is based the currently selected item of the Combobox
    */

    public String getPropertyDescription( Object obj )
        {
        // A null value gives an empty description.
        if ( obj == null )
            {
            return new String( "" );
            }

        JComboBox combo = (JComboBox)obj;

        // No selected item gives an empty description.
        Object selected = combo.getSelectedItem();
        if ( selected == null )
            {
            return new String( "" );
            }
        return selected.toString();
        }


    /**
     Provide a single line component to display the Combo box in a single cell
     in a table
    */

    public Component getPropertyDisplay( Object obj, boolean edit )
        {
        if ( edit )
            {
            // The value's own combo box becomes the editor, so a selection made in the cell
            // changes obj directly.
            return (JComboBox)obj;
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

    public Component getDifferenceDisplay( Object obj1, Object obj2, boolean edit, DirtyBit dirty, boolean showSame )
        {
        return null;
        }


    /**
     Retrieve the ComboBox object after the user has finished editing the
     ComboBox in any task view

     Since the combo box has all data inside itself no additional action
     is required
    */


    public Object getUpdatedObject( Object obj, Component comp )
        {
        if ( comp != null && comp instanceof JComboBox )
            {
            // The edited combo itself is the result; for an editable cell this is the same object
            // that was passed in.
            return comp;
            }

        // all the information is in the combo box that was passed in

        return obj;
        }


    /**
     ComboBox does not have children
    */

    public PropertySet getChildren( Object obj )
        {
        return null;
        }


    /**
     ComboBox does not have children
    */

    public Object updateFromChildren( Object key, Object subObj, Object obj )
        {
        return null;
        }
}
