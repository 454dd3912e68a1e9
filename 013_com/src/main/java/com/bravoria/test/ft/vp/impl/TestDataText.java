/*
 * Holds the data for a text verification point: the expected text, a case-sensitivity flag and a
 * whitespace mode, each stored as a property of the inherited TestData under a fixed key. The
 * getters read each property back and supply a default when it is absent (false and mode 0), so an
 * instance built from a property set that lacks those keys behaves like one from the plain
 * constructors. getDescription picks the most informative summary available.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestDataText;

/**
 * Utility class to contain the data for a Text 
 * verification point. This is an object containing the
 * text to verify and associated metadata.
 */
public class TestDataText extends TestData implements ITestDataText {
    
    // Debug for data members.

    private static FtDebug debug = new FtDebug("vp");
    
    // Key names for text types
    
    private final static String TEXT = "data";
    private final static String IGNORECASE = "ignoreCase";
    private final static String WHITESPACEMODE = "whiteSpaceMode";
    
    /**
     * Constructor.
     */
    public TestDataText() {
        super();
        // The no-arg and String constructors store all three properties (here empty text, false
        // and mode 0), so a fresh object has every key present; the MaskedPropertySet constructor
        // sets none of them and relies on the getters' defaults.
        setText("");
        setIgnoreCase(false);
        setWhiteSpaceMode(0);
    }
    
    /**
     * Constructor using a simple string as the parameter.
     */
    public TestDataText(String input) {
        super();
        setText(input);
        setIgnoreCase(false);
        setWhiteSpaceMode(0);
    }
    
    /**
     * Constructor using a properties object.
     */
    public TestDataText(MaskedPropertySet inputProperties) {
        super(inputProperties);
    }
    
    /**
     * Returns the most appropriate value for showing a meaningful 
     * summary of this testdata object.  Attempt to return a user provided description
     * if available, else return the text, if available.
     * @return String that can be displayed as a meaningful summary for this testdata object.
     */
    public String getDescription() {
        // Return user provided description if available.
        String des = super.getDescription();
        // The order of preference is a caller-set description, then the text when it is non-empty,
        // then the localized "vp.text.nodescription" message; for example, text "" with no
        // description yields the message.
        if (des != null)
            return des;
        
        // Attempt to return the data.
        String text = getText();
        if (text != null && text.length() > 0)
            return text;
        
        // If we fell through to here then there is no description.
        return Message.fmt("vp.text.nodescription");
    }    
    
    /**
     * Returns the string for the Text VP.
     * @return String The text data object retrieved from the testdata object  
     */
    public String getText() {
        return (String)getPropertyOrNull(TEXT);
    }
    
    /**
     * Sets the text data object for the testdata object.
     * @param input String Text to be set as data object
     */
    public void setText(String input) {
        setProperty(TEXT, input);
    }
    
    /**
     * Returns the ignore case property of the Text VP.
     * @return boolean to indicate if case should be ignored
     */
    public boolean getIgnoreCase() {
        Boolean val = (Boolean)getPropertyOrNull(IGNORECASE);
        // A missing property reads as false, which matches the value the constructors store.
        return val == null ? false : val.booleanValue();
    }
    
    /**
     * Sets the ignore case property of the testdata object.
     * @param val boolean to set whether case should be ignored
     */
    public void setIgnoreCase(boolean val) {
        setProperty(IGNORECASE, 
                val == true ? Boolean.TRUE : Boolean.FALSE, true);
    }
    
    /**
     * Returns the white space mode for the Text VP.
     * @return int to indicate the white space mode.
     */
    public int getWhiteSpaceMode() {
        // The cast requires the stored value to be a TextWhiteSpaceMode; an absent value reads as
        // mode 0.
        TextWhiteSpaceMode newVal = 
            (TextWhiteSpaceMode)getPropertyOrNull(WHITESPACEMODE); 
        return newVal == null 
                ? 0 : newVal.getMode();
    }
    
    /**
     * Sets the white space mode for this VP in the testdata object.
     * @param newVal int to indicate the white space mode
     */
    public void setWhiteSpaceMode(int newVal) {
        // The int mode is wrapped in a TextWhiteSpaceMode object rather than stored as an Integer,
        // and getWhiteSpaceMode unwraps it with getMode().
        setProperty(WHITESPACEMODE, new TextWhiteSpaceMode(newVal), true);
    }

    
}
