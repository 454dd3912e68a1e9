/*
 * Keeps the expected text for a verification point in the inherited property set, along with an
 * ignore-case flag and a white-space mode. The text property may hold a plain string or a Pattern;
 * the readers turn either into a string, and getTextObject returns it as stored. The no-argument
 * and text constructors write all three defaults. The property-set constructor keeps what was
 * stored and relies on the getters' fallbacks of false and 0.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.vp.ITestDataText;

//============================================================================
//   Class: TestDataText
// Purpose: This class maintains the state of the text test data and provides
//          an external interface to it.
//============================================================================
public class TestDataText extends TestData
		implements ITestDataText
{
	private static FtDebug debug = new FtDebug("vp");
	private static final String TEXT           = "data";
	private static final String IGNORECASE     = "ignoreCase";
	private static final String WHITESPACEMODE = "whiteSpaceMode";
	
public TestDataText() {
	
	super();
	setText("");
	setIgnoreCase(false);
	setWhiteSpaceMode(0);
}

public TestDataText(String text) {
	
	super();
	setText(text);
	setIgnoreCase(false);
	setWhiteSpaceMode(0);
}

public TestDataText(MaskedPropertySet properties) {
	
	super(properties);
}

/**
 * An explicit description wins; otherwise the text is used, except that a Pattern gives null and
 * missing text gives an empty string.
 */
public String getDescription() {
	String description = super.getDescription();
	if ( description != null )
		return description;

	Object text = getPropertyOrNull(TestDataText.TEXT);
	if(text != null && text instanceof Pattern)
		return null;
	return text != null ? text.toString() : "";
}

public String getText() {
	Object text = getPropertyOrNull(TestDataText.TEXT);
	// For a Pattern, the text is its original value rather than the pattern object's own string
	// form.
	if(text != null && text instanceof Pattern)
		return ((Pattern)text).getOriginalValue().toString();
	return text != null ? text.toString() : "";
}

/**
 * Returns the raw text property, which may be a Pattern rather than
 * a String.
 */
public Object getTextObject() {
	return getPropertyOrNull(TestDataText.TEXT);
}

public void setText(String text) {
	setProperty(TestDataText.TEXT, text);
}

public boolean getIgnoreCase() {
	Boolean prop = (Boolean) getPropertyOrNull(TestDataText.IGNORECASE);
	if (null==prop)
		return false;
	else
		return prop.booleanValue();
}

public void setIgnoreCase(boolean ignoreCase) {
	setProperty(TestDataText.IGNORECASE, ignoreCase ? Boolean.TRUE : Boolean.FALSE, true);
}

public int getWhiteSpaceMode() {
	// The mode is stored wrapped in a TextWhiteSpaceMode object and unwrapped here, with 0 when
	// none is stored.
	TextWhiteSpaceMode tws = (TextWhiteSpaceMode) getPropertyOrNull(TestDataText.WHITESPACEMODE);
	if (null==tws)
		return 0;
	else
		return tws.getMode();
}

public void setWhiteSpaceMode(int mode) {
	setProperty(TestDataText.WHITESPACEMODE, new TextWhiteSpaceMode(mode), true);
}

}
