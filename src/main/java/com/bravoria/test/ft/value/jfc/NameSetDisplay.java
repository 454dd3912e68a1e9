/*
 * Shows a NameSet as a property sheet whose rows are keyed by each name's Integer position, and
 * copies edits back into the set. getValueDisplay and getChildren build the same index-to-name
 * PropertySet. getUpdatedObject reads a sheet of that shape to rebuild the whole set in key order,
 * while updateFromChildren replaces a single name by its index. The set passed in is changed in
 * place and returned, not copied.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

/**
 * Displays a NameSet object.
 */

public class NameSetDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("value");

    /** 
     * Returns a string description of the specified object.
     */

    public String getPropertyDescription(Object obj)
    {
        // A null set is described by a fixed placeholder rather than by calling toString on it.
        if (obj == null)
            return "{<>}";
        else 
            return obj.toString();
    }

    /** 
     * Returns a component contining a concise description of the specified object.
     */

    public java.awt.Component getPropertyDisplay(Object obj, boolean isEditable)
    {
        return null;
    }
    
    /** 
     * Returns a component which shows the value of the specified object.
     */

    public java.awt.Component getValueDisplay(Object obj, boolean isEditable, DirtyBit dirtyBit)
    {
        NameSet set = (NameSet) obj;
        String[] names = set.elementArray();
        // size() bounds the loop, so elementArray() must hold at least that many names; each row
        // key is the name's position, from 0 to count-1.
        int count = set.size();
        PropertySet propertySet = new PropertySet();
        for (int i = 0; i < count; i++)
        {
            Integer key = new Integer(i);
            propertySet.addProperty(key, names[i]);
        }
        return new PropertySheet(propertySet, isEditable, dirtyBit, 50);
    }

    /** 
     * Returns a component which compares the value of the specified object to the 
     * value of the actual object.
     */

    public java.awt.Component getDifferenceDisplay(Object obj, Object actualObj, boolean isEditable, DirtyBit dirtyBit, boolean ignoreCase)
    {
        return null;
    }

    /** 
     * Returns an object updated from the component
     */

    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        NameSet set = (NameSet) obj;
        if (component instanceof PropertySheet)
        {
            String[] array = null;
            PropertySet propertySet = ((PropertySheet) component).getData();
            if (propertySet != null)
            {
                // Row keys are expected to be the positions 0 to count-1 that getValueDisplay
                // created, so each name lands back in its original slot; a key outside that range
                // would throw ArrayIndexOutOfBoundsException.
                int count = propertySet.getPropertyCount();
                array = new String[count];
                for (int i = 0; i < count; i++)
                {
                    IProperty property = propertySet.getProperty(i);
                    int index = ((Integer) property.getProperty()).intValue();
                    array[index] = (String) property.getValue();
                }
            }

            // The set is cleared whenever the component is a PropertySheet, so a sheet with no
            // data leaves the set empty; any other component leaves it untouched.
            set.removeAll();
            if (array != null)
                for (int i = 0; i < array.length; i++)
                    set.add(array[i]);
        }
        return set;
    }

    /** 
     * Returns a PropertySet of the children.
     */
    
    public PropertySet getChildren(Object obj)
    {
        String[] names = ((NameSet) obj).elementArray();
        PropertySet set = new PropertySet();
        for (int i = 0; i < names.length; i++)
            set.addProperty(new Integer(i), names[i]);
        return set;
    }
    
    /** 
     * Modify the value of the property from the value in the object.
     */

    public Object updateFromChildren(Object key, Object value, Object obj)
    {
        NameSet set = (NameSet) obj;
        // A null value is passed on as null rather than being turned into the text "null".
        set.replace((Integer) key, value != null ? value.toString() : null);
        return obj;
    }
}
