/*
 * Shows any value as read-only text from its toString, with null shown as the word null. The value
 * can be described, labelled and compared, but never edited: getUpdatedObject hands back the same
 * object, and there is no value view and there are no children.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.vp.impl.PropertySet;

import javax.swing.JLabel;

public class ReadOnlyStringDisplay implements IDisplayValueClass
{

    /** 
     * Returns a string description of the specified object.
     */

    public String getPropertyDescription(Object obj)
    {
        return (obj != null) ? obj.toString() : "null";
    }

    /** 
     * Returns a component contining a concise description of the specified object.
     */

    public java.awt.Component getPropertyDisplay(Object obj, boolean isEditable)
    {
        // The label text comes from getPropertyDescription, so a null value reads null.
        return new JLabel(getPropertyDescription(obj));
    }
    

    /** 
     * Returns a component which shows the value of the specified object.
     */

    public java.awt.Component getValueDisplay(Object obj, boolean isEditable, DirtyBit dirtyBit)
    {
        return null;
    }

    /** 
     * Returns a component which compares the value of the specified object to the 
     * value of the actual object.
     */

    public java.awt.Component getDifferenceDisplay(Object obj, Object actualObj, boolean isEditable, DirtyBit dirtyBit, boolean ignoreCase)
    {
        // Here null stays null instead of becoming "null"; the comparator always gets false as its
        // third argument, whatever isEditable was.
        String expected = (obj != null) ? obj.toString() : null;
        String actual = (actualObj != null) ? actualObj.toString() : null;
        return new TextComparator(expected, actual, false, dirtyBit, ignoreCase);
    }

    /** 
     * Returns an object updated from the component.
     */

    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        return obj;
    }

    /** 
     * Returns a PropertySet of the children.
     */

    public PropertySet getChildren(Object obj)
    {
        return null;
    }
    
    /** 
     * Modify the value of the property from the value in the object.
     */

    public Object updateFromChildren(Object key, Object value, Object obj)
    {
        return null;
    }
}
