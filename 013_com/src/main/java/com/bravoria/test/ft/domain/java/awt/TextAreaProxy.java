/*
 * Proxies an AWT text area with role "Text". It adds two verification-point data types, "text" and
 * "selectedText", with localized descriptions. Both are read through inherited getProperty lookups
 * and wrapped in TestDataText. updateTestData refreshes an existing TestDataText in place. Any
 * other type, or data that is not a TestDataText, goes to the superclass.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class TextAreaProxy extends ComponentProxy{

    public TextAreaProxy(Object theTestObject) {
        super(theTestObject);
    }

    public String getRole() {
        return "Text"; //$NON-NLS-1$
    }

    private static final String TESTDATA_TEXT = "text"; //$NON-NLS-1$
    private static final String TESTDATA_SELECTED = "selectedText"; //$NON-NLS-1$

    public Hashtable getTestDataTypes() {
        Hashtable td = super.getTestDataTypes();
        // Descriptions come from Message.fmt with message keys, so the displayed names are
        // localized.
        td.put(TESTDATA_TEXT, Message.fmt("awt.text.testdata.text")); //$NON-NLS-1$
        td.put(TESTDATA_SELECTED, Message.fmt("awt.text.testdata.selected"));  //$NON-NLS-1$
        return td;
    }

    public ITestData getTestData(String type) {
        if (type.equals(TESTDATA_TEXT))
            return new TestDataText((String) getProperty("text"));
        if (type.equals(TESTDATA_SELECTED))
            return new TestDataText((String) getProperty("selectedText"));
        else
            return super.getTestData(type);
    }

    public ITestData updateTestData(String type, ITestData testDataIn) {
        // The passed-in object is changed in place and returned, not replaced.
        if (type.equals(TESTDATA_TEXT) && testDataIn instanceof TestDataText) {
            TestDataText theData = (TestDataText) testDataIn;
            theData.setText((String) getProperty("text"));
            return theData;
        }
        if (type.equals(TESTDATA_SELECTED) && testDataIn instanceof TestDataText) {
            TestDataText theData = (TestDataText) testDataIn;
            theData.setText((String) getProperty("selectedText"));
            return theData;
        }
        else
            return super.updateTestData(type, testDataIn);
    }

}
