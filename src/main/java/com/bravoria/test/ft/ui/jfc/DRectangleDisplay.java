/*
 * Adapts DRectangle values to property-sheet displays, handling x, y, width and height as four
 * Double properties. getValueDisplay and getChildren build a PropertySet from one rectangle, and
 * getDifferenceDisplay builds a MaskedPropertySet for each side of a comparison. A null side is
 * allowed here and yields a null set. getUpdatedObject reads the edited data back from either
 * sheet type and passes each field through getProperty, keeping the old value when nothing usable
 * is stored. updateFromChildren changes a single field by name. The four key constants must match
 * between building and reading back, or edits are lost.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DRectangle;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class DRectangleDisplay implements IDisplayValueClass {
	
    static private final FtDebug debug = new FtDebug("value");

    /**
     * These four keys are shared by every set built here and every lookup in getProperty and
     * updateFromChildren, so renaming one stops edits to that field from being read back.
     */
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Width = "width";
    private static final String Height = "height";
	/**
	 * Returns a line of text representing the object.
	 */
	public java.lang.String getPropertyDescription(java.lang.Object theObject) {
		DRectangle rect = (DRectangle) theObject;
		// For example, a rectangle at (1.0, 2.0) with width 10.0 and height 5.0 gives
		// "DRect[1.0,2.0,10.0,5.0]".
		return new StringBuilder("DRect[").append(rect.getX()).append(",").append(
				rect.getY()).append(",").append(rect.getWidth()).append(",")
				.append(rect.getHeight()).append("]").toString();
	}
    /**
     * Is called to get the property display for the object.
     */
    public java.awt.Component getPropertyDisplay(java.lang.Object theObject,
                                                 boolean isEditable) {
        return null;
    }
    /**
     * Returns a component used to display the DRectangle.
     */
    public java.awt.Component getValueDisplay(java.lang.Object theObject,
                                              boolean editable,
                                              DirtyBit dirtyBit) {

        DRectangle rect = (DRectangle) theObject;
        PropertySet set = new PropertySet();
        // Each field is boxed as Double so getProperty's Double branch can read it back unchanged
        // after editing.
        set.addProperty(X, new Double(rect.getX()));
        set.addProperty(Y, new Double(rect.getY()));
        set.addProperty(Width, new Double(rect.getWidth()));
        set.addProperty(Height, new Double(rect.getHeight()));

        return new PropertySheet(set, editable, dirtyBit);
    }

    /**
     * Returns a component used to display a comparison between
     * two DRectangle objects.
     */
    public java.awt.Component getDifferenceDisplay(java.lang.Object left,
                                                   java.lang.Object right,
                                                   boolean leftEditable,
                                                   DirtyBit dirtyBit,
                                                   boolean baseline) {
        DRectangle leftRect = (DRectangle) left;
        MaskedPropertySet leftSet = null;
        // A null side is passed on as a null set rather than cast into a rectangle, so a
        // comparison can be built with one side missing.
        if (leftRect != null) {
            leftSet = new MaskedPropertySet();
            leftSet.addProperty(X, new Double(leftRect.getX()), false);
            leftSet.addProperty(Y, new Double(leftRect.getY()), false);
            leftSet.addProperty(Width, new Double(leftRect.getWidth()), false);
            leftSet.addProperty(Height, new Double(leftRect.getHeight()), false);
        }

        DRectangle rightRect = (DRectangle) right;
        MaskedPropertySet rightSet = null;
        if (rightRect != null) {
            rightSet = new MaskedPropertySet();
            rightSet.addProperty(X, new Double(rightRect.getX()), false);
            rightSet.addProperty(Y, new Double(rightRect.getY()), false);
            rightSet
                    .addProperty(Width, new Double(rightRect.getWidth()), false);
            rightSet.addProperty(Height, new Double(rightRect.getHeight()),
                    false);
        }

        return new MaskedPropertyComparatorTreeTableSheet(leftSet, rightSet,
                leftEditable, dirtyBit, baseline);
    }
    /**
     * Updates theObject with the values shown in the display
     * and returns it.
     */
    public java.lang.Object getUpdatedObject(java.lang.Object theObject,
                                             java.awt.Component display) {
        DRectangle rect = (DRectangle) theObject;
        // With no rectangle to update, null is returned before the display is examined.
        if (rect == null)
            return null;

        Object set = null;
        // Only these two sheet types supply data; for any other component, set stays null and the
        // rectangle comes back unchanged. Because these are separate ifs, a component of both
        // types would take the comparison's left data.
        if (display instanceof PropertySheet) {
            set = (((PropertySheet) display).getData());
        }
        if (display instanceof MaskedPropertyComparatorTreeTableSheet) {
            set = (((MaskedPropertyComparatorTreeTableSheet) display)
                    .getLeftData());
        }
        if (set != null) {
            // All four fields are updated in place on the rectangle passed in, each keeping its
            // old value when getProperty finds nothing usable; the same object is returned.
            rect.setX(getProperty(set, X, rect.getX()));
            rect.setY(getProperty(set, Y, rect.getY()));
            rect.setWidth(getProperty(set, Width, rect.getWidth()));
            rect.setHeight(getProperty(set, Height, rect.getHeight()));
        }
        return rect;
    }

    /**
     * Gets the value if it was changed
     */
    private double getProperty(Object set, String property, double oldValue) {
        Object value = null;
        // Values are looked up in either set type; for any other object value stays null and the
        // old value is kept.
        if (set instanceof PropertySet) {
            value = ((PropertySet) set).getProperty(property).getValue();
        } else if (set instanceof MaskedPropertySet) {
            value = ((MaskedPropertySet) set).getProperty(property).getValue();
        }
        if (value == null) {
            return oldValue;
        }
        // Since the MaskedPropertySet is numeric it stores it as a double
        if (value instanceof Double) {
            return ((Double) value).doubleValue();
        } else if (value instanceof String) {
            // A String such as "40" yields 40.0; a non-numeric string makes Double.parseDouble
            // throw NumberFormatException, which reaches the caller of getUpdatedObject.
            return Double.parseDouble((String) value);
        } else {
            return oldValue;
        }
    }

    /**
     * Return a PropertySet containing all of the children.
     */
    public PropertySet getChildren(Object theObject) {
        DRectangle rect = (DRectangle) theObject;
        // Unlike getDifferenceDisplay, this casts and reads the rectangle with no null check, so
        // theObject must be a DRectangle.
        PropertySet set = new PropertySet();
        set.addProperty(X, new Double(rect.getX()));
        set.addProperty(Y, new Double(rect.getY()));
        set.addProperty(Width, new Double(rect.getWidth()));
        set.addProperty(Height, new Double(rect.getHeight()));
        return set;
    }

    /**
     * Update the object with new property/value of a child
     */
    public Object updateFromChildren(Object property,
                                     Object value,
                                     Object theObject) {
        DRectangle rect = (DRectangle) theObject;

        // Any value that is not a Double, such as null or the String "12", sets the chosen field
        // to 0.
        double newValue = 0;
        if (value instanceof Double) {
            newValue = ((Double) value).doubleValue();
        }

        // The property is matched through toString against the four keys in turn; any other name
        // changes nothing, and the rectangle is still returned.
        if (property.toString().equals(X))
            rect.setX(newValue);
        else if (property.toString().equals(Y))
            rect.setY(newValue);
        else if (property.toString().equals(Width))
            rect.setWidth(newValue);
        else if (property.toString().equals(Height))
            rect.setHeight(newValue);

        return rect;
    }

}
