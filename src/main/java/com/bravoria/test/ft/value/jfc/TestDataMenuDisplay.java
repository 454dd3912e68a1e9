/*
 * Shows a TestDataMenu through its MaskedPropertySet, using a tree table sheet for one menu and a
 * comparator sheet for two. getUpdatedObject writes the edited set from either sheet back into the
 * original menu and returns that same object. The property cell shows only the menu's own
 * description and offers no editor.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyComparatorTreeTableSheet;
import com.bravoria.test.ft.ui.jfc.MaskedPropertyTreeTableSheet;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;

import java.awt.Component;

public class TestDataMenuDisplay implements IDisplayValueClass {

    public String getPropertyDescription(Object object) {
        return ((TestDataMenu) object).getDescription();
    }

    public Component getPropertyDisplay(Object object, boolean editable) {
        return null;
    }

    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty) {
        TestDataMenu data = (TestDataMenu)object;
        return new MaskedPropertyTreeTableSheet(data.getPropertySet(), editable, dirty);
    }

    public Component getDifferenceDisplay(Object object1, Object object2, boolean editable, DirtyBit dirty, boolean leftSide)
	{
        TestDataMenu left = (TestDataMenu)object1;
        TestDataMenu right = (TestDataMenu)object2;
        // Either side may be null, in which case its property set is passed as null instead of
        // failing.
        MaskedPropertyComparatorTreeTableSheet menu = new MaskedPropertyComparatorTreeTableSheet(
                                                    (left != null ? left.getPropertySet() : null),
                                                    (right != null ? right.getPropertySet() : null),
                                                    editable, dirty, leftSide);
        return menu;
    }


    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        TestDataMenu updatedData = (TestDataMenu)origionalObject;

        // A null set from a sheet keeps the menu's current set, and a comparator contributes its
        // left data. The original must be non-null when a matching sheet arrives, since it is
        // updated in place.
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
