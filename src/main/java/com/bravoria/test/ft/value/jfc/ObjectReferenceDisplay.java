/*
 * Forwards every display request for an ObjectReference to the display class that
 * ValueClassUtilities picks for the object the reference holds. Descriptions, views and difference
 * views are those of the held value. getUpdatedObject runs the held value's update and stores the
 * result back into the same reference. The reference itself exposes no children, so both child
 * methods return null.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.ValueClassUtilities;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.ObjectReference;
import com.bravoria.test.ft.vp.impl.PropertySet;

/**
 * Display the object referred to by the reference object.
 */

public class ObjectReferenceDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("ui");

    /** 
     * Returns a string description of the specified object.
     */

    public String getPropertyDescription(Object obj)
    {
        if (obj == null)
            return "null";
        
        ObjectReference ref = (ObjectReference) obj;
        Object value = ref.getObject();

        // The display class is chosen from the held value, so the description is exactly what that
        // value's own display class produces.
        return ValueClassUtilities.getValueDisplayClass(value).getPropertyDescription(value);
    }

    /** 
     * Returns a component contining a concise description of the specified object.
     */

    public java.awt.Component getPropertyDisplay(Object obj, boolean isEditable)
    {
        if (obj == null)
            return null;
        
        ObjectReference ref = (ObjectReference) obj;
        Object value = ref.getObject();
        
        return ValueClassUtilities.getValueDisplayClass(value).getPropertyDisplay(value, isEditable);
    }

    /** 
     * Returns a component which shows the value of the specified object.
     */

    public java.awt.Component getValueDisplay(Object obj, boolean isEditable, DirtyBit dirtyBit)
    {
        if (obj == null)
            return null;
        
        ObjectReference ref = (ObjectReference) obj;
        Object value = ref.getObject();
        
        return ValueClassUtilities.getValueDisplayClass(value).getValueDisplay(value, isEditable, dirtyBit);
    }

    /** 
     * Returns a component which compares the value of the specified object to the 
     * value of the actual object.
     */

    public java.awt.Component getDifferenceDisplay(Object obj, Object actualObj, boolean isEditable, DirtyBit dirtyBit, boolean ignoreCase)
    {
        // Either reference may be null; the held objects, not the references, are what gets
        // compared.
        Object expected = (obj != null) ? ((ObjectReference) obj).getObject() : null;
        Object actual = (actualObj != null) ? ((ObjectReference) actualObj).getObject() : null;
        
        // The display class comes from the expected object when there is one, otherwise from the
        // actual object.
        return ValueClassUtilities
            .getValueDisplayClass((expected != null) ? expected : actual)
            .getDifferenceDisplay(expected, actual, isEditable, dirtyBit, ignoreCase);
    }

    /** 
     * Returns an object updated from the component.
     */

    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        if (obj == null)
            return null;
        
        ObjectReference ref = (ObjectReference) obj;
        Object value = ref.getObject();
        // The held value's display class may return a new object instead of changing the old one,
        // so the result is stored back with setObject and the same reference is returned.
        Object updated =  ValueClassUtilities.getValueDisplayClass(value).getUpdatedObject(value, component);
        ref.setObject(updated);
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
