/*
 * Adapts DPoint values to property-sheet displays. getValueDisplay and getChildren hold the x and
 * y coordinates as Double values in a PropertySet, and getDifferenceDisplay puts two points side
 * by side in MaskedPropertySets. getUpdatedObject takes the data back out of either sheet type and
 * writes each coordinate into the same DPoint through getProperty. updateFromChildren sets one
 * coordinate at a time by property name. The shared keys X and Y link the sets built here to the
 * values read back, so each set must be keyed by them for edits to reach the point.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.value.DPoint;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class DPointDisplay implements IDisplayValueClass
{

    /**
     * These keys name the properties in every set built here and are the same keys getProperty and
     * updateFromChildren look up, so renaming one stops edits to that coordinate from being read
     * back.
     */
    private static final String X = "x";
    private static final String Y = "y";


    /**
     * Returns a line of text representing the object.
     *
     */
    public String getPropertyDescription(Object theObject)
    {
        DPoint pt = (DPoint)theObject;
        // For example, a point at (3.0, 4.5) gives "DPoint[3.0,4.5]", using Java's default
        // formatting of double values.
        return new StringBuilder("DPoint[").append(pt.getX()).append(",").append(pt.getY()).append("]").toString();
    }


    /**
     * Is called to get the property display for the object.
     *
     */
    public Component getPropertyDisplay(Object theObject,
                                        boolean isEditable)
    {
        return null;
    }


    /**
     * Returns a component used to display the DPoint
     *
     */
    public Component getValueDisplay(Object theObject,
                                     boolean editable,
                                     DirtyBit dirtyBit)
    {
        DPoint pt = (DPoint)theObject;
       
        PropertySet set = new PropertySet();
        // Coordinates are boxed as Double, so after an edit getProperty can read them back through
        // its Double branch.
        set.addProperty(X, new Double(pt.getX()));
        set.addProperty(Y, new Double(pt.getY()));
        
        return new PropertySheet(set, editable, dirtyBit);
    }



    /**
     * Returns component used to display a comparison between
     * two DPoint objects.
     *
     */
    public Component getDifferenceDisplay(Object left,
                                          Object right,
                                          boolean leftEditable,
                                          DirtyBit dirtyBit,
                                          boolean baseline)
    {
        // Both sides are cast without a null check, so each argument must be a DPoint;
        // getUpdatedObject later reads only the left set.
        DPoint leftPt = (DPoint)left;
        MaskedPropertySet leftSet = new MaskedPropertySet();
        leftSet.addProperty(X, new Double(leftPt.getX()), false);
        leftSet.addProperty(Y, new Double(leftPt.getY()), false);

        DPoint rightPt = (DPoint)right;
        MaskedPropertySet rightSet = new MaskedPropertySet();
        rightSet.addProperty(X, new Double(rightPt.getX()), false);
        rightSet.addProperty(Y, new Double(rightPt.getY()), false);
        
        return new MaskedPropertyComparatorTreeTableSheet(leftSet, rightSet, leftEditable, dirtyBit, baseline);
    }

    /**
     * Updates theObject with the values shown in the display
     * and returns it.
     *
     */
    public Object getUpdatedObject(Object theObject, Component display)
    {
        DPoint pt = (DPoint)theObject;
        Object set = null;
        // Only these two sheet types are read; for any other component, set stays null and the
        // point is returned as it was. The checks are separate ifs, so a component matching both
        // would end with the comparison's left data.
        if (display instanceof PropertySheet) {
        	set = (((PropertySheet)display).getData());
        } 
        if (display instanceof MaskedPropertyComparatorTreeTableSheet) {
        	set = (((MaskedPropertyComparatorTreeTableSheet)display).getLeftData());
        }
        if (set != null) {
	        // Each coordinate is written in place on the DPoint passed in, and the same object is
	        // returned; a property with a null value keeps its old coordinate.
	        pt.setX (getProperty(set, X, pt.getX()));
	        pt.setY (getProperty(set, Y, pt.getY()));
        }
        return pt;
    }
    
    /**
     * Gets the value if it was changed
     */
    private double getProperty(Object set, String property, double oldValue) {
    	Object value = null;
        // Lookup works for either set type; any other object leaves value null, so the old value
        // is returned.
        if (set instanceof PropertySet) {
        	value = ((PropertySet)set).getProperty(property).getValue();
        } else if (set instanceof MaskedPropertySet) {
        	value = ((MaskedPropertySet)set).getProperty(property).getValue();
        }
        if (value == null) {
        	return oldValue;
        }
        // Since the MaskedPropertySet is numeric it stores it as a double
        if (value instanceof Double) {
        	return ((Double) value).doubleValue();
        } else if (value instanceof String) {
        	// A String such as "12.5" yields 12.5; a non-numeric string makes Double.parseDouble
        	// throw NumberFormatException, which passes up through getUpdatedObject.
        	return Double.parseDouble ((String)value);
        } else {
        	return oldValue;
        }
    }

    /**
     * Return a PropertySet containing all of the children.
     */
    public PropertySet getChildren(Object theObject) {
        DPoint pt = (DPoint)theObject;
        PropertySet set = new PropertySet();
        set.addProperty(X, new Double(pt.getX()));
        set.addProperty(Y, new Double(pt.getY()));
        return set;
    }

    /**
     * Update the object with new property/value of a child
     */
    public Object updateFromChildren (Object property, Object value, Object theObject) {
        DPoint pt = (DPoint)theObject;
        
        // Any value that is not a Double, including null or a String such as "7", sets the
        // coordinate to 0.
        double newValue = 0;
        if (value instanceof Double) {
            newValue = ((Double)value).doubleValue();
        }

        // Names are compared through toString against the keys; any other name leaves the point
        // unchanged, though it is still returned.
        if (property.toString().equals(X)) pt.setX(newValue);
        else if (property.toString().equals(Y)) pt.setY(newValue);
        return pt;
    }
}
