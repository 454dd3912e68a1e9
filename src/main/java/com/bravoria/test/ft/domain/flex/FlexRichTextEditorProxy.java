/*
 * Stands in for a Flex rich text editor, building on the panel proxy. It adds the plain and HTML
 * text to the parent's properties and test data, reading both from the domain, and hands every
 * other test data type back to the panel. For data-driven tests it records a setText call whose
 * argument is the current text as a datapool reference.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 *
 * Proxy to support the flex RichTextEditor.
 *
 */
public class FlexRichTextEditorProxy extends FlexPanelProxy
{
	// RICHTEXTEDITOR specific property names.
	protected static final String PROPERTY_HTMLTEXT = "htmlText";
	protected static final String PROPERTY_TEXT = "text";
	
	// RICHTEXTEDITOR specific test data names.
	   private static final String TESTDATA_TEXT = "text";
	   /**
	    * The key is lower-case, unlike the htmlText property name, and getTestData matches it
	    * exactly.
	    */
	   private static final String TESTDATA_HTMLTEXT = "htmltext";
	
	public FlexRichTextEditorProxy(FlexTestDomainImplementation theDomain,
                            IChannel channel,
                            String theAutomationID) 
	{
		super(theDomain, channel, theAutomationID);
	}
	
	public FlexRichTextEditorProxy(FlexTestDomainImplementation theDomain, String theAutomationID) 
	{
		super(theDomain, theAutomationID);
	}
	
	public String getTestObjectClassName() {
		return "FlexRichTextEditorTestObject";
	}
	
	public String getRole() 
	{
		return "Text";
	}
	
	
	
	public Hashtable getProperties() 
	{
		Hashtable propertyTable = super.getProperties();
		propertyTable.put(PROPERTY_HTMLTEXT, getProperty(PROPERTY_HTMLTEXT));
		propertyTable.put(PROPERTY_TEXT, getProperty(PROPERTY_TEXT));
		return propertyTable;
	}	
	
	
	
	public Hashtable getTestDataTypes() 
	{
		// Entries are added to the panel's own table, so the panel's test data types stay
		// available alongside these two.
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_TEXT, Message.fmt("flex.richtexteditor.datavp_text"));
		result.put(TESTDATA_HTMLTEXT, Message.fmt("flex.richtexteditor.datavp_htmltext"));
		return result;
	}

	
	public ITestData getTestData(String testDataType) 
	{
		TestDataText text = new TestDataText();
		Object propValue = null;
		if (testDataType.equals(TESTDATA_TEXT)) 
		{
			propValue = domain.getProperty(
					getPlayerId(), (String)theTestObject, PROPERTY_TEXT
			);
		} else if (testDataType.equals(TESTDATA_HTMLTEXT)) 
		{
			propValue = domain.getProperty(
					getPlayerId(), (String)theTestObject, PROPERTY_HTMLTEXT
			);			
		}
		else 
		{
			// Unknown types return the panel's result directly and skip the empty-string fallback
			// below.
			return super.getTestData(testDataType);
		}
		if (propValue != null) 
		{
			text.setData((String) propValue);
		} else 
		{
			text.setData("");
		}
		
		return text;
	}
	

	public MethodSpecification getDataDrivableCommand() 
	{
		// The current text becomes the datapool value recorded with the setText call.
		String text = (String)getProperty(PROPERTY_TEXT);
		return MethodSpecification.proxyMethod(this, "setText", new Object[] {MethodSpecification.datapoolRef(text)});
	}
		
	public void setText(String text) 
	{
		// Writes through the generic property setter; setText is the method named in the
		// data-drivable command.
		setProperty(PROPERTY_TEXT, text);
	}
	
	
	
	
}
