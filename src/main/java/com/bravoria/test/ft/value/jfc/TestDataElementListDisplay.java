/*
 * Shows a TestDataElementList in a MaskedObjectSheet, or two of them in a
 * MaskedObjectComparatorSheet, and gives back the list held by whichever sheet it receives. The
 * property cell carries only a fixed description.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.MaskedObjectComparatorSheet;
import com.bravoria.test.ft.ui.jfc.MaskedObjectSheet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataElementList;

import java.awt.Component;

/**
 *
 * Display for a Test Data Generic List
 */
public class TestDataElementListDisplay implements IDisplayValueClass {

    public String getPropertyDescription(Object object) {
        // Every non-null object gets the same description; null shows as "null".
        return (object != null ? "Test Data List" : "null");
    }

    public Component getPropertyDisplay(Object object, boolean editable) {
        return null;
    }

    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty) {
        return new MaskedObjectSheet((TestDataElementList)object, editable, dirty);
    }

	public Component getDifferenceDisplay(Object left, Object right, boolean editable, DirtyBit dirty, boolean valleft)
	{
        return new MaskedObjectComparatorSheet((TestDataElementList)left, (TestDataElementList)right, editable, dirty, valleft);
	}
    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        // The sheet's list is returned in place of the original rather than copied into it. A
        // comparator sheet gives its left list, and any other component returns the original.
        if (newObject != null && newObject instanceof MaskedObjectSheet) {
            return ((MaskedObjectSheet)newObject).getData();
        }
        if (newObject instanceof MaskedObjectComparatorSheet) {
            return ((MaskedObjectComparatorSheet)newObject).getLeftData();
        }
        return origionalObject;
	}

    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }

}
