/*
 * Presents an ExpandableList, a growable list of string elements with a current index, as a label
 * or a combo box, and writes the combo's choice back. An entry that is not yet in the list is
 * appended and made current, so editing can grow the list.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.ExpandableList;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ExpandableListDisplay implements IDisplayValueClass
{

    private static final FtDebug debug = new FtDebug( "ui" );


    public ExpandableListDisplay()
    {
    }
    
    
    public String getPropertyDescription(Object obj)
    {
        // A null value is described as the text null, whereas getPropertyDisplay needs a non-null
        // list.
        if ( obj != null )
        {
            ExpandableList enumeratedValue = (ExpandableList) obj;
            return( enumeratedValue.getCurrentText() );
        }
        else
                return( "null");
    }
    
    public Component getPropertyDisplay(Object obj, boolean editable)
    {
        ExpandableList enumeratedValue = (ExpandableList) obj;
        if( editable )
        {
        	JComboBox cb;
        	Object[] elementDisplay = null;
        	// An empty list gets an empty combo with no selection, so no current index is applied
        	// to it.
        	if ( enumeratedValue.size() == 0) {
        		cb = new JComboBox();
        	}
        	else
        	{
        		cb = new JComboBox(enumeratedValue.elementArray());
        		cb.setSelectedIndex(enumeratedValue.getCurrentIndex());
        	}
        	
            cb.setEditable(enumeratedValue.getEditable());
            return( cb );
        }
        else
        {
            return( new JLabel(getPropertyDescription(obj)) );
        }
    }
    
    public Component getValueDisplay(Object obj, boolean editable,
                                     DirtyBit dirtyBit)
    {
        return null;
    }
    
    
    public Component getDifferenceDisplay(Object leftObject, Object rightObject,
                                          boolean leftEditable, DirtyBit dirtyBit,
                                          boolean rightEditable)
    {
        return( null );
    }
    
    public Object getUpdatedObject(Object initialObject, Component component)
    {

        ExpandableList expandableListValue = (ExpandableList) initialObject;
        if( component instanceof JComboBox)
        {
            JComboBox cb = (JComboBox) component;
            String currentVal = (String) cb.getSelectedItem();
            if (currentVal == null)
                return( expandableListValue );
            
            String[] enums = expandableListValue.elementArray();
            boolean enumExists = false;
            int location = 0;
            // A null element array is treated like an empty list, so nothing matches.
            if (enums != null){
            for(int x = 0; x < enums.length; x ++)
            {
                if ((currentVal != null) && currentVal.equals (enums[x]))
                {
                	   	location = x;
                        enumExists = true;
                        break;
                }
            }
            }
            // For example, with elements a and b, a selection of c appends c and sets the current
            // index to 2, while selecting b sets it to 1. A null selection, checked above, leaves
            // the list unchanged.
            if (enumExists == false)
            {
                // add the new element to the ExpandableList
            	expandableListValue.add(currentVal);
            	expandableListValue.setCurrentIndex(expandableListValue.size() - 1);
            }
            else
            {
                expandableListValue.setCurrentIndex(location);
            }
        }
        
        // The list passed in is modified and returned; other component types return it unchanged.
        return( expandableListValue );
    }
    
    public PropertySet getChildren(Object parent)
    {
        return( null );
    }
    
    public Object updateFromChildren(Object vname, Object updatedValue,
                                     Object parent)
    {
        return( null );
    }
}
