/*
 * Represents a Flex label with the Label role and the generic Flex object test object class.
 * getProperties adds text and htmlText to the parent's table, and the single verification point
 * type, text, reads the label's text from the domain.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class FlexLabelProxy extends FlexObjectProxy
{
	private static final String PROPERTY_TEXT="text";
	private static final String PROPERTY_HTMLTEXT="htmlText";

	private static final String TESTDATA_TEXT = "text";

	public FlexLabelProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
	{
		super(theDomain, channel, theAutomationID);
	}

	public FlexLabelProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
	{
		super(theDomain, theAutomationID);
	}

	public String getTestObjectClassName()
	{
		return "FlexObjectTestObject";
	}
	
	public String getRole()
	{
		return "Label";
	}


	public Hashtable getProperties()
	{
		Hashtable props = super.getProperties();
		props.put("text", getProperty("text"));
		props.put("htmlText", getProperty("htmlText"));
		return props;
	}
	
	public Hashtable getTestDataTypes()
	{
		HashtableEx result = new HashtableEx();
		result.put(PROPERTY_TEXT,Message.fmt("flex.label.datavp_text"));
		return result;
	}

	public ITestData getTestData(String testDataType)
	{
		TestDataText text = new TestDataText();
		Object propValue = null;
		// Any other type name returns a TestDataText with no data set; for text, a null value from
		// the domain becomes an empty string.
		if (testDataType.equals(PROPERTY_TEXT))
		{
			propValue =  domain.getProperty(getPlayerId(), (String) theTestObject,PROPERTY_TEXT);
			if (propValue != null)
			{
				text.setData((String)propValue);
			}else
			{
				text.setData("");
			}
		}
		return text;
	}
}
