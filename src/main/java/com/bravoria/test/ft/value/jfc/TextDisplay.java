/*
 * Shows Text values as plain strings: getValueDisplay puts the text of one value in a TextEditor,
 * getDifferenceDisplay puts the texts of two values in a TextComparator, and getUpdatedObject
 * reads the edited result back from whichever of the two it receives. Only the string from getText
 * reaches the components, so getUpdatedObject returns the component's data, not the original Text
 * object. There is no property display or child property set for this type.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.TextComparator;
import com.bravoria.test.ft.ui.jfc.TextEditor;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.awt.Component;

/** 
 * Display the results for Text objects in a TextEditor or TextComparator.
 */
public class TextDisplay implements IDisplayValueClass {

    /**
     * Get the property description for the Text.
	 * @param obj Object - the Text holding the values
	 * @return the property description
	 */
    public String getPropertyDescription(Object obj) {
		// The literal text "null" stands in for a missing value.
		String s = "null";
		
		if (obj != null) 
		{
			s = "Test Data Text";
		}
	
		return s;
	}

    /**
     * Get the property display for the Text.
     * This method is not implemented.
	 * @param obj Object - the Text holding the values
	 * @param seditable boolean - if display is editable
	 * @return the property display
	 */
    public Component getPropertyDisplay(Object obj, boolean seditable) 
	{
		// no property display
		return null;
	}


	/**
	 * Get the value display for the Text.
	 * @param value Object - the Text holding the values
	 * @param editable boolean - if display is editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @return the value display
	 */
	public Component getValueDisplay(Object value, boolean editable, DirtyBit dirtyBit) 
	{
		// Only the string is handed to the editor; a null value throws NullPointerException from the
		// getText call.
		String txt = ((Text) value).getText();
		return new TextEditor(txt, editable, dirtyBit);
	}
	/**
	 * Get the difference display for the text.
	 * @param existComp Object - the original value
	 * @param newComp Object - the updated value
	 * @param editable boolean - if display values are editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @param bMatched boolean - passed on to the comparator
	 * @return the comparison display	 
	 */
	public Component getDifferenceDisplay(Object existComp, Object newComp, boolean editable, DirtyBit dirtyBit, boolean bMatched) 
	{
		// existComp becomes the first (left) text and newComp the second, which is why
		// getUpdatedObject reads the left side.
		String t1 = ((Text) existComp).getText();
		String t2 = ((Text) newComp).getText();
		return new TextComparator(t1, t2, editable, dirtyBit, bMatched);
	}
	/**
	 * Get the updated object corresponding to the object manager.
	 * @param obj Object the original value
	 * @param display Component 'assumed to be a TextEditor or TextComparator'
	 * @return the updated value
	 */
	public Object getUpdatedObject(Object obj, Component display) 
	{
		// With a null display or any other component type, the original value is returned.
		Object robj = obj;
		if (display != null) {
			if (display instanceof TextEditor) {
				// This returns the editor's data, not a Text object, so the result type differs
				// from the input.
				robj = ((TextEditor) display).getData();
			} else if (display instanceof TextComparator) {
				// Only the left side, which holds the original value from getDifferenceDisplay, is
				// returned; edits to the right side are not read.
				robj = ((TextComparator) display).getLeftData();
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
