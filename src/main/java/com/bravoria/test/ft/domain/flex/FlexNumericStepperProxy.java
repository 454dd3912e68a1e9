/*
 * Proxy for a numeric stepper control in the Flex domain. It reports the stepper's properties,
 * exposes the current value as text verification data and as a datapool-driven change() call,
 * turns recorded selectText and type events into selectText, click or inputKeys specifications,
 * and plays actions back through the domain using the player id and the automation id. Recording
 * and playback share the "_RFT_SEP_" separator: GetMethodSpec splits event args on it, and
 * selectText and the two-argument inputKeys join their arguments with it before playback. Events
 * other than selectText and type, and any that throw while being parsed, fall through to the
 * superclass.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

/**
 * This proxy represents a flex numeric stepper item.
 */

public class FlexNumericStepperProxy extends FlexObjectProxy {

	private static final String PROPERTY_MAX_CHARS = "maxChars";
	private static final String PROPERTY_MAXIMUM_VALUE = "maximum";
	private static final String PROPERTY_MINIMUM_VALUE = "minimum";
	private static final String PROPERTY_NEXT_VALUE = "nextValue";
	private static final String PROPERTY_PREVIOUS_VALUE = "previousValue";
	private static final String PROPERTY_STEP_SIZE = "stepSize";
	private static final String PROPERTY_CURRENT_VALUE = "value";
	
	protected String[] argsArray = null;
	private static final String TESTDATA_VALUE="Current Value";

	
	public FlexNumericStepperProxy(FlexTestDomainImplementation theDomain,IChannel channel,String theAutomationID) {
		super(theDomain,channel,theAutomationID);
	}

	public FlexNumericStepperProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain,theAutomationID);
	}
	
	public String getTestObjectClassName() {
		return "FlexNumericStepperTestObject";
	}
		
	public String getRole() {
		return "Slider";
	}

	/**
	 * Starts from the superclass table and adds the seven stepper properties, each read through
	 * getProperty.
	 */
	public Hashtable getProperties() {
		Hashtable props = super.getProperties();	   
	   props.put(PROPERTY_MAX_CHARS, getProperty(PROPERTY_MAX_CHARS));
	   props.put(PROPERTY_MAXIMUM_VALUE, getProperty(PROPERTY_MAXIMUM_VALUE));
	   props.put(PROPERTY_MINIMUM_VALUE, getProperty(PROPERTY_MINIMUM_VALUE));
	   props.put(PROPERTY_NEXT_VALUE, getProperty(PROPERTY_NEXT_VALUE));
	   props.put(PROPERTY_PREVIOUS_VALUE, getProperty(PROPERTY_PREVIOUS_VALUE));
	   props.put(PROPERTY_STEP_SIZE, getProperty(PROPERTY_STEP_SIZE));
	   props.put(PROPERTY_CURRENT_VALUE, getProperty(PROPERTY_CURRENT_VALUE));
	   return props;
	}

	public Hashtable getTestDataTypes() {
			HashtableEx result = new HashtableEx();
			result.put(TESTDATA_VALUE, Message.fmt("flex.numericstepper.datavp_text"));
			return result;
	}

	/**
	 * The requested type is ignored; the current value is read from the domain, and null becomes
	 * an empty string.
	 */
	public ITestData getTestData(String testDataType) {
		TestDataText text = new TestDataText();
		Object propValue = null;	
	
		// The value is read straight from the domain with the player id and automation id, then
		// cast to String.
		propValue = domain.getProperty(getPlayerId(), (String)theTestObject,
										FlexNumericStepperProxy.PROPERTY_CURRENT_VALUE);
		if ( propValue != null ) {
			text.setData((String) propValue);
		}
		else {
			text.setData("");
		}
		
		return text;
	}


	/**
	 * The current value becomes the datapool reference for a change() call.
	 */
	public MethodSpecification getDataDrivableCommand() {
		
		debug.verbose("FlexNumericStepperProxy.getDataDriveableCommand: start");
		
		//Use the current value as the data driven input
		String currentValue = (String) getProperty(PROPERTY_CURRENT_VALUE);
		String inputValue = null;
		if ( currentValue != null ) {
			inputValue = currentValue;
		}
		
		// A null current value leaves no input, so no data-driven command is offered and null is
		// returned.
		if ( inputValue != null ) {
			
			debug.verbose("FlexNumericStepperProxy.getDataDriveableCommand: date = " + inputValue);
			return MethodSpecification.proxyMethod(this, "change", new Object[]{MethodSpecification.datapoolRef(inputValue)});
		}
				
		debug.verbose(this.getClass().getName() + ".getDataDriveableCommand: no options found!");
		return null;
	}

public com.bravoria.test.ft.sys.MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
		debug.debug("GetMethodSpec called for " + getObjectClassName());
		debug.debug("eventName " + eventName + " args [" + eventArgs +"]");
		try {
			// The script command flags captured here go into both specifications built below.
			preDownState = getScriptCommandFlags();


			Object[] argsArr = (Object[])null;
			
			// Args are "start_RFT_SEP_end", e.g. "2_RFT_SEP_5" records selectText at Point(2,5)
			// and "3_RFT_SEP_3" records click at Point(3,3); when both are 0 there is no argument.
			if(eventName.equalsIgnoreCase("selectText"))
			{              			
				String [] indices=eventArgs.split("_RFT_SEP_");
		
				if(indices.length!=0)
				{                     
                   // Integer.decode also accepts 0x-prefixed hex and leading-zero octal.
                   int start=Integer.decode(indices[0]).intValue();
                   // Args without the separator split into a single element, so this index throws;
                   // the catch below logs it and the superclass builds the spec instead.
                   int end=Integer.decode(indices[1]).intValue();
                   if(start==end)
                   {
                   	  eventName="click";
				   }
				   if(start!=0 || end!=0)
				   {
 					 // Start becomes x and end becomes y, which selectText joins back into the
 					 // same string for playback.
 					 Point pt=new Point(start,end);
					 argsArr = new Object[1];
					 argsArr[0]=pt;                   	
				   }
				}
			    
				return 	MethodSpecification.proxyMethod(this, eventName, argsArr,preDownState);      				
			}	
			else
			if(eventName.equalsIgnoreCase("type"))
			{
				String text = new String(), methodName = "inputKeys";	
        			   
				String [] argsArray=eventArgs.split("_RFT_SEP_");
				// One element gives a keys-only call, e.g. "abc" gives inputKeys("abc");
				// "abc_RFT_SEP_2" gives inputKeys("abc", 2) with the modifier.
				argsArr = new Object[argsArray.length > 1 ? 2 : 1];
				text = text.concat(argsArray[0]);
				
				argsArr[0] = text;					
				
				if (argsArray.length > 1) {
					// A modifier that Integer.decode cannot parse throws NumberFormatException,
					// which is caught so that the superclass handles the event.
					argsArr[1] = new Integer(Integer.decode(argsArray[1]));
				}				
			    return MethodSpecification.proxyMethod(this, methodName, argsArr, preDownState);			    
			}			  		  
		} catch(Throwable exc) {
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
		
		// Reached for every other event name and after any exception above.
		return super.GetMethodSpec(eventName,eventArgs);
	}
	

/**
 * The stepper exposes no child objects.
 */
public ProxyTestObject[] getChildren() {
        return null;
}

/**
 * Plays the "Change" event with the given value, the call that getDataDrivableCommand builds from
 * the current value.
 */
public void change(String itemName) {
	domain.playback(getPlayerId(),(String)theTestObject, "Change",itemName);
}

/**
 * Sends the text unchanged as the argument of an "Input" event.
 */
public void input(String text) {
	domain.playback(getPlayerId(),(String)theTestObject, "Input",text);
}
    
/**
 * Sends the point in the same "x_RFT_SEP_y" form that GetMethodSpec parses.
 */
public void selectText(Point point) {
	String args=point.x+"_RFT_SEP_"+point.y;	 	
   	domain.playback(getPlayerId(),(String)theTestObject, "SelectText",args);
}


/**
 * This method is a normal inputKeys without modifiers.
 */
public void inputKeys(String keyCode) {
		// Uses the same "Type" event that GetMethodSpec records, with no separator and no
		// modifier.
		domain.playback(getPlayerId(), (String)theTestObject, "Type", keyCode);
}

/**
 * This method is inputKeys with modifier key.
 */
public void inputKeys(String keyCode, int keyModifier) {
	// Keys and modifier travel as one "keys_RFT_SEP_modifier" string.
	String keyDetails = keyCode + "_RFT_SEP_" + keyModifier;
	domain.playback(getPlayerId(), (String)theTestObject, "Type", keyDetails);
}


	
}
