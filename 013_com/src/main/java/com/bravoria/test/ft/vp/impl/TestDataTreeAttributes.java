package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.vp.ITestDataTreeAttributes;

/**
 * Contains test data for text or a tree attributes/subitem. 
 * Use this class in place of where the object needs more
 * information than a string.
 */
public class TestDataTreeAttributes extends TestData implements ITestDataTreeAttributes {
	private static FtDebug debug = new FtDebug("vp");
	
	/**
	 * Unlike TestDataText, no constructor stores defaults. An unset checkbox reads as false and an
	 * unset check state as null.
	 */
	private static final String TEXT			= "data";
	private static final String CHECKBOX		= "checkbox";
	private static final String CHECKSTATE		= "check state";

	/** Construct the empty test data text. */
	public TestDataTreeAttributes() {
	}
	
	/** Construct with the text string. */
	public TestDataTreeAttributes(String text) {
		setText(text);
	}
	
	/** Construct from bundle. */
	public TestDataTreeAttributes(MaskedPropertySet properties) {
		super(properties);
	}
	
	/** 
	 * Gets the description of this test data object.
	 * @return The description of the text; or null;
	 */
	public String getDescription() {
		// Same rule as TestDataText: a Pattern text yields null and missing text yields "".
		String description = super.getDescription();
		if (description != null)
			return description;
		
		Object text = getPropertyOrNull(TEXT);
		if (text != null && text instanceof Pattern)
			return null;
		return (text != null ? text.toString() : "");
	}
	
	/** 
	 * Gets the raw text object -- returns null if not set.
	 */
	public Object getTextObject() {
		Object text = getPropertyOrNull(TEXT);
		return text;
	}

	/** 
	 * Gets the text.
	 * @return The text or original value of the Pattern text
	 */
	public String getText() {
		Object text = getPropertyOrNull(TEXT);
		// For a Pattern, its original value is returned instead of the pattern.
		if (text != null && text instanceof Pattern)
			return ((Pattern)text).getOriginalValue().toString();
		return (text != null ? text.toString() : "");
	}
		
	/**
	 * Sets the text
	 * @param String text - the text string
	 */
	public void setText(String text) {
		setProperty(TEXT, text);
	}
	
	/**
	 * If the subitem represents a checkbox.
	 */
	public boolean isCheckbox() {
		// Absent means the subitem is not a checkbox.
		Boolean result = (Boolean)getPropertyOrNull(CHECKBOX);
		return (result != null ? result.booleanValue() : false);
	}
	
	/**
	 * Set if the sub item represents a checkbox
	 */
	public void setCheckbox(boolean isCheckbox) {
		setProperty(CHECKBOX, (isCheckbox ? Boolean.TRUE : Boolean.FALSE), true);
	}
	
	/**
	 * Gets the state of the checkbox
	 * @return State - if the state is checked, unchecked, or mixed
	 */
	public State getCheckState() {
		// Null when no check state has been set, so callers must handle null.
		State result = (State)getPropertyOrNull(CHECKSTATE);
		return (result != null ? result : null);
	}
	
	/**
	 * Sets the state of the checkbox.
	 * @param State - the state.
	 */
	public void setCheckState(State state) {
		setProperty(CHECKSTATE, state);
	}
}
