package com.bravoria.test.ft.vp;

/**
 * Test data text type interface.
 */
 
public interface ITestDataText extends ITestData {
    /** this constant value is used to describe the ignore white space setting for ITestDataText methods
     */
    public static final int IGNORE_NONE = 0;
    /** this constant value is used to describe the ignore white space setting for ITestDataText methods
     */
    public static final int IGNORE_LEADING_SPACES = 1;
    /** this constant value is used to describe the ignore white space setting for ITestDataText methods
     */
    public static final int IGNORE_TRAILING_SPACES = 2;
    /** this constant value is used to describe the ignore white space setting for ITestDataText methods
     */
    public static final int IGNORE_LEADING_AND_TRAILING_SPACES = 3;
    /** this constant value is used to describe the ignore white space setting for ITestDataText methods
     */
    public static final int IGNORE_INTERNAL_SPACES = 4;
    /** this constant value is used to describe the ignore white space setting for ITestDataText methods
     */
    public static final int IGNORE_ALL_SPACES = 5;

    /**
     * Returns the stored text represented by this object.
     *
     * @return  the text string
     */
    public String getText();

    /**
     * Change the stored text of this object with input value.
     *
     * @param   text    the new text to set
     */
    public void setText(String text);

    /**
     * Return ignore case value of this testdata object.
     *
     * @return true if the ignore case attribute of this object is turned on
     */
    public boolean getIgnoreCase();
    
    /**
     * Change the ignoreCase attribute of this testdata object.
     *
     * @param   ignoreCase    true if this object should ignore case, false otherwise
     */
    public void setIgnoreCase(boolean ignoreCase);

    /**
     * Returns the value of the white space setting in effect when performing comparisons.  See ITestDataText for the 
     *   possible settings
     * @return  value of the whitespace setting
     */
    public int getWhiteSpaceMode();

    /**
     * This property indicates how white space in the text should be processed while using the recorded string for
     *   a comparison.  The possible settings are listed in the ITestDataText interface.  There current setting may
     *   be retrieved using the corresponding get accessor method.
     * @param mode     Possible values allowed are listed in the ITestDataText interface.
     */
    public void setWhiteSpaceMode(int mode);
}
