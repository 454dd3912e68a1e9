/*
 * Adapts ITestDataTreeNodes values to the display-value interface. getValueDisplay shows one value
 * in a TestDataTree, getDifferenceDisplay shows two values side by side in a
 * ComparatorTestDataTree, and getUpdatedObject pulls the current data back out of a TestDataTree.
 * Editability and the DirtyBit are handed straight to the components, which own any edit tracking.
 * There is no property display or child property set for this type.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.ComparatorTestDataTree;
import com.bravoria.test.ft.ui.jfc.TestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

/** 
 * Display the results for ITestDataTreeNodes objects in a TestDataTree.
 */
public class TestDataTreeNodesDisplay implements IDisplayValueClass {

    /**
     * Get the property description for the TestDataTreeNodes.
	 * @param obj Object - the TestDataTreeNodes holding the values
	 * @return the property description
	 */
	public String getPropertyDescription(Object obj) {
		// The literal text "null" stands in for a missing value, so callers always receive a
		// string.
		String s = "null";

		if (obj != null) 
		{
			s = "Test Data Tree";
		}

		return s;
	}

	/**
	 * Get the property display for the TestDataTreeNodes.
	 * This method is not implemented.
	 * @param obj Object - the TestDataTreeNodes holding the values
	 * @param seditable boolean - if display is editable
	 * @return the property display
	 */
	public Component getPropertyDisplay(Object obj, boolean seditable) 
	{
		// no property display
		return null;
	}


	/**
	 * Get the value display for the TestDataTreeNodes.
	 * @param value Object - the ITestDataTreeNodes holding the values
	 * @param editable boolean - if display is editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @return the value display
	 */
	public Component getValueDisplay(Object value, boolean editable, DirtyBit dirtyBit) 
	{
		// The cast accepts any implementation of ITestDataTreeNodes; other types throw
		// ClassCastException.
		ITestDataTreeNodes tdt = (ITestDataTreeNodes) value;
		return new TestDataTree(tdt, editable, dirtyBit);
	}
	/**
	 * Get the difference display for the test data trees.
	 * @param existComp ITestDataTreeNodes - the original value
	 * @param newComp ITestDataTreeNodes - the updated value
	 * @param editable boolean - if display values are editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @param bMatched boolean - passed on to the comparator
	 * @return the comparison display	 
	 */
	public Component getDifferenceDisplay(Object existComp, Object newComp, boolean editable, DirtyBit dirtyBit, boolean bMatched) 
	{
		// Both arguments are cast before the comparator is built, so a value of the wrong type
		// fails here rather than inside the comparator; bMatched is passed through unchanged.
		return new ComparatorTestDataTree((ITestDataTreeNodes) existComp, (ITestDataTreeNodes) newComp, editable, dirtyBit, bMatched);
	}
	/**
	 * Get the updated object corresponding to the object manager.
	 * @param obj Object the original value
	 * @param display Component 'assumed to be a TestDataTree'
	 * @return the updated value
	 */
	public Object getUpdatedObject(Object obj, Component display) 
	{
		// The original value is returned when the display is null or is not a TestDataTree.
		Object robj = obj;
		if (display != null) {
			// A ComparatorTestDataTree from getDifferenceDisplay only yields data here if it is
			// itself a TestDataTree; otherwise the original value comes back.
			if (display instanceof TestDataTree) {
				robj = ((TestDataTree) display).getData();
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
