/*
 * Shows TestDataTableHeaders as a PropertySheet whose property names are the column positions 0,
 * 1, 2 and so on and whose values are the headers. getUpdatedObject rebuilds a headers object from
 * that sheet. Comparison of two header lists is not offered.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;

import java.awt.Component;
import java.util.Vector;

public class TestDataTableHeadersDisplay implements IDisplayValueClass {

	private static final FtDebug debug = new FtDebug("value");

    public String getPropertyDescription(Object object) {
        return (object != null ? "Test Data Table Headers" : "null");
    }
    public Component getPropertyDisplay(Object object, boolean editable) {
        // NOTHING TO DO HERE
        return null;
    }

    public Component getValueDisplay(Object object, boolean editable, DirtyBit dirty) {
        TestDataTableHeaders vthObject = (TestDataTableHeaders)object;

        PropertySet psVal= new PropertySet();
		// Headers are keyed by boxed index in order, so their positions survive the round trip
		// through the sheet.
		for (int i = 0; i < vthObject.getHeaderCount(); i++) {
			Object oh = vthObject.getHeader(i);
            psVal.addProperty(new Integer(i), oh);
		}

        PropertySheet sheet = new PropertySheet(psVal, editable,true,dirty,20);
        sheet.changeColumn("==","headers");
        return sheet;
    }

    // no difference property comparator

	public Component getDifferenceDisplay(Object left, Object right, boolean editable, DirtyBit dirty, boolean valleft)
	{
        return null; // not supported
     }

    public Object getUpdatedObject(Object origionalObject, Component newObject) {

        // A new TestDataTableHeaders is always built and the original is left untouched. Values
        // are taken in property order, so a sheet holding "A" then "B" gives headers {"A", "B"},
        // and an empty sheet gives the no-argument form.
        if (newObject == null || ! (newObject instanceof PropertySheet))
            return origionalObject;

        PropertySet vthPropertySet = ((PropertySheet)newObject).getData();

        Vector vHeadersList = new Vector();
        for (int i = 0; i < vthPropertySet.getPropertyCount(); i++) {
            Object prop = vthPropertySet.getProperty(i).getValue();
            vHeadersList.add(prop);
        }

        if (vHeadersList.size() != 0) {
            return new TestDataTableHeaders(vHeadersList.toArray());
        }
        return new TestDataTableHeaders();
	}

    public PropertySet getChildren(Object value) {
        return null;
    }

    public Object updateFromChildren(Object field, Object data, Object parent){
        return null;
    }
}
