/*
 * Exposes an HTML datatip to verification points as two extra data types: its text and its state.
 * Both the test data lookup and the list of available types call the private readers, so every
 * query reads the element's properties again. The text comes from the element's outerText
 * property. The state comes from the class of a child IMG, mapped to Error, Warning or Ok, or to
 * Text when there is no such image.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.util.ArrayList;
import java.util.Hashtable;

public class GenericDatatipProxy extends GenericHtmlGuiProxy {

	private static final String DATATIP_TYPE = "Datatip Type";
	private static final String DATATIP_VALUE = "Datatip Text";

	private static String SAP_DATATIP_ERROR_CLASS_REGEX = "urDataTipImgError";
	private static String SAP_DATATIP_WARN_CLASS_REGEX = "urDataTipImgWarning";
	private static String SAP_DATATIP_OK_CLASS_REGEX = "urDataTipImgOK";

	private static String SAP_DATATIP_TYPE_OK = "Ok";
	private static String SAP_DATATIP_TYPE_ERROR = "Error";
	private static String SAP_DATATIP_TYPE_WARN = "Warning";
	private static String SAP_DATATIP_TYPE_TEXT = "Text";

	public GenericDatatipProxy(HtmlTestDomainImplementation domain, IChannel channel, long h) {
		super(domain, channel, h);
	}

	/**
	 * Each datatip name gets a fresh TestData filled by the matching reader. Any other name falls
	 * back to the superclass.
	 */
	public ITestData getTestData(String dataType) {
		ITestData data = null;
		if (dataType.equals(DATATIP_TYPE)) {
			data = new TestData();
			data.setData(this.getDatatipType());
		} else
			if (dataType.equals(DATATIP_VALUE)) {
				data = new TestData();
				data.setData(this.getDatatipText());
			} else {
				data = super.getTestData(dataType);
			}
		return data;
	}

	/**
	 * The inherited "text" type is removed, and the two datatip types are added under their
	 * display keys.
	 */
	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();
		result.remove("text");

		String value = getDatatipText();
		if (value != null) {
			result.put(DATATIP_VALUE, "sap.datavp_datatiptext");
		}
		String type = getDatatipType();
		if (type != null) {
			result.put(DATATIP_TYPE, "sap.datavp_datavptype");
		}
		return result;
	}

	/**
	 * If the property is absent, the result stays the empty string rather than null.
	 */
	private String getDatatipText() {
		String result = "";

		Object value = getPropertyInternal("outerText");
		if (value != null) {
			result = value.toString();
		}
		return result;
	}

	private String getDatatipType() {

		// Deal with the type
		ArrayList allowedStates = new ArrayList();
		allowedStates.add(SAP_DATATIP_ERROR_CLASS_REGEX);
		allowedStates.add(SAP_DATATIP_WARN_CLASS_REGEX);
		allowedStates.add(SAP_DATATIP_OK_CLASS_REGEX);

		// Looks up a child IMG item by its class attribute against the three state patterns.
		HtmlGuiProxy typeProxy = this.getTargetChildItem("IMG", "class", allowedStates);

		// No child element, it must be 'text'
		if (typeProxy == null) {
			return SAP_DATATIP_TYPE_TEXT;
		} 

		// We have an image, it is really state?
		String classProperty = (String)typeProxy.getPropertyInternal("class");
		// A null class is logged and gives null, so getTestDataTypes then leaves out the type
		// entry.
		if (classProperty != null) {
			// Patterns are tried as error, then warning, then ok. For example, class
			// "urDataTipImgWarning" gives "Warning", and a class matching none gives "Text".
			if (HtmlProxy.matches(classProperty, SAP_DATATIP_ERROR_CLASS_REGEX)) {
				return SAP_DATATIP_TYPE_ERROR;
			} else if (HtmlProxy.matches(classProperty, SAP_DATATIP_WARN_CLASS_REGEX)) {
				return SAP_DATATIP_TYPE_WARN;
			} else if (HtmlProxy.matches(classProperty, SAP_DATATIP_OK_CLASS_REGEX)) {
				return SAP_DATATIP_TYPE_OK;
			} 
			return SAP_DATATIP_TYPE_TEXT;
		}

		debug.error("Unable to determine the type of the sap datatip");
		return null;
	}
}
