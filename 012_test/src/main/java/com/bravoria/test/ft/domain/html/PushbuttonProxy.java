/*
 * Builds the identity of an HTML push button for testing, from its element properties.
 * getButtonVisibleText picks the label from the tag's text, the image's alt, or the value
 * attribute. getDescriptiveName combines that label with the type, name or image source into a
 * name. The text test-data methods report that same label in place of the inherited text.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class PushbuttonProxy extends InputProxy {
	/** do not instantiate directly */
	public PushbuttonProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	static final String ALTPROPERTY = ".alt";

	/**
	 * We return the button's name
	 */
	public String getDescriptiveName() {
		String result = null;
		String type = (String) getPropertyInternal(".type");

		// Image buttons use the alt text, else the last path part of .src, so "img/ok.gif" gives
		// "ok.gif"; a lone leading slash (index 0) is kept, and this branch skips getIdentifier.
		if (type != null && type.equalsIgnoreCase("image")) {
			result = (String) getPropertyInternal(ALTPROPERTY);
			if (result == null || result.length() == 0) {
				result = (String) getPropertyInternal(".src");
				if (result != null && result.length() > 0) {
					int i = result.lastIndexOf("/");
					if (i > 0)
						result = result.substring(i + 1);
				}
			}
		} else {
			String buttonVisibleText = getButtonVisibleText();
			if (buttonVisibleText == null || buttonVisibleText.length() <= 0) {
				String name = (String) getPropertyInternal(".name");

				// Without visible text the type and name are joined, e.g. type "reset" and name
				// "clear" give "resetclear", while a name equal to the type is not repeated.
				if (type != null) {
					if (!type.equalsIgnoreCase(name)) {
						result = type + name;
					} else {
						result = type;
					}
				} else {
					result = name;
				}
			} else if (type != null && !buttonVisibleText.equalsIgnoreCase(type)) {
				result = buttonVisibleText + type;
			} else {
				result = buttonVisibleText;
			}

			// return an identifier manipulated in different ways
			if (result != null && result.length() > 0) {
				// Any non-empty name goes through getIdentifier with 64; an empty or null one
				// falls back to the superclass name.
				result = ProxyUtilities.getIdentifier(result, 64);
			} else {
				result = super.getDescriptiveName();
			}
		}
		return result;
	}

	public String getRole() {
		return "Button";
	}

	public String[] getSubmitData() {
		return null;
	}

	/**
	 * get the button's visible text
	 *
	 */
	 protected String getButtonVisibleText() {
		String result = null;
		String htmlTag = getHtmlTag();
		// Button and label tags give their text content; other inputs give alt for images, else
		// .value.
		if (htmlTag != null && (htmlTag.equalsIgnoreCase("button") || htmlTag.equalsIgnoreCase("label"))) {
			result = getText();
		} else {
			String type = (String) getPropertyInternal(".type");
			if (type != null && type.equalsIgnoreCase("image")) {
				result = (String) getPropertyInternal(ALTPROPERTY);
			} else {
				result = (String) getPropertyInternal(".value");
			}
		}
		return result;
	 }

        public Hashtable getTestDataTypes() {
   			Hashtable vps = super.getTestDataTypes();
   			// The inherited text entry is offered again only when the visible text is non-null.
   			vps.remove("text");

   			String valueString = getButtonVisibleText();
   			if (valueString != null)
   				vps.put("text", Message.fmt("html.datavp_buttontext"));
   			return vps;
        }

   public ITestData getTestData(String dataType) {
   		if (dataType.equals("text")) {
   			String valueString = getButtonVisibleText();
   			if (valueString != null)
   				return new TestDataText(valueString);
   		}
   		return super.getTestData(dataType);
   }

   public ITestData updateTestData(String dataType, ITestData data) {
   		// The given TestDataText is refreshed in place; otherwise the superclass handles it.
   		if (dataType.equals("text") && data instanceof TestDataText) {
   			String valueString = getButtonVisibleText();
   			if (valueString != null) {
       			TestDataText tdText = (TestDataText)data;
       			tdText.setText(valueString);
       			return tdText;
       		}
		}
		return super.updateTestData(dataType, data);
   	}

	protected Vector getActionArgs(Point p) {
		return null;
	}
}
