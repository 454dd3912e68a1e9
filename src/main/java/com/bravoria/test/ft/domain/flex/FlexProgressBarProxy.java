/*
 * Stands in for a Flex progress bar. getProperties extends the parent's table with the bar's own
 * values, each read through getProperty. GetMethodSpec turns a recorded "type" event into an
 * inputKeys call, splitting an optional key modifier out of the event arguments. inputKeys then
 * rebuilds that same joined string for playback. Other events go to the parent.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.util.Hashtable;

public class FlexProgressBarProxy extends FlexObjectProxy
{
	
	public static final String PROPERTY_ALPHA="alpha";

    private static final String PROPERTY_LABEL="label";
    private static final String PROPERTY_MINIMUMVALUE="minimum";
    private static final String PROPERTY_MAXIMUMVALUE="maximum";
    private static final String PROPERTY_VALUE="value";
    private static final String PROPERTY_ENABLED="enabled";
    private static final String PROPERTY_VISIBLE="visible";
    private static final String PROPERTY_HEIGHT="height";
    private static final String PROPERTY_CURRENTSTATE="currentState";
    private static final String PROPERTY_INDETERMINATE="indeterminate";
    private static final String PROPERTY_DIRECTION="direction";
    private static final String PROPERTY_CONVERSION="conversion";
    private static final String PROPERTY_PERCENT_COMPLETE="percentComplete";
	
  
    
	public FlexProgressBarProxy(FlexTestDomainImplementation theDomain, IChannel channel,
			String theAutomationID) 
	{
		super(theDomain, channel, theAutomationID);
	}
	
	public FlexProgressBarProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
	   super(theDomain, theAutomationID);
	}
	
	public String getRole() {
		return "ProgressBar";
	}
	
	
	public Hashtable getProperties() 
	{
		 
		  
	      // The parent's table is filled in place, and each put below overwrites any entry the
	      // parent already gave for the same key.
	      Hashtable props = super.getProperties();
	      props.put(PROPERTY_LABEL, getProperty(PROPERTY_LABEL));

	      props.put(PROPERTY_ALPHA, getProperty(PROPERTY_ALPHA));
	      props.put(PROPERTY_CONVERSION, getProperty(PROPERTY_CONVERSION));
	      props.put(PROPERTY_CURRENTSTATE, getProperty(PROPERTY_CURRENTSTATE));
	      props.put(PROPERTY_DIRECTION, getProperty(PROPERTY_DIRECTION));
	      props.put(PROPERTY_ENABLED, getProperty(PROPERTY_ENABLED));
	      props.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
	      props.put(PROPERTY_LABEL, getProperty(PROPERTY_LABEL));
	      props.put(PROPERTY_MAXIMUMVALUE, getProperty(PROPERTY_MAXIMUMVALUE));
	      props.put(PROPERTY_MINIMUMVALUE, getProperty(PROPERTY_MINIMUMVALUE));
	      props.put(PROPERTY_PERCENT_COMPLETE, getProperty(PROPERTY_PERCENT_COMPLETE));
	      props.put(PROPERTY_VALUE, getProperty(PROPERTY_VALUE));
	      props.put(PROPERTY_VISIBLE, getProperty(PROPERTY_VISIBLE));
	      props.put(PROPERTY_INDETERMINATE, getProperty(PROPERTY_INDETERMINATE));
	         
	      return props;
	   }
	
	
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
	     debug.debug("GetMethodSpec called for "+getObjectClassName());
	     debug.debug("eventName "+eventName+" args ["+eventArgs+"]");
	     preDownState = getScriptCommandFlags();
	     Object[] argsArr = null;

	     try { // Just to handle type method call
			 // Case is ignored in the match. Any other event, or a throwable such as a
			 // NumberFormatException from a non-numeric modifier or a null eventArgs, leaves this
			 // block and falls back to the parent's spec.
			 if (eventName.equalsIgnoreCase("type")) {
				 String text = new String();
				 String methodName="inputKeys";
			     // For eventArgs "a_RFT_SEP_4" the split gives ["a","4"], so the spec calls
			     // inputKeys("a", 4); plain "a" gives one element and calls inputKeys("a"), so the
			     // argument count picks the overload.
			     String[] argsArray = eventArgs.split("_RFT_SEP_");
			     argsArr = new Object[argsArray.length];
				 text = text.concat(argsArray[0]);
				 argsArr[0] = text;
				 if(argsArray.length>1)
				 {
					 // Only the second part is parsed, and parseInt rejects non-decimal text.
					 argsArr[1] = new Integer( Integer.parseInt(argsArray[1].toString()));
					 // The modifier is also rendered by name through FlexKeyModifiers, only for
					 // this log line.
					 debug.debug("The arguments for TYPE are "+ argsArr[0].toString()+" ** "+argsArr[1]+" for value"+FlexKeyModifiers.getKeyString(Integer.parseInt(argsArray[1].toString())));
				 }	
				 return MethodSpecification.proxyMethod(this, methodName, argsArr, preDownState);
			 }
	     } catch (Throwable exc ) {
	       	debug.error("Exception constructing proxy method spec["+exc+"]");
	     }

	     return super.GetMethodSpec(eventName, eventArgs);
   }
	
	
	public void inputKeys(String keyCode)
	{
		String methodName = "Type";
		// Unmodified keys are sent as-is with no separator.
		domain.playback(getPlayerId(), (String) theTestObject, methodName, keyCode);
	}

	
	public void inputKeys(String keyCode, int keyModifier)
	{
		String methodName = "Type";

		// This is the inverse of the split in GetMethodSpec: keyCode "a" with modifier 4 becomes
		// "a_RFT_SEP_4".
		String keyDetails = keyCode+"_RFT_SEP_"+keyModifier;

		domain.playback(getPlayerId(), (String) theTestObject, methodName, keyDetails);
		
	}
	
	
	
}
