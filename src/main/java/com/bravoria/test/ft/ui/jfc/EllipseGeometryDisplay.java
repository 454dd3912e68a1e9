/*
 * Shows an EllipseGeometry as property sheets and writes edited values back into it. All methods
 * share the four keys below. The sheets built by getValueDisplay and getDifferenceDisplay carry
 * the same names that getUpdatedObject and updateFromChildren read back, and so does the set from
 * getChildren. Values go out as Double objects and come back as Double or String.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.EllipseGeometry;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

public class EllipseGeometryDisplay implements IDisplayValueClass {
    private static final FtDebug debug = new FtDebug("value");
    /* Property keys */
    private static final String CenterX = "centerX";
    private static final String CenterY = "centerY";
    private static final String RadiusX = "radiusX";
    private static final String RadiusY = "radiusY";

    public EllipseGeometryDisplay() {
    }

    /**
     * @see IDisplayValueClass#getPropertyDescription
     */
    public String getPropertyDescription(Object theObject) {
        // A null argument fails at the first getter. An argument of another type fails the cast.
        // Centre 1.5,2.5 with radii 3.0,4.0 gives "Ellipse[1.5,2.5,3.0,4.0]".
        EllipseGeometry rect = (EllipseGeometry) theObject;
        return "Ellipse[" + rect.getCenterX() + "," + rect.getCenterY() + "," +
            rect.getRadiusX() + "," + rect.getRadiusY() + "]";
    }

    /**
     *
     * @see IDisplayValueClass#getPropertyDisplay
     */
    public Component getPropertyDisplay(Object theObject, boolean isEditable) {
        // No per-property component is offered, so callers get null here.
        return null;
    }

    /**
     *
     * @see IDisplayValueClass#getValueDisplay
     */
    public Component getValueDisplay(Object theObject,
                                     boolean editable,
                                     DirtyBit dirtyBit) {
        EllipseGeometry rect = (EllipseGeometry) theObject;
        PropertySet propSet = new PropertySet();
        propSet.addProperty(CenterX, new Double(rect.getCenterX()));
        propSet.addProperty(CenterY, new Double(rect.getCenterY()));
        propSet.addProperty(RadiusX, new Double(rect.getRadiusX()));
        propSet.addProperty(RadiusY, new Double(rect.getRadiusY()));
        // getUpdatedObject later reads this sheet's data to copy edits back.
        return new PropertySheet(propSet, editable, dirtyBit);
    }

    // get the display for the difference between two EllipseGeometry objects
    public Component getDifferenceDisplay(Object oldObject, Object newObject,
                               boolean oldobjectInaccuratedata,DirtyBit dirtyBit , boolean isBaseLine  ) {
        // Either side may be null. That side's set then stays null and goes to the comparator
        // sheet as null. Each property is added with the same false flag on both sides.
        EllipseGeometry rect_old = (EllipseGeometry) oldObject;
        MaskedPropertySet propSet_old = null ;
        if( rect_old != null )
        {
          propSet_old = new MaskedPropertySet();
          propSet_old.addProperty(CenterX, new Double(rect_old.getCenterX()),false );
          propSet_old.addProperty(CenterY, new Double(rect_old.getCenterY()),false );
          propSet_old.addProperty(RadiusX, new Double(rect_old.getRadiusX()),false );
          propSet_old.addProperty(RadiusY, new Double(rect_old.getRadiusY()),false );
        }
        EllipseGeometry rect_new = (EllipseGeometry) newObject;
        MaskedPropertySet propSet_new = null ;
        if( rect_new != null )
        {
          propSet_new = new MaskedPropertySet();
          propSet_new.addProperty(CenterX, new Double(rect_new.getCenterX()),false );
          propSet_new.addProperty(CenterY, new Double(rect_new.getCenterY()),false );
          propSet_new.addProperty(RadiusX, new Double(rect_new.getRadiusX()),false );
          propSet_new.addProperty(RadiusY, new Double(rect_new.getRadiusY()),false );
        }

        return new MaskedPropertyComparatorTreeTableSheet(propSet_old, propSet_new, oldobjectInaccuratedata, dirtyBit,isBaseLine);


    }

    /**
     * @see IDisplayValueClass#getUpdatedObject
     */
    public Object getUpdatedObject(Object theObject, Component display) {
        // Edits are written into the passed instance, which is then returned.
        EllipseGeometry rect = (EllipseGeometry) theObject;
        if (rect == null) {
            return null;
        }
        Object data=null;
        // If the display is neither sheet type, data stays null and the ellipse is returned
        // unchanged.
        if (display instanceof PropertySheet)
        {
          data = ((PropertySheet)display).getData();
        }
        if (display instanceof MaskedPropertyComparatorTreeTableSheet)
        {
          // Only the left-hand data of a comparison sheet is read back.
          data = ((MaskedPropertyComparatorTreeTableSheet)display).getLeftData();
        }

        if (data != null) {
            // Each current field value is passed as the default, so an absent or unusable property
            // leaves that field as it was.
            rect.setCenterX(getProperty(data, CenterX, rect.getCenterX()));
            rect.setCenterY(getProperty(data, CenterY, rect.getCenterY()));
            rect.setRadiusX(getProperty(data, RadiusX, rect.getRadiusX()));
            rect.setRadiusY(getProperty(data, RadiusY, rect.getRadiusY()));
        }
        return rect;
    }

    private double getProperty(Object props, String key, double defVal) {
        Object val = null;
        // If props is neither set type, val stays null and the default is returned.
        if (props instanceof PropertySet) {
            val = ((PropertySet)props).getProperty(key).getValue();
        } else if (props instanceof MaskedPropertySet) {
            val = ((MaskedPropertySet)props).getProperty(key).getValue();
        }
        if (val == null) {
            return defVal;
        }
        if (val instanceof Double) {
            return ((Double) val).doubleValue();
        } else if (val instanceof String) {
            // A String such as "2.5" yields 2.5. Text that is not a number throws
            // NumberFormatException.
            return Double.parseDouble( (String) val);
        }
        // Values of any other type keep the default.
        return defVal;
    }

    public PropertySet getChildren(Object theObject){
        EllipseGeometry rect = (EllipseGeometry) theObject;
        // A new set is built on each call, matching the entries of getValueDisplay.
        PropertySet propSet =  new PropertySet();
        propSet.addProperty(CenterX, new Double(rect.getCenterX()));
        propSet.addProperty(CenterY, new Double(rect.getCenterY()));
        propSet.addProperty(RadiusX, new Double(rect.getRadiusX()));
        propSet.addProperty(RadiusY, new Double(rect.getRadiusY()));

        return propSet;
    }

    public Object updateFromChildren(Object key, Object val, Object parent){

        EllipseGeometry rect = (EllipseGeometry)parent;
        // Unlike getProperty, a non-Double value is not parsed. Even a String such as "2.5" sets
        // the field to 0.
        double dval = 0;

        if (val instanceof Double)
        	dval = ((Double)val).doubleValue();

        // Keys are matched by their toString text. A key matching none of the four leaves the
        // ellipse unchanged.
        if(key.toString().equals(CenterX))
        	rect.setCenterX(dval);
        else if(key.toString().equals(CenterY))
        	rect.setCenterY(dval);
        else if(key.toString().equals(RadiusX))
        	rect.setRadiusX(dval);
        else if(key.toString().equals(RadiusY))
        	rect.setRadiusY(dval);

        return rect;
    }
}
