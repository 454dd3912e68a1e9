package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

/**
 * 
 * This provides the proxy class for the FlexTitleWindowTestObject.
 *
 */
public class FlexTitleWindowProxy extends FlexPanelProxy
{
	protected static final String PROPERTY_SHOWCLOSEBUTTON = "showCloseButton";
	
	public FlexTitleWindowProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
	    	super(theDomain, channel, theAutomationID);
	}
	
	public String getTestObjectClassName() {
	    return FlexTestObjects.FLEXTITLEWINDOWTESTOBJECT_CLASSNAME;
	}
	
	/** ROLE MUST MATCH THE ROLE OF FlexTitleWindowTestObject.
		* We are just returning that here
	*/
	public String getRole() 
	{
	    return "Window";
	}
	
	public FlexTitleWindowProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
	    	super(theDomain, theAutomationID);
	}
	
	/**
	* Returns the properties that are exposed through this TestObject.
	*/
	public Hashtable getProperties()
	{
		Hashtable propertyTable = super.getProperties();
		// Adds showCloseButton to the properties the panel already exposes.
		propertyTable.put(PROPERTY_SHOWCLOSEBUTTON, getProperty(PROPERTY_SHOWCLOSEBUTTON));
		return propertyTable;
	}
	
	/*
	* @description This function clicks on the close button of the title window.
    */
	public void close()
	{
		// The Close event carries no details, so an empty argument string is sent.
		domain.playback(getPlayerId(), (String)theTestObject, "Close", "" );
	}
	
	
}
