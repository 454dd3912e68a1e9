/*
 * Presents a java.awt.Rectangle as four integer properties named x, y, width and height, and
 * writes edits back. getPropertyDescription renders the rectangle as one line of text.
 * getValueDisplay and getChildren build a PropertySet of boxed coordinates, and
 * getDifferenceDisplay builds two MaskedPropertySets for a side-by-side comparator.
 * getUpdatedObject and updateFromChildren work the other way, copying edited values into the same
 * Rectangle instance they were given, so callers see the change on that object.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;
import java.awt.Rectangle;

public class RectangleDisplay implements IDisplayValueClass
{
    private static final FtDebug debug = new FtDebug("value");

    /**
     * Property names shared by every builder and reader below; the names written into a set must
     * match the names getUpdatedObject and updateFromChildren look up.
     */
    private static final String X 		= "x";
    private static final String Y 		= "y";
    private static final String WIDTH 	= "width";
    private static final String HEIGHT 	= "height";

    public String getPropertyDescription(Object object)
    {
        Rectangle rect = (Rectangle) object;
        // For Rectangle(1, 2, 30, 40) this yields "Rect[1,2,30,40]".
        return "Rect["+rect.x+","+rect.y+","+rect.width+","+rect.height+"]";
    }
    // Nothing to do here
    public Component getPropertyDisplay(Object object, boolean editable)
    {
        return null;
    }
    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty)
    {
        Rectangle rect = (Rectangle) object;
        // Builds the four properties in the fixed order x, y, width, height and wraps them in an
        // editable or read-only PropertySheet, which getUpdatedObject later reads back.
        PropertySet ps = new PropertySet();
        Integer value = new Integer(rect.x);
        ps.addProperty(X,	value);
        value = new Integer(rect.y);
        ps.addProperty(Y,	value);
        value = new Integer(rect.width);
        ps.addProperty(WIDTH,	value);
        value = new Integer(rect.height);
        ps.addProperty(HEIGHT,	value);

        PropertySheet rectDisplay =
            new PropertySheet(ps,editable,dirty);
        return rectDisplay;
    }
    public Component getDifferenceDisplay(Object object1, Object object2, boolean leftSide, DirtyBit dirty, boolean newestOnLeft)
    {
        Rectangle rect1 = (Rectangle) object1;
        MaskedPropertySet P1 = null;
        // A null side leaves its set null, and that null is handed to the comparator as is; every
        // property is added with the same false flag.
        if( rect1 != null) {
            P1 = new MaskedPropertySet();
            Integer value = new Integer(rect1.x);
            P1.addProperty(X,	value,false);
            value = new Integer(rect1.y);
            P1.addProperty(Y,	value,false);
            value = new Integer(rect1.width);
            P1.addProperty(WIDTH,	value,false);
            value = new Integer(rect1.height);
            P1.addProperty(HEIGHT, value,false);
        }

        Rectangle rect2 = (Rectangle) object2;
        MaskedPropertySet P2 = null;
        if( rect2 != null) {
            P2 = new MaskedPropertySet();
            Integer value = new Integer(rect2.x);
            P2.addProperty(X,	value,false);
            value = new Integer(rect2.y);
            P2.addProperty(Y,	value,false);
            value = new Integer(rect2.width);
            P2.addProperty(WIDTH,	value,false);
            value = new Integer(rect2.height);
            P2.addProperty(HEIGHT,	value,false);
        }

        MaskedPropertyComparatorTreeTableSheet rectDisplay =
            new MaskedPropertyComparatorTreeTableSheet(P1,P2,leftSide,dirty,newestOnLeft);
        return rectDisplay;
    }
    public Object getUpdatedObject(Object originalObject, Component newObject)
    {
        Rectangle result = (Rectangle) originalObject;
        // With no original rectangle there is nothing to update, so null is returned whatever the
        // component holds.
        if( result == null)
            return null;

        // Only a PropertySheet is read, and any other component leaves the rectangle unchanged; a
        // field keeps its old value when the sheet's value for it is null or of an unhandled type.
        if( newObject instanceof PropertySheet) {
            PropertySheet rec = (PropertySheet) newObject;
            PropertySet ps = rec.getData();
            if( ps == null)
                return result;
            // The original Rectangle is changed in place, not copied.
            result.x = getProperty(ps, X, result.x);
            result.y = getProperty(ps, Y, result.y);
            result.width = getProperty(ps, WIDTH, result.width);
            result.height = getProperty(ps, HEIGHT, result.height);
        }

        return result;
    }

    /**
     * Resolves one named property to an int. An Integer is unboxed and a String is parsed with
     * Integer.parseInt, so "12" gives 12 and non-numeric text throws NumberFormatException; null
     * or any other type returns dflt.
     */
    private int getProperty(Object prop, String name, int dflt) {
        Object dim=null;
        if( prop instanceof PropertySet)
            dim = ((PropertySet)prop).getProperty(name).getValue();
        else if( prop instanceof MaskedPropertySet)
            dim = ((MaskedPropertySet)prop).getProperty(name).getValue();
        if( dim == null)
            return dflt;
        if( dim instanceof Integer)
            return ((Integer)dim).intValue();
        if( dim instanceof String)
            return Integer.parseInt((String)dim);
        return dflt;
    }

    /**
     * Same four properties as getValueDisplay, returned without a sheet; updateFromChildren is the
     * reverse step for a single child.
     */
    public PropertySet getChildren(Object value) {
        Rectangle rect = (Rectangle) value;
        PropertySet ps = new PropertySet();

        Integer v = new Integer(rect.x);
        ps.addProperty(X, v);
        v = new Integer(rect.y);
        ps.addProperty(Y, v);
        v = new Integer(rect.width);
        ps.addProperty(WIDTH, v);
        v = new Integer(rect.height);
        ps.addProperty(HEIGHT, v);

        return ps;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        Rectangle rect = (Rectangle) parent;
        // Data that is not an Integer counts as 0, so such an edit sets the chosen field to zero.
        int v = 0;
        if( data instanceof Integer)
            v = ((Integer)data).intValue();
        // The field is matched by its toString. For Rect[5,5,10,10], field "width" with data 30
        // calls setSize(30,10), giving Rect[5,5,30,10]; an unknown field leaves the rectangle
        // untouched.
        if( field.toString().equals(X)) rect.setLocation(v, rect.y);
        else if( field.toString().equals(Y)) rect.setLocation(rect.x,v);
        else if( field.toString().equals(WIDTH)) rect.setSize(v,rect.height);
        else if( field.toString().equals(HEIGHT)) rect.setSize(rect.width,v);
        return rect;
    }
}
