/*
 * Represents a clickable button element in an HTML page, meaning a BUTTON tag or a button-like
 * INPUT, and adjusts what its InputProxy parent reports. getButtonVisibleText is the shared source
 * for the button's visible text, chosen by tag and type. The descriptive name, the available test
 * data types, and reads and updates of "text" test data are all built on it. Recognition
 * properties drop ".text" for INPUT tags, because such buttons show their value or alt text
 * instead.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy object for a pushbutton element within an HTML page. A
 * pushbutton element is one <code>&lt;BUTTON&gt;</code> element, or
 * one <code>&lt;INPUT&gt;</code> element with <code>TYPE=&quot;button&quot;,
  * TYPE=&quot;image&quot;, TYPE=&quot;reset&quot;, or TYPE=&quot;submit&quot;</code>.
 */
public class PushbuttonProxy extends InputProxy {
	/**
	 * Property key for an image input's alt text, used both for naming and as the visible text of
	 * image buttons.
	 */
	static final String ALTPROPERTY = ".alt";

	public PushbuttonProxy(HtmlTestDomainImplementation domain, IChannel channel,
			long controlID) {
		super(domain, channel, controlID);
	}

	/**
	 * Returns a descriptive name: for image inputs, the <code>alt</code> text or else
	 * the file name part of the <code>src</code>; otherwise an identifier built from the
	 * visible text (or the name) and the type.
	 */
	public String getDescriptiveName() {
		String descName = null;

		String type = (String)getPropertyInternal(".type");
		if(type == null || !type.equalsIgnoreCase("image")){
			// Example: visible text "OK" with type "submit" gives "OKsubmit"; a button whose text
			// equals its type, such as "Reset"/"reset", keeps only the text.
			String text = getButtonVisibleText();
			if(text != null && text.length() > 0){
				//only append the button type to the text if type is defined
				//and isn't the same as the text
				if(type != null && !text.equalsIgnoreCase(type)){
					text = text + type;
				}

			} else {
				// No visible text, so the name is used instead. Name "go" with type "button" gives
				// "buttongo", a null name gives just the type, and a name equal to the type gives
				// the type once.
				String text2 = (String)getPropertyInternal(".name");
				//only prepend the button type to the name if type is defined
				//and isn't the same as the name
				if(type != null){
					if(!type.equalsIgnoreCase(text2)){
						text2 = (text2 != null) ? type + text2 : type;
					} else {
						text2 = type;
					}
				}
				
				text = text2;
			}

			if(text != null && text.length() > 0){
				// The combined text is turned into an identifier capped at 64 characters; if
				// nothing usable was found, the superclass name is used.
				descName = ProxyUtilities.getIdentifier(text, 64);
			} else {
				descName = super.getDescriptiveName();
			}
		} else {
			//type is defined and is "image"--attempt to use ALT, if there is one,
			//else get the filename part, if the src isn't blank
			String altText = (String)getPropertyInternal(PushbuttonProxy.ALTPROPERTY);
			if(altText != null && altText.length() > 0){
				descName = altText;
			} else {
				altText = (String)getPropertyInternal(".src");
				if(altText != null && altText.length() > 0){
					// Keeps only the part after the last slash, so "images/logo.gif" becomes
					// "logo.gif". A src starting with its only slash (index 0) is kept whole, and
					// a blank or null src becomes the name as is.
					int index = altText.lastIndexOf("/");
					if (index > 0)
						altText = altText.substring(index + 1);
				}
				descName = altText;
			}
		}
		return descName;
	}

	public String getRole(){
		return "Button";
	}

	/**
	 * Returns the recognition properties associated with this particular test object and
	 * the test object's derivation chain of super classes.
	 * This simply gets the list of recognition properties from the superclass, then removes
	 * the text property from the list for INPUT elements (if this is a "real" pushbutton, there may not be
	 * any text associated with it).
	 */
	public Hashtable getRecognitionProperties()
	{
		Hashtable rprops = super.getRecognitionProperties();
		// A null result from the superclass is replaced by an empty table, so the removal below
		// and callers always get a table.
		if (rprops == null)
			rprops = new HashtableEx(20);
		String tag = getHtmlTag();
		if (tag != null && tag.equalsIgnoreCase("input"))
			rprops.remove(".text");
		return rprops;
	}

	public String[] getSubmitData() {
		return null;
	}

	/**
	 * Finds the text visible to the user on the button. For buttons, this
	 * is the text() of the button tag. For inputs of type image, it is the
	 * value of the alt property, and for other inputs it is the value property.
	 * @return a String representing the visible text of the button, or null, if
	 * none exists.
	 */
	protected String getButtonVisibleText() {
		String text = null;
		String tag = getHtmlTag();

		// Only a BUTTON tag uses its element text; for an INPUT tag, the type decides between alt
		// text (image) and value.
		if(tag != null && tag.equalsIgnoreCase("button")){
			text = getText();
		} else {
			String type = (String)getPropertyInternal(".type");
			if(type != null && type.equalsIgnoreCase("image")){
				text = (String)getPropertyInternal(PushbuttonProxy.ALTPROPERTY);
			} else {
				text = (String)getPropertyInternal(".value");
			}
		}
		return text;
	}
	
	/**
	 * Get the test data types supported by this test object.
	 */
	public Hashtable getTestDataTypes()
	{
		Hashtable dataTypes = super.getTestDataTypes();
		// Any inherited "text" entry is removed first, then added back with the button-text label
		// only when visible text exists, so buttons with no text offer no text data type.
		dataTypes.remove("text");
		if(getButtonVisibleText() != null){
			dataTypes.put("text", Message.fmt("html.datavp_buttontext"));
		}
		return dataTypes;
	}

	/**
	 * Get the actual test data from the object or null, if this proxy doesn't support the given data type.
	 * @param dataType the datatype to locate
	 * @return ITestData encapsulating the test data
	 */
	public ITestData getTestData(String dataType)
	{
		// Falls through to the superclass both for other data types and for "text" when the button
		// has no visible text.
		if(dataType.equals("text")){
			String buttonText = getButtonVisibleText();
			if(buttonText != null){
				return new TestDataText(buttonText);
			}
		}
		return super.getTestData(dataType);
	}

	/**
	 * Accept new test data. Returns any additional test data.
	 * @param dataType the datatype to set
	 * @param data the testdata object to set
	 * @return an ITestData object containing any remaining data that could not be set.
	 */
	public ITestData updateTestData(String dataType, ITestData data)
	{
		
		if(dataType.equals("text") && data instanceof TestDataText){
			String buttonText = getButtonVisibleText();
			if(buttonText != null){
				// The incoming object is overwritten with the button's current visible text and
				// returned, so the caller's data reflects what the page shows now.
				TestDataText tdt = (TestDataText)data;
				tdt.setText(buttonText);
				return tdt;
			}
		}
		return super.updateTestData(dataType, data);
	}
	protected Vector getActionArgs(Point p)
	{
		return null;
	}
}
