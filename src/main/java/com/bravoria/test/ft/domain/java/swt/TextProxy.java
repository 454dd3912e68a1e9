package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 * Technology domain object for SWT Text elements<br>
 * The text object in SWT leverages Scrollable and has capability to scroll its
 * contained text
 * 
 */
public class TextProxy extends ScrollableProxy {
    
	/**
	 * The testData type IDs that support text object
	 */
    private static final String TESTDATA_TEXT = "text";

	// Test Data Types Text Lable
	private static final String TESTDATA_TEXT_DESCRIPTION = "Visible Text";

    /**
     * TextProxy constructor.
     */
    public TextProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }
    
    /**
     * getRole
     * gets the role for this proxy
     * 
     * @return java.lang.String 
     */
    public String getRole() {
        return "Text";
    }

	/**
	 * Test object class exposed for recorded scripts.
	 */
	public String getTestObjectClassName() 
	{
		return "TextScrollTestObject";
    }
    
    /**
     * isEditable
     * gets the state of the Text Editable Property
     * 
     * @return boolean
     */
    public boolean isEditable() {
        // getEditable is preferred when the object has it. isEditable is the fallback.
        if(FtReflection.hasMethod("getEditable", theTestObject)) 
            return FtReflection.invokeBooleanMethod("getEditable", theTestObject);
        return FtReflection.invokeBooleanMethod("isEditable", theTestObject);
    }
    
    /**
     * getText
     * Returns the contained text for this objected under test.
     * 
     * @return java.lang.String
     */
    public String getText() {
        return FtReflection.invokeStringMethod("getText", theTestObject);
    }

    /**
     * setText
     */
    public void setText(String str) {
        // Glass-based typing is tried only on editable fields. When the field is not editable, or
        // typing fails, the "text" property is set directly.
        if (!isEditable() ||
            (!ProxyUtilities.setTextFromGlassOnBaseChannel(this, str))) {
            setProperty(TESTDATA_TEXT, str);
        }
    }
    
	/**
	 * Returns a datapool-driven setText command for editable text fields;
	 * non-editable text fields have no data drivable command.
	 */
	public MethodSpecification getDataDrivableCommand()
	{
		if ( !isEditable() )
			return null; // not editable text, no verifyData support
		
		// get value
		Object[] args = new Object[] { MethodSpecification.datapoolRef( getText() ) };
		return MethodSpecification.proxyMethod( this, "setText", args );
	}  // getDataDrivableCommand

    /**
     * @param subitem The subitem, whose position in the text we want
     * @return int  the position of the requested occurrence of the subitem's text
     * (newlines not counted), or -1 if there is no such occurrence.
     */
    public int getTextPosition(Text subitem) {
        // Returns the position, with newlines not counted, of the zero-based occurrence. A
        // negative occurrence returns -1 at once.
        int occurence = subitem.getIndex();
        if (occurence <= -1) {
            return -1;
        }
        String textInTheSUT = getText();
        String textForWhichWeAreLooking = subitem.getText();
        int currentPosition = -1;
        int currentOccurence = -1;
        boolean foundItem = false;
        for (int j = 0; j < textInTheSUT.length(); j++) {
            char ch = textInTheSUT.charAt(j);
            // A '\n' does not advance the position. The comparison below still uses raw
            // characters, so a search string crossing a line break must contain the '\n'.
            // Searching "ab" with occurrence 1 in "ab\ncab" returns 3.
            if(ch!='\n')
                currentPosition++;
            // Every start position is tried, so overlapping matches count. "aa" occurs twice in
            // "aaa".
            if (ch == textForWhichWeAreLooking.charAt(0)) {
                if (textForWhichWeAreLooking.length() != 1) {
                    for (int k = 0; k < textForWhichWeAreLooking.length(); k++) {
                        // A candidate running past the end of the text is not a match.
                        if (j + k >= textInTheSUT.length()) {
                            foundItem = false;
                            break;
                        }
                        char lch = textInTheSUT.charAt(j + k);
                        if (lch == textForWhichWeAreLooking.charAt(k)) {
                            foundItem = true;
                        } else {
                            foundItem = false;
                            break;
                        }
                    }
                    if (foundItem) {
                        currentOccurence++;
                        if (currentOccurence == occurence) {
                            return currentPosition;
                        }   
                    }
                } else {
                    currentOccurence++;
                    if (currentOccurence == occurence) 
                        return currentPosition;
                }
            }
        }
        return -1;
    }
    
	// =============================================================================
	// API for SWT interface
	// =============================================================================

	/**
	 * This method selects a specific section of the text in the widget.
	 * 
	 * @param x the start of the selection
	 * @param y the end of the selection
	 */
	public void setSelection(int x, int y) {
		// Only a real SWT Text is selected. Any other object is ignored.
		try {
			org.eclipse.swt.widgets.Text txt = (org.eclipse.swt.widgets.Text) theTestObject;
			txt.setSelection(x, y);
		} catch (ClassCastException e) {
			// not an SWT Text; nothing to select
		}
	}
    
	// =============================================================================
	// End of SWT Interface
	// =============================================================================

	/** 
	 * @return java.util.Hashtable The list of testData Types
	 */
	public Hashtable getTestDataTypes() {
		Hashtable testDataTypes = super.getTestDataTypes(); 
		// Adds the "text" type to the inherited test data types.
		testDataTypes.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
		
		return testDataTypes;
	}

	/**
	 * @param testDataType testDataType string id
	 * @return testData object implementing com.bravoria.test.ft.vp.ITestData
	 */
	public ITestData getTestData(String testDataType) {
		if(FtDebug.DEBUG) debug.debug("TextProxy.getTestData: " + testDataType);
		
		if(testDataType.equals(TESTDATA_TEXT)){
				// Captures the text through getProperty("text").
				return new TestDataText((String) getProperty(TESTDATA_TEXT));
		}
		
		return super.getTestData(testDataType);
	}

	/**
	 * @param testDataTypeID a string id of a testData Type
	 * @param tdi testData object to update
	 * 
	 * @return testData object implementing com.bravoria.test.ft.vp.ITestData
	 */
	public ITestData updateTestData(String testDataTypeID, ITestData tdi) {
		// Only a TestDataText of the "text" type is refreshed here. Everything else goes to the
		// superclass.
		if(testDataTypeID.equals(TESTDATA_TEXT) && tdi instanceof TestDataText){
			TestDataText textTestData = (TestDataText) tdi;
			textTestData.setText((String) getProperty(TESTDATA_TEXT));
			return textTestData;
		}
		
		return super.updateTestData(testDataTypeID, tdi);
	}

}
