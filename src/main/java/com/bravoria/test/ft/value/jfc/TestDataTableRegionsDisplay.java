/*
 * Adapts TestDataTableRegions values to the display-value interface. getValueDisplay wraps the
 * value in a TestDataTableRegionsTreeTable, and getUpdatedObject later reads the data back out of
 * a component of that type. The tree table is the only state the two calls share, so the component
 * given to getUpdatedObject should be the one getValueDisplay returned. The property, difference
 * and child methods all return null, so this type gets no property editor, no comparison view and
 * no child property set.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.TestDataTableRegionsTreeTable;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.Component;

/** 
 * Display the results for TestDataTableRegions objects in a TestDataTableRegionsTreeTable.
 */
public class TestDataTableRegionsDisplay implements IDisplayValueClass {

    /**
     * Get the property description for the TestDataTableRegions.
	 * @param obj Object - the TestDataTableRegions holding the values
	 * @return the property description
	 */
	public String getPropertyDescription(Object obj) {
		// The description is the literal text "null" when no value is given, so the result itself
		// is never a null reference.
		String s = "null";

		if (obj != null) 
		{
			s = "Test Data Table Regions";
		}

		return s;
	}

	/**
	 * Get the property display for the TestDataTableRegions.
	 * This method is not implemented.
	 * @param obj Object - the TestDataTableRegions holding the values
	 * @param seditable boolean - if display is editable
	 * @return the property display
	 */
	public Component getPropertyDisplay(Object obj, boolean seditable) 
	{
		// no property display
		return null;
	}


	/**
	 * Get the value display for the TestDataTableRegions.
	 * @param obj Object - the TestDataTableRegions holding the values
	 * @param editable boolean - if display is editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @return the value display
	 */
	public Component getValueDisplay(Object obj, boolean editable, DirtyBit dirtyBit) 
	{
		// Any type other than TestDataTableRegions throws ClassCastException here, while a null
		// obj passes the cast and reaches the tree table constructor as is.
		TestDataTableRegions cObj =  (TestDataTableRegions) obj;
		return new TestDataTableRegionsTreeTable(cObj, editable, dirtyBit);
	}
	/**
	 * Get the difference display for the test data tables.
	 * @param obj1 Object - the original value
	 * @param obj2 Object - the updated value
	 * @param editable boolean - if display values are editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @param useFullDiff boolean - not implemented
	 * @return the comparison display	 
	 */
	public Component getDifferenceDisplay(Object obj1, Object obj2, boolean editable, DirtyBit dirtyBit, boolean useFullDiff) 
	{
		// No comparison view is built for this type, whatever the flags.
		return null;
	}
	/**
	 * Get the updated object corresponding to the object manager.
	 * @param obj Object the original value
	 * @param display Component 'assumed to be a TestDataTableRegionsTreeTable'
	 * @return the updated value
	 */
	public Object getUpdatedObject(Object obj, Component display) 
	{
		// Starting from the original value means a null or unrelated display returns the input
		// object unchanged.
		Object robj = obj;
		if (display != null) {
			if (display instanceof TestDataTableRegionsTreeTable) {
				// getData returns what the tree table now holds, which includes any edits made
				// when it was built editable.
				robj = ((TestDataTableRegionsTreeTable) display).getData();
			}
		}
		return robj;
	}
	/**
	 * Get the properties for 'getPropertyDisplay' and 'getUpdatedObject'.
	 * @param obj Object the current value
	 * @return the property set
	 */
	public PropertySet getChildren(Object obj) {
		return null;
	}
	/**
	 * Update the object with the updated properties.
	 * @param obj Object the current value
	 * @param objects the objects used in the display of the property values
	 * @param values the values used in the display of the property values
	 * @return the updated value
	 */
	public Object updateFromChildren(Object obj, Object objects, Object values) {
		return null;
	}
}
