package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The GenericPushbuttonProxy class is a base class that can be used to
 * provide unique implementations for testing an HTML submit or button object.
 * 
 * 
 */
public class GenericPushbuttonProxy extends GenericHtmlGuiProxy {

	/**
	 * These property names are shared by the recognition, property and test data methods below.
	 */
	static final String TEXPROPERTY = ".text";
	static final String VALUEPROPERTY = ".value";
	static final String TYPEPROPERTY = ".type";
	
	public GenericPushbuttonProxy(HtmlTestDomainImplementation domain, IChannel channel, long elementHandle) {
		super(domain, channel, elementHandle);
	}

	/**
	 * NOTE: the descriptive name for a push button should be the button text
	 * itself.  Try using the button text to get the descriptive name - and if it
	 * fails, then you can use whatever routine is found in the base class.
	 */
	public String getDescriptiveName()
	{
		String strDescrName = null;
		String strButtonTxt = getButtonText();
		// Non-empty button text wins. Empty or null text falls back to the base class name.
		if (strButtonTxt != null && strButtonTxt.length()>0){			
			strDescrName = strButtonTxt;
		}

		// The button text is passed to ProxyUtilities.getIdentifier with 64 before being used as
		// the name.
		if ((strDescrName != null) && (strDescrName.length() > 0))
			strDescrName = ProxyUtilities.getIdentifier(strDescrName, 64);
		else {
			strDescrName = super.getDescriptiveName();
		}

		return strDescrName;
	}

	public String getRole() {
		return "Button";
	}

	
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}
	
	public ProxyTestObject[] getChildren() {
		return null;
	}
	
	/**
	 * Return the hashtable of recognition properties, adding the button
	 * text as ".text" when it is available.
	 */
	
	public Hashtable getRecognitionProperties()
	{
		HashtableEx recProps = (HashtableEx) super.getRecognitionProperties();
		
		// getProperty is overridden below, so this value is the button text. It is added only when
		// it is not null.
		Object value = getProperty(TEXPROPERTY);
		if (value != null) {
			recProps.put(TEXPROPERTY, value);	// should include .text
		} else if (FtDebug.DEBUG_HTML) debug.verbose("######## MISSING Default recognition property - .text is NULL!");
		
		return(recProps);
	}
	
	
	public int getRecognitionPropertyWeight(String property)
	{
		int result = 0;
		// ".text" gets weight 90, other names use the base weight, and a null name gets 0.
		if(property != null) {
			if(property.equals(TEXPROPERTY))
				result = 90;
			else
				result = super.getRecognitionPropertyWeight(property);
		}
		return result;
	
	}		
	
	/**
	 * Get the property based on name.  The ".text" property is answered
	 * with the button text; all others are passed to the base class.
	 */
	
	public Object getProperty(String s) 
	{
		// ".text" is answered with the button text instead of the base class lookup.
		if ( s.equals(TEXPROPERTY) ) 
		{
			return(getButtonText());
		} 
		return( super.getProperty(s) );
	}	

	public String[] getSubmitData()
	{
		return null;
	}

	public String getButtonText()
	{
		String strButtonTxt = null;
		strButtonTxt = (String)getPropertyInternal(TEXPROPERTY);
		return(strButtonTxt);
	}
	
	// --------------------------- test data handling --------------------------	

	public Hashtable getTestDataTypes()
	{
		Hashtable testDataTypes = super.getTestDataTypes();
		// The base "text" entry is removed first, so "text" is listed only when button text
		// exists, and then with the button text label.
		testDataTypes.remove("text");	
		String strButtonTxt = getButtonText();
		if (strButtonTxt != null)
		{
			testDataTypes.put("text", Message.fmt("html.datavp_buttontext"));
		}
		return(testDataTypes);
	}

	public ITestData getTestData(String dataType)
	{
		if (dataType.equals("text") )
		{
			// With null button text, the request falls through to the base class.
			String strButtonTxt = getButtonText();
			if (strButtonTxt != null)
			{
				return new TestDataText(strButtonTxt);
			}
		} 
		return(super.getTestData(dataType));
	}
	
	// updates the passed TestDataText in place instead of creating a new TestData object
	public ITestData updateTestData(String dataType, ITestData testData) 
	{	
		if (dataType.equals("text") ) 
		{
			// Only TestDataText objects are updated in place. Other objects, or null button text,
			// go to the base class.
			if ( testData instanceof TestDataText ) 
			{
				String strButtonTxt = getButtonText();
				if (strButtonTxt != null)
				{
					TestDataText testDataText = (TestDataText) testData;
					testDataText.setText(strButtonTxt);					
					return(testDataText);
				}
			}
		}
		return(super.updateTestData(dataType, testData));
	}

	protected Vector getActionArgs(Point downPoint) {
		return null;
	}
	
}
