/*
 * Shows a java.awt.Point as two Integer rows, x and y, and writes edits back into the same Point.
 * getValueDisplay and getChildren build that PropertySet, and getDifferenceDisplay lays the
 * expected and actual points side by side. getUpdatedObject reads the sheet through the private
 * getProperty helper. Both update paths change the Point passed in and return it rather than a
 * copy.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Point;

public class PointDisplay implements IDisplayValueClass 
{
    private static final String X = "x";
    private static final String Y = "y";

    /** 
     * Returns a string description of the specified object.
     */
    public String getPropertyDescription(Object obj)
    {
        Point point = (Point) obj;
        // For example, a point at 3, 4 is described as Point[3,4].
        return "Point["+ point.x + "," + point.y + "]";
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
    public java.awt.Component getValueDisplay(
        Object obj,
        boolean isEditable,
        DirtyBit dirtyBit)
    {
        Point point = (Point) obj;
        PropertySet propertySet = new PropertySet();

        propertySet.addProperty(X, new Integer(point.x));
        propertySet.addProperty(Y, new Integer(point.y));

        return new PropertySheet(propertySet, isEditable, dirtyBit);
    }
    
    /** 
     * Returns a component which compares the value of the specified object to the 
     * value of the actual object.
     */
    public java.awt.Component getDifferenceDisplay(
        Object obj,
        Object actualObj,
        boolean isEditable,
        DirtyBit dirtyBit,
        boolean ignoreCase)
    {
        Point point = (Point) obj;
        MaskedPropertySet propertySet = new MaskedPropertySet();

        propertySet.addProperty(X, new Integer(point.x), false);
        propertySet.addProperty(Y, new Integer(point.y), false);

        Point actual = (Point) actualObj;
        MaskedPropertySet actualSet = new MaskedPropertySet();

        actualSet.addProperty(X, new Integer(actual.x), false);
        actualSet.addProperty(Y, new Integer(actual.y), false);

        return new MaskedPropertyComparatorTreeTableSheet(
            propertySet,
            actualSet,
            isEditable,
            dirtyBit,
            ignoreCase);
    }
    
    /** 
     * Returns an object updated from the component.
     */

    public java.lang.Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        Point point = (Point) obj;

        if (component instanceof PropertySheet)
        {
            PropertySet propertySet = ((PropertySheet) component).getData();
            if (propertySet != null)
            {
                // Each coordinate falls back to its current value when its row is null or holds a
                // type the helper does not read.
                point.x = getProperty(propertySet, X, point.x);
                point.y = getProperty(propertySet, Y, point.y);
            }
        }
        return point;
    }
    
    /**
     * Accepts an Integer, or a String parsed with Integer.parseInt, so the text "12" gives 12;
     * text that is not a number throws NumberFormatException, and any other type keeps the
     * default.
     */
    private int getProperty(Object obj, String key, int defaultValue)
    {
        Object value = null;
        if (obj instanceof PropertySet)
            value = ((PropertySet) obj).getProperty(key).getValue();
        else if (obj instanceof MaskedPropertySet)
            value = ((MaskedPropertySet) obj).getProperty(key).getValue();
        
        if (value == null)
            return defaultValue;
        if (value instanceof Integer)
            return ((Integer) value).intValue();

        if (value instanceof String)
            return Integer.parseInt((String) value);

        return defaultValue;
    }

    /** 
     * Returns a PropertySet of the children.
     */

    public PropertySet getChildren(Object obj)
    {
        Point point = (Point) obj;
        PropertySet propertySet = new PropertySet();
        propertySet.addProperty(X, new Integer(point.x));
        propertySet.addProperty(Y, new Integer(point.y));

        return propertySet;
    }
   
    /**
     * Modify the value of the property from the value in the object.
     */

    public Object updateFromChildren(Object key, Object value, Object obj)
    {
        Point point = (Point) obj;
        // A value that is not an Integer counts as 0, so key x with the String "7" moves the point
        // to x = 0; an unknown key leaves the point unchanged.
        int temp = 0;
        if (value instanceof Integer)
            temp = ((Integer)value).intValue();

        if (key.toString().equals(X))
            point.setLocation(temp, point.y);
        else if (key.toString().equals(Y))
            point.setLocation(point.x, temp);
        
        return point;
    }
}
