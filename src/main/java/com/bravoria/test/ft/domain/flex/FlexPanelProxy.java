/*
 * Proxy for a Flex panel that adds the status and title values to the inherited property table. It
 * also offers a "title" verification type whose data is the current title text. All other data
 * types are handled by the container superclass.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class FlexPanelProxy extends FlexContainerProxy
{
	protected static final String   PROPERTY_STATUS = "status";
	protected static final String   PROPERTY_TITLE       = "title";

	private static final String TESTDATA_TITLE = "title";

	public FlexPanelProxy(FlexTestDomainImplementation theDomain,IChannel channel,String theAutomationID)
	{
		super(theDomain,channel,theAutomationID);
	}
	
	public FlexPanelProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain,theAutomationID);
	}
	
	public String getTestObjectClassName() {
		return "FlexContainerTestObject";
	}
	
	public String getRole() {
		return "Panel";
	}
	
	/**
	 * Adds status and title, each fetched by its own getProperty call, to the table built by the
	 * superclass.
	 */
	public Hashtable getProperties() {
		Hashtable propertyTable = super.getProperties();

		//put the object implementation properties
		propertyTable.put(PROPERTY_STATUS, getProperty(PROPERTY_STATUS));
		propertyTable.put(PROPERTY_TITLE, getProperty(PROPERTY_TITLE));		

		return propertyTable;
	}

	public Hashtable getTestDataTypes() {
	 		Hashtable result = super.getTestDataTypes();
			// Adds the title type next to the inherited data types, with a localized description
			// from Message.
			result.put(TESTDATA_TITLE, Message.fmt("flex.panel.datavp_title"));
			return result;
	 }

	 /**
	  * The title is read directly from the domain using this proxy's player id and object id; a
	  * null value is stored as an empty string, and any other type is delegated to the superclass.
	  */
	 public ITestData getTestData(String testDataType) {
			TestDataText text = new TestDataText();
			
			if ( testDataType.equals(TESTDATA_TITLE)) {
				Object propValue = domain.getProperty(getPlayerId(), (String)theTestObject, PROPERTY_TITLE);
				if ( propValue != null )
					text.setData((String)propValue);
				else
					text.setData("");
				return text;
			}
			else
					return super.getTestData(testDataType);
	  }

}
