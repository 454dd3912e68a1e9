/*
 * Proxy for an alert dialog that reports the Dialog role and adds six label, flag and text
 * properties to the panel's property table. It also offers one extra verification point type.
 * getTestDataTypes registers the "text" type with a localized description. getTestData answers
 * that type by reading the text property from the domain and passes every other type to the panel
 * proxy.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class FlexAlertProxy 
    extends FlexPanelProxy {

    protected static final String PROPERTY_CANCELLABEL = "cancelLabel";
    protected static final String PROPERTY_DEFALUTBUTTONFLAGS = "defaultButtonflag";
    protected static final String PROPERTY_NOLABEL = "noLabel";
    protected static final String PROPERTY_OKLABEL = "okLabel";
    protected static final String PROPERTY_TEXT = "text";
    protected static final String PROPERTY_YESLABEL = "yesLabel";

    /**
     * This holds the same string as PROPERTY_TEXT, so the data type key and the property read to
     * answer it are identical.
     */
    private static final String TESTDATA_TEXT = "text";

    public FlexAlertProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexAlertProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public java.lang.String getRole() {
        return "Dialog";
    }

    public java.util.Hashtable getProperties() {
        java.util.Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_CANCELLABEL, getProperty(PROPERTY_CANCELLABEL));
        propertyTable.put(PROPERTY_DEFALUTBUTTONFLAGS, getProperty(PROPERTY_DEFALUTBUTTONFLAGS));
        propertyTable.put(PROPERTY_NOLABEL, getProperty(PROPERTY_NOLABEL));
        propertyTable.put(PROPERTY_OKLABEL, getProperty(PROPERTY_OKLABEL));
        propertyTable.put(PROPERTY_TEXT, getProperty(PROPERTY_TEXT));
        propertyTable.put(PROPERTY_YESLABEL, getProperty(PROPERTY_YESLABEL));
        return propertyTable;
    }

    public Hashtable getTestDataTypes() {
        Hashtable result = super.getTestDataTypes();
        result.put( TESTDATA_TEXT, Message.fmt("flex.alert.datavp_text"));
        return result;
    }

    public ITestData getTestData(String testDataType) {
        // The TestDataText is built before the type check, so it is thrown away whenever the type
        // is handed to the superclass.
        TestDataText text = new TestDataText();
        if ( testDataType.equals( TESTDATA_TEXT ) ) {
            Object propValue = domain.getProperty( getPlayerId(), (String) theTestObject, PROPERTY_TEXT );
            if ( propValue != null ) {
                text.setData( (String) propValue );
            } else {
                // A missing text property yields an empty string rather than null data, so a
                // verification point on an alert with no message compares against "".
                text.setData( "" );
            }
        } else {
            return super.getTestData(testDataType);
        }
        return text;
    }
}
