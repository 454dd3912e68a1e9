/*
 * Shows TestDataTableKeys as a PropertySheet of integer keys named by their positions 0, 1, 2 and
 * so on, and rebuilds a keys object from the edited sheet. Comparison of two key lists is not
 * offered.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTableKeys;

import java.awt.Component;
import java.util.Vector;

public class TestDataTableKeysDisplay implements IDisplayValueClass {

    public String getPropertyDescription(Object object) {
        return (object != null ? "Test Data Table Keys" : "null");
    }

    public Component getPropertyDisplay(Object object, boolean editable) {
        return null;
    }

    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty) {
        TestDataTableKeys objectVTK = (TestDataTableKeys)object;

        PropertySet propertySet = new PropertySet();

		for (int i = 0; i < objectVTK.getKeyCount(); i++) {
			// Each key is boxed so the sheet holds Integer values, which getUpdatedObject turns
			// back into ints.
			Integer oh = new Integer(objectVTK.getKey(i));
            propertySet.addProperty(new Integer(i), oh);
		}
        PropertySheet sheet = new PropertySheet(propertySet,editable,false,dirty,20);
        sheet.changeColumn("==","keys");
        return sheet;
    }
    // nothing to do

    public Component getDifferenceDisplay(Object left, Object right, boolean editable, DirtyBit dirty, boolean valleft)
	{
        return null; // not supported
    }

    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        if (newObject == null || ! (newObject instanceof PropertySheet))
            return origionalObject;

        PropertySet vtkPropertySet = ((PropertySheet)newObject).getData();
        // A null component, a component that is not a sheet or a sheet with no data returns the
        // original; otherwise a new keys object is always built.
        if (vtkPropertySet == null)
            return origionalObject;

        Vector vKeyList = new Vector();
        for (int i = 0; i < vtkPropertySet.getPropertyCount(); i++) {
            Object prop = vtkPropertySet.getProperty(i).getValue();
            vKeyList.addElement(prop);
        }

        // An empty sheet gives the no-argument keys object.
        if (vKeyList.size() == 0)
            return new TestDataTableKeys();

        // create an integer array of the keys
        int keys[] = new int[vKeyList.size()];
        // Integer values are used directly, an empty string becomes 0 and other strings are
        // parsed, a string that is not a number becoming 0; any other value type keeps the
        // array default of 0. Values 3, "7" and "" give
        // keys {3, 7, 0}.
        for (int i=0; i < keys.length; i++) {

            Object o = vKeyList.elementAt(i);

            if (o instanceof Integer)
                keys[i] = ((Integer)o).intValue();

            if (o instanceof String) {
                if (((String)o).equals(""))
                    keys[i] = 0;
                else {
                    try {
                        keys[i] = new Integer((String)o).intValue();
                    } catch (NumberFormatException e) {
                        keys[i] = 0;
                    }
                }
            }
        }
        return new TestDataTableKeys(keys);
	}

    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }
}
