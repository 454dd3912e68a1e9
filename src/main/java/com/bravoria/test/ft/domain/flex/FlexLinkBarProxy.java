/*
 * Represents a Flex link bar with the LinkBar role. Recorded change events are matched against the
 * children's label property: a match is recorded as a click on that child's proxy, otherwise as
 * change on the bar with the text, which change replays as a Change event. Verification data
 * either lists the children or reports selectedIndex.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 * Class that wraps the state data and behavior for a Flex LinkBar recording object.
 */
public class FlexLinkBarProxy extends FlexBoxProxy {

	protected static final String PROPERTY_NUMCHILDREN="numChildren";
	protected static final String PROPERTY_SELECTEDINDEX = "selectedIndex";
	
	protected String selectedIndex = "-1";

	protected static final String TESTDATA_CHILD="Children";
	
	public FlexLinkBarProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
	{
		super(theDomain, channel, theAutomationID);
	}

	public FlexLinkBarProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
	{
		super(theDomain, theAutomationID);
	} 
	
	public String getTestObjectClassName() {
		return "FlexLinkBarTestObject";
	}
	
	public String getRole()
	{
		return "LinkBar";
	}

	public Hashtable getTestDataTypes()
	{
		HashtableEx result = new HashtableEx();
		result.put(TESTDATA_CHILD,Message.fmt("flex.linkbar.datavp_child"));
		return result;
	}

	public ITestData getTestData(String testDataType)
	{
		TestDataText text = new TestDataText();
		String textdata=null;
		// Children data is numChildren followed by each string domain.getChildren returns, space
		// separated, so three children give "3 a b c"; a null count starts from an empty string,
		// leaving a leading space.
		if (testDataType.equals(TESTDATA_CHILD)){
			Object numChildren = domain.getProperty(getPlayerId(), (String) theTestObject,PROPERTY_NUMCHILDREN);
			if (numChildren != null)
			{
				textdata=(String)numChildren;
			}else
			{
				textdata=new String();
			}
            String children[] = domain.getChildren(getPlayerId(),(String)theTestObject);
            int len = children.length;
            for (int i=0; i<len; i++) {
            	textdata = textdata.concat(" ");
            	textdata = textdata.concat(children[i]);
            }
		}else
		{
			// Every type name other than Children reads selectedIndex instead.
			String selectedInd=(String)domain.getProperty(getPlayerId(), (String) theTestObject, PROPERTY_SELECTEDINDEX);			
			textdata=new String(selectedInd);
			
		}
		
		if(textdata!=null)
		{
		text.setData(textdata);
		}else
		{
			text.setData("");
		}
		return text;
	}

	public Hashtable getProperties()
	{
		Hashtable props = super.getProperties();

		props.put(PROPERTY_SELECTEDINDEX,getProperty(PROPERTY_SELECTEDINDEX));
		return(props);
	}
	
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs)
	{
		String methodName = "change";
		int i=-1;
		try
		{
			this.preDownState= getScriptCommandFlags();
			Object[] argsArr = (Object[])null;
			String arg=null;

			if (eventName.equalsIgnoreCase("change"))
			{
				arg= eventArgs;
				// Labels are compared ignoring case: eventArgs "home" matches a child labelled
				// "Home", and the click is recorded against that child with no arguments.
				ProxyTestObject[] childProxyTO = getChildren();
				for(i=0; i < childProxyTO.length; i++){
					String labelValue = (String) childProxyTO[i].getProperty("label");
					if(labelValue != null && labelValue.equalsIgnoreCase(eventArgs))
					{
						methodName = "click";
						return (MethodSpecification.proxyMethod(childProxyTO[i], methodName, argsArr, this.preDownState));
					}
				}
				methodName = "change";
				argsArr = new Object[] {arg};
			}
			else if(eventName.equalsIgnoreCase("click")){
				methodName = "click";
			}
			// Click events record click with no arguments; any other event name keeps the initial
			// methodName and records change with no arguments.
			return (MethodSpecification.proxyMethod(this, methodName, argsArr, this.preDownState));
		}
		catch(Throwable exc)
		{
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}

		// Reached only after an exception, which is logged, so callers get null rather than the
		// parent's handling.
		return null;
	}

	public void change(String objectRelated) 
	{
        domain.playback(getPlayerId(), (String) theTestObject,"Change", objectRelated);
	}

}
