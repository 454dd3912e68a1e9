/*
 * Lets a TextWhiteSpaceMode be viewed and chosen as a single property. When editable,
 * getPropertyDisplay offers a combo box of the mode images, and getUpdatedObject writes the chosen
 * index back into the mode object. When not editable, it shows a label with the current image. The
 * combo index and the mode number are treated as the same value in both directions, so the order
 * of getImages must match the mode numbering.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * An IDisplayValueClass for the values of TextWhiteSpaceMode.
 */
public class TextWhiteSpaceModeDisplay implements IDisplayValueClass{
    /**
     * Get the property description for the TextWhiteSpaceMode.
	 * @param obj Object - the TextWhiteSpaceMode holding the values
	 * @return the property description
	 */
	public String getPropertyDescription(Object obj){
		// A null obj throws NullPointerException here.
		return obj.toString();
	}

    /**
     * Get the property display for the TextWhiteSpaceMode: a combo box when
     * editable, otherwise a label.
	 * @param obj Object - the TextWhiteSpaceMode holding the values
	 * @param seditable boolean - if display is editable
	 * @return the property display
	 */
	public Component getPropertyDisplay(Object obj, boolean seditable){
		TextWhiteSpaceMode mode = (TextWhiteSpaceMode)obj;
		
		if (seditable){
			// The combo lists every image in the order getImages returns them, so position i
			// stands for mode i.
			JComboBox combo = new JComboBox(mode.getImages());
			// getMode must fall inside the image list; an index outside it makes setSelectedIndex
			// throw IllegalArgumentException.
			combo.setSelectedIndex(mode.getMode());
			// With the combo not editable, only listed entries can be picked, so the selected
			// index stays a valid mode.
			combo.setEditable(false);
			return combo;
		} else {
			return new JLabel(mode.image());
		}
	}

	/**
	 * Get the value display for the TextWhiteSpaceMode. Not implemented.
	 * @param obj Object - the TextWhiteSpaceMode holding the values
	 * @param seditable boolean - if display is editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @return the value display
	 */
	public Component getValueDisplay(Object obj, boolean seditable, DirtyBit dirtyBit){
		// No value display exists for this type, so callers must use getPropertyDisplay.
		return null;
	}
	/**
	 * Get the difference display. Not implemented.
	 * @param obj1 Object - the original TextWhiteSpaceMode
	 * @param obj2 Object - the updated TextWhiteSpaceMode
	 * @param seditable boolean - if differences are editable
	 * @param dirtyBit DirtyBit - object to set when values pass out of scope.
	 * @param bMatched boolean - unused
	 * @return the comparison display
	 */
	public Component getDifferenceDisplay(Object obj1, Object obj2, boolean seditable, DirtyBit dirtyBit, boolean bMatched){
		return null;
	}
	/**
	 * Get the updated object corresponding to the object manager.
	 * @param obj Object the original value
	 * @param display Component 'assumed to be a JComboBox'
	 * @return the updated value
	 */
	public Object getUpdatedObject(Object obj, Component display){
		// The incoming object itself is changed and returned; no copy is made.
		TextWhiteSpaceMode mode = (TextWhiteSpaceMode)obj;
		
		if (display instanceof JComboBox){
			// The selected index becomes the new mode number; a label display leaves the mode as
			// it was.
			mode.setMode(((JComboBox)display).getSelectedIndex());
		}
		return mode;
	}
	/**
	 * Get the properties for 'getPropertyDisplay' and 'getUpdatedObject'.
	 * @param obj Object the current value
	 * @return the property set
	 */
	public PropertySet getChildren(Object obj){ 
		return null;
	}
	/**
	 * Update the object with the updated properties.
	 * @param obj Object the current value
	 * @param objects the objects used in the display of the property values
	 * @param values the values used in the display of the property values
	 * @return the updated value
	 */
	public Object updateFromChildren(Object obj, Object objects, Object values){
		return null;
	}
}
