/*
 * Shows a TestData value through the MaskedPropertySet it carries, in a tree table sheet for one
 * value or a comparator sheet for two. getUpdatedObject takes the edited set from whichever sheet
 * it gets and stores it back into the original TestData, so the object passed in is the one
 * returned. No inline property editor or child properties are offered.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyTreeTableSheet;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.Component;

public class TestDataDisplay implements IDisplayValueClass {

    public String getPropertyDescription(Object object) {
        TestData data = (TestData) object;
        String description = data.getDescription();

        // Picks the first non-empty value among description and name, then the data's toString,
        // and last a fixed placeholder. For an empty description and the name "login", the result
        // is "login".
        if (! ((description == null) || description.equals("")))
            return description;

        String name = data.getName();
        if (! ((name == null) || name.equals("")))
            return name;

        Object actualData = data.getData();
        if (actualData != null)
            return actualData.toString();
        else
            return "Test Data ...";
    }

    public Component getPropertyDisplay(Object object, boolean editable) {
        return null;
    }

    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty)
    {
        MaskedPropertySet ps = ((TestData)object).getPropertySet();
        return new MaskedPropertyTreeTableSheet(ps, editable, dirty);
    }
    public Component getDifferenceDisplay(Object object1, Object object2, boolean editable, DirtyBit dirty, boolean leftSide)
	{
        // Both objects are cast and dereferenced, so each side must be a TestData.
        MaskedPropertySet left = ((TestData)object1).getPropertySet();
        MaskedPropertySet right = ((TestData)object2).getPropertySet();
        return new MaskedPropertyComparatorTreeTableSheet(left, right, editable, dirty, leftSide);
    }
    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        TestData updatedData = (TestData) origionalObject;

        // The two checks are independent. A null set from either sheet leaves the existing set in
        // place, and from a comparator only the left data is kept.
        if (newObject instanceof MaskedPropertyTreeTableSheet) {
            MaskedPropertySet updatedPS = ((MaskedPropertyTreeTableSheet)newObject).getData();
            if (updatedPS != null) {
                updatedData.setPropertySet(updatedPS);
            }
        }

        if (newObject instanceof MaskedPropertyComparatorTreeTableSheet) {
            MaskedPropertySet updatedPS = ((MaskedPropertyComparatorTreeTableSheet)newObject).getLeftData();
            if (updatedPS != null) {
                updatedData.setPropertySet(updatedPS);
            }
        }
		return updatedData;
	}
    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }

}
