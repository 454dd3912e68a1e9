/*
 * Shows an Object[] as a property sheet with one row per element, keyed by its Integer index, and
 * rebuilds or patches the array from edits. getPropertyDescription names the array after the class
 * of its first non-null element. getValueDisplay and getChildren build the same index-keyed
 * PropertySet. getUpdatedObject turns a sheet of that shape into a new array, while
 * updateFromChildren writes one element into the existing array.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

/** 
 * Display Object[].
 */

public class ObjectArrayDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("value");

    /** 
     * Returns a string description of the specified object.
     */

    public String getPropertyDescription(Object obj)
    {
        // Examples: null gives "null Object[]", an empty array gives Object[0], and an array of
        // only nulls gives Object[n] with its length.
        String name = "Object[]";
        if (obj == null)
            return "null " + name;

        Object[] array = (Object[]) obj;
        if (array.length == 0)
            return "Object[0]";

        // Probe for a class, if one exists
        Object val = null;
        // Only the first non-null element decides the name, so {null, "a", 3} is named from
        // java.lang.String with [3] appended, even though it also holds an Integer.
        for (int i = 0; i < array.length; i++)
            if (array[i] != null)
            {
                val = array[i];
                break;
            }
        if (val == null)
            return "Object[" + array.length + "]";
        
        // Add the class
        name = filterName(val.getClass().getName());
        return name + "[" + array.length + "]";
    }
    
    private String filterName(String clss)
    {
        // Only class names under java., javax. and com.bravoria. are shortened through
        // FtReflection.getSimpleClassName; any other class keeps its fully qualified name.
        if (clss.startsWith("java.") || clss.startsWith("javax.") || clss.startsWith("com.bravoria."))
            return FtReflection.getSimpleClassName(clss);
        return clss;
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
        Object[] o = (Object[]) obj;
        PropertySet propertySet = new PropertySet();
        for (int i = 0; i < o.length; i++)
        {
            Integer key = new Integer(i);
            propertySet.addProperty(key, o[i]);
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
     * Returns an object updated from the component.
     */

    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        Object[] array = (Object[]) obj;
        
        if ((component instanceof PropertySheet))
        {
            PropertySet propertySet = ((PropertySheet) component).getData();
            if (propertySet != null)
            {
                // A new array sized to the row count replaces the one passed in, so the caller
                // gets a different array; the keys must be the indices 0 to count-1 that
                // getValueDisplay created. Without a PropertySheet or its data, the original array
                // is returned.
                int count = propertySet.getPropertyCount();
                array = new Object[count];
                for (int i = 0; i < count; i++)
                {
                    IProperty property = propertySet.getProperty(i);
                    int index = ((Integer) property.getProperty()).intValue();
                    array[index] = property.getValue();
                }
            }
        }
        return array;
    }

    /** 
     * Returns a PropertySet of the children.
     */

    public PropertySet getChildren(Object obj)
    {
        Object[] o = (Object[]) obj;
        PropertySet propertySet = new PropertySet();
        for (int i = 0; i < o.length; i++)
        {
            Integer key = new Integer(i);
            propertySet.addProperty(key, o[i]);
        }
        return propertySet;
    }
    
    /**
     * Modify the value of the property from the value in the object.
     */

    public Object updateFromChildren(Object key, Object value, Object obj)
    {
        Object[] o = (Object[]) obj;
        // Writes into the existing array, so the change is seen by every holder of it; the key
        // must be an Integer within the array's bounds.
        o[((Integer) key).intValue()] = value;
        return o;
    }
}
