/*
 * Shows TestDataTableData in a TestDataTable or, for two values, in a ComparatorTestDataTable. The
 * property cell offers only a fixed description and no editor.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.ComparatorTestDataTable;
import com.bravoria.test.ft.ui.jfc.TestDataTable;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTableData;

import java.awt.Component;

public class TestDataTableDisplay implements IDisplayValueClass {

    public String getPropertyDescription(Object object) {
        // Every non-null table gets the same description; null shows as "null".
        return (object != null ? "Test Data Table" : "null");
    }

    public Component getPropertyDisplay(Object object, boolean editable) {
        /* IT'S A TEST DATA PROP - NO FURTHER EDIT */
        return null;
    }
    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty)
    {
        TestDataTableData data = (TestDataTableData)object;
        // The table is built from the data object given, and getUpdatedObject later asks the same
        // component for its data.
        return new TestDataTable(data, editable, dirty);
    }
	public Component getDifferenceDisplay(Object left, Object right, boolean editable, DirtyBit dirty, boolean newestOnLeft)
	{
        ComparatorTestDataTable ctdt =
            new ComparatorTestDataTable((TestDataTableData)left,(TestDataTableData)right,editable,dirty,newestOnLeft);
        return ctdt;
    }
    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        // Only a TestDataTable is read back; a comparator, any other component or null returns the
        // original object.
        if (newObject != null && newObject instanceof TestDataTable) {
            return ((TestDataTable)newObject).getData();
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
