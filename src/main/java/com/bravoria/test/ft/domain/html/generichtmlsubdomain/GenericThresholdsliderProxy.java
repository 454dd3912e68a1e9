/*
 * Exposes a threshold slider element's color and tooltip as test data. The color comes from a
 * child IMG element whose class attribute fits one of ten patterns, and each pattern is paired
 * with a short color name. The tooltip is the element's own title property. getTestDataTypes lists
 * the color type only when the color lookup returns non-null, while getTestData builds a TestData
 * for either type and hands every other type to the superclass.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is the proxy for the sap thresholdslider type. It provides the color
 * and tooltip of the threshold slider as test data.
 */

public class GenericThresholdsliderProxy extends GenericHtmlGuiProxy {
    
    /**
     * Keys for the two test data types; getTestData compares them with equals, so callers must
     * pass them exactly, case included.
     */
    private static final String THRESHOLDSLIDER_TOOLTIP = "Thresholdslider tooltip";//$NON-NLS-1$
    private static final String THRESHOLDSLIDER_COLOR = "Thresholdslider color";//$NON-NLS-1$
    /**
     * Patterns are tried in this order and the first match wins; each is paired by its digit with
     * the SAP_THSL_COLOR name below.
     */
    private static String SAP_THSL_COLOR0_CLASS_REGEX = ".*_BADVALUE_DARK.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR1_CLASS_REGEX = ".*_BADVALUE_LIGHT.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR2_CLASS_REGEX = ".*_CRITICALVALUE_DARK.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR3_CLASS_REGEX = ".*_SELECTED5.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR4_CLASS_REGEX = ".*_SECONDARY_SELECTED.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR5_CLASS_REGEX = ".*_TOTAL.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR6_CLASS_REGEX = ".*_SUBTOTAL_LIGHT.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR7_CLASS_REGEX = ".*_GOODVALUE_MEDIUM.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR8_CLASS_REGEX = ".*_SELECTED3.*";//$NON-NLS-1$
    private static String SAP_THSL_COLOR9_CLASS_REGEX = ".*_GOODVALUE_DARK.*";//$NON-NLS-1$
    /**
     * Color names returned by getThresholdSliderColor, one for each class pattern of the same
     * digit.
     */
    private static String SAP_THSL_COLOR0="badvalue_dark";  //$NON-NLS-1$
    private static String SAP_THSL_COLOR1="badvalue_light";  //$NON-NLS-1$
    private static String SAP_THSL_COLOR2="criticalvalue_dark"; //$NON-NLS-1$
    private static String SAP_THSL_COLOR3="five";   //$NON-NLS-1$
    private static String SAP_THSL_COLOR4="Selection";  //$NON-NLS-1$
    private static String SAP_THSL_COLOR5="total";    //$NON-NLS-1$
    private static String SAP_THSL_COLOR6="subtotal_light"; //$NON-NLS-1$
    private static String SAP_THSL_COLOR7="goodvalue_medium";  //$NON-NLS-1$
    private static String SAP_THSL_COLOR8="three";   //$NON-NLS-1$
    private static String SAP_THSL_COLOR9="goodvalue_dark";   //$NON-NLS-1$

/**
 * Creates a GenericThresholdsliderProxy object.
 */
public GenericThresholdsliderProxy(HtmlTestDomainImplementation htmlTestDomain, IChannel channel,
		long handle) {
	super(htmlTestDomain, channel, handle);
}
/**
 * This method returns the test data if the current proxy object supports
 * getting the test data type specified
 * 
 * @param testDataType -
 *            <code>String</code> test data type
 */

public ITestData getTestData(String testDataType) {

    // A null testDataType throws NullPointerException here, because equals is called on it.
    if (testDataType.equals(THRESHOLDSLIDER_COLOR)) {
        TestData newTd = new TestData();
        newTd.setData( getThresholdSliderColor() );
        return newTd;
    }
    if (testDataType.equals(THRESHOLDSLIDER_TOOLTIP)) {
        TestData newTd = new TestData();
        newTd.setData( getThresholdSliderTooltip() );
        return newTd;
    }
    return super.getTestData(testDataType);    
}

public Hashtable getTestDataTypes() {
    Hashtable result=super.getTestDataTypes();
    // getThresholdSliderColor returns an empty string when no matching IMG child exists, so the
    // color type is dropped only when a child is found but its class is null or fits no pattern.
    String value = getThresholdSliderColor();
    if (value != null) result.put(THRESHOLDSLIDER_COLOR, "sap.thsl_color"); //$NON-NLS-1$
    // The tooltip type is always listed, since getThresholdSliderTooltip never returns null.
    result.put(THRESHOLDSLIDER_TOOLTIP, "sap.thsl_tooltip");     //$NON-NLS-1$
    return result;
}

/**
 * Returns an empty string when no IMG child fits the allowed patterns, the paired color name when
 * one does, and null, after logging, when the child's class is missing or fits no pattern.
 */
private String getThresholdSliderColor() {
    ArrayList allowedStates = new ArrayList();
    allowedStates.add(SAP_THSL_COLOR0_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR1_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR2_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR3_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR4_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR5_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR6_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR7_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR8_CLASS_REGEX);
    allowedStates.add(SAP_THSL_COLOR9_CLASS_REGEX);
    // The same ten patterns filter the IMG children here and are tested again below to choose the
    // name.
    HtmlGuiProxy typeProxy = getTargetChildItem("IMG", "class", allowedStates);//$NON-NLS-1$
    if (typeProxy != null) {
    	String classProperty = (String)typeProxy.getPropertyInternal("class"); //$NON-NLS-1$
	    if (classProperty!=null) {
	        // For example, a class containing "_SELECTED3" skips the first eight patterns and
	        // returns "three".
	        if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR0_CLASS_REGEX)) {
	            return SAP_THSL_COLOR0;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR1_CLASS_REGEX)) {
	            return SAP_THSL_COLOR1;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR2_CLASS_REGEX)) {
	            return SAP_THSL_COLOR2;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR3_CLASS_REGEX)) {
	            return SAP_THSL_COLOR3;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR4_CLASS_REGEX)) {
	            return SAP_THSL_COLOR4;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR5_CLASS_REGEX)) {
	            return SAP_THSL_COLOR5;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR6_CLASS_REGEX)) {
	            return SAP_THSL_COLOR6;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR7_CLASS_REGEX)) {
	            return SAP_THSL_COLOR7;
	        } else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR8_CLASS_REGEX)) {
	            return SAP_THSL_COLOR8;
	        }else if (HtmlProxy.matches(classProperty, SAP_THSL_COLOR9_CLASS_REGEX)) {
	            return SAP_THSL_COLOR9;
	        }        
	    }
	    // Reached only when the class property is null or no pattern matched; control then falls
	    // through to return null.
	    debug.error("Unable to determine the type of the sap datatip");
    } else {
    	// A missing child yields an empty string rather than null, so getTestDataTypes still lists
    	// the color type.
    	return "";
    }
    return null;
}

private String getThresholdSliderTooltip() {
    // The title attribute is converted with toString; an absent title becomes an empty string.
    Object value = getPropertyInternal("title");//$NON-NLS-1$
    if (value != null){
        return value.toString();
    }
    return ""; //$NON-NLS-1$
}

/* (non-Javadoc)
 * @see com.bravoria.test.ft.domain.html.HtmlProxy#getMappableChildren()
 */
public ProxyTestObject[] getMappableChildren() {
    // Returning null offers none of this element's children for mapping.
    return null;
}

}
