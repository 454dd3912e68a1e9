package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.util.Hashtable;

/**
 * 
 * This provides the proxy class for the FlexTabNavigatorTestObject.
 *
 */
public class FlexTabNavigatorProxy extends FlexViewStackProxy
{


    public FlexTabNavigatorProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
    	super(theDomain, channel, theAutomationID);
    }
    
    public FlexTabNavigatorProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
    	super(theDomain, theAutomationID);
    }
    
    public String getTestObjectClassName() {
    	return FlexTestObjects.FLEXTABNAVIGATORTESTOBJECT_CLASSNAME;
    }
    
     /** ROLE MUST MATCH THE ROLE OF FlexTabNavigatorTestObject.
    * We are just returning that here
    */
    public String getRole() 
    {
    	return "PageTabList";
    }
    
    // Test Data Types
    private static final String TESTDATA_TABS = "tabs";
    
    /* 
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestDataTypes()
     */
    public Hashtable getTestDataTypes() 
    {
		// Adds the tab list to whatever types the view stack already offers.
		Hashtable types = super.getTestDataTypes();
		types.put(TESTDATA_TABS, Message.fmt("flex.tabnavigatorproxy.tabs"));
		return types;
    }
    
    /**
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestData(String)
     */
    public ITestData getTestData(String type) 
    {
		debug.debug("FlexTabNavigator getTestData called");
		if (type.equals(TESTDATA_TABS))
		{
		    TestDataList tabList = null;
		    // tabularData holds the tab labels joined by the separator, so "Home_RFT_SEP_Help"
		    // gives a two-entry list.
		    String gridItems = (String)getProperty("tabularData");
		    String[] tabs = null;
		    tabs = gridItems.split("_RFT_SEP_");
		    if(tabs != null)
		    	tabList = new TestDataList(new TestDataElementList(tabs));
		    return tabList;
		}
		return super.getTestData(type);
    }
    
    /**
     * Method to construct the method specifications.
     * Arguments when they are specified as an object need to be handles as part of this method itself.
     */
    public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
    {
		// A recorded change is replayed as click with the tab text. Every other event, and any
		// failure here, returns null instead of the superclass spec.
		if (eventName.equalsIgnoreCase("change")) 
		{
			try 
			{
		    	preDownState = getScriptCommandFlags();
		    	Object[] argsArr = { new Text(eventArgs)};
		    	return MethodSpecification.proxyMethod(this, "click", argsArr, preDownState);
			}
			
			catch(Throwable exc) 
			{
		    	debug.error("Exception constructing proxy method spec["+exc+"]");
			}
		} 
		
		return null;
    }
    
    /**
     * Selects the tab with the given text.
     */
    public void click(Subitem text)
    {
    	// Any failure, including a subitem that is not Text, is logged and swallowed, so the call
    	// returns without signalling it.
    	try
    	{
	    	String tab =  ((Text)text).getText();
	    	domain.playback(getPlayerId(), (String)theTestObject, "Change", tab);
    	}
    	catch(Throwable e)
    	{
    		debug.error("Exception during tab click playback["+e+"]");
    	}
    	
    }
    
}
