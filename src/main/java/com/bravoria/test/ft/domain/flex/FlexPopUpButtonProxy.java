/*
 * Stands in for a Flex pop-up button during recording and playback. GetMethodSpec turns recorded
 * "type" events into inputKeys calls and hands every other event to the parent. At playback, open,
 * close, inputKeys and type each send one named command and an argument string to the domain for
 * this object's player id and automation id. For data verification it offers one test data type,
 * whose value is the button's label read from the domain.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.FlexTriggerEvents;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 * Proxy to support flex PopUpButton
 */
public class FlexPopUpButtonProxy extends FlexObjectProxy
{
   // POPUPBUTTON specific property names.
   private static final String PROPERTY_LABEL = "label";

   private static final String PROPERTY_TOGGLE = "toggle";

   // POPUPBUTTON specific test data names.
   private static final String TESTDATA_TEXT = "Selected Item";

   // Text property name
   private static final String PROPERTY_SELECTED_TEXT = "text";
   
   
   public FlexPopUpButtonProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
	   super(theDomain, channel, theAutomationID);
   }

   public FlexPopUpButtonProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
	   super(theDomain, theAutomationID);
   }
   
   
   
   public String getRole() {
      return "Button";
   }
   
   
   public String getTestObjectClassName() {
      return "FlexPopUpButtonTestObject";
   }
   
   // for datavp
   public Hashtable getTestDataTypes() {
	  // Only one entry is put, so "Selected Item" is the sole test data type offered, paired with
	  // its localized display text.
	  HashtableEx result = new HashtableEx();
      result.put(TESTDATA_TEXT, Message.fmt("flex.popupbutton.datavp_text"));
      return result;
   }
   
   // for datavp, returns the label of the button
   public ITestData getTestData(String testDataType) 
   {
	   
      TestDataText text = new TestDataText();
      Object propValue = null;
      // Any other type leaves propValue null and yields empty text rather than an error;
      // testDataType must not be null, since equals is called on it.
      if (testDataType.equals(TESTDATA_TEXT)) 
      {
    	  propValue = domain.getProperty(
               getPlayerId(), (String)theTestObject, PROPERTY_LABEL
            );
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
   
   
   
   /**
    * The event name is matched ignoring case, so "Type" or "TYPE" also becomes an inputKeys call
    * whose single argument is the whole, unsplit eventArgs string; other names, or any throwable
    * while building, fall through to the parent.
    */
   public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
	     debug.debug("GetMethodSpec called for "+getObjectClassName());
	     debug.debug("eventName "+eventName+" args ["+eventArgs+"]");
	     // The flags are captured before the branch so that whichever spec is built carries the
	     // script command flags in effect now.
	     preDownState = getScriptCommandFlags();
	     Object[] argsArr = null;

	     try { // Just to handle type method call
			 if (eventName.equalsIgnoreCase("type")) {
				 String text = new String();
				 eventName="inputKeys";
				 text = text.concat(eventArgs);
				 argsArr = new Object[1];
				 argsArr[0] = text;
				 return MethodSpecification.proxyMethod(this, eventName, argsArr, preDownState);
			 }
	     } catch (Throwable exc ) {
	       	debug.error("Exception constructing proxy method spec["+exc+"]");
	     }

	     return super.GetMethodSpec(eventName, eventArgs);
   }
   


   
   public Object getProperty(String propertyName)
   {
	  Object prop=null;
      prop=super.getProperty(propertyName);
      return prop;
   }
   
   
   
   public ProxyTestObject[] getMappableChildren() {
	   // Reports no mappable children by returning null rather than an empty array.
	   return null;
   }
   
   public void open() 
	{
		String methodName = "Open";
	
		domain.playback(getPlayerId(), (String)theTestObject, methodName, "");
	}

	
	public void close() 
	{
		String methodName = "Close";
		
		domain.playback(getPlayerId(), (String)theTestObject, methodName, "");
	}
	
	
	public void close(String triggerEvent) 
	{
		String methodName = "Close";
		FlexTriggerEvents.getKeyNumber(triggerEvent);
		
		// Appending "" turns a null trigger into the text "null" instead of passing null to
		// playback.
		domain.playback(getPlayerId(), (String)theTestObject, methodName, triggerEvent+"");
	}
	
	
	public void inputKeys(String keyCode)
	{
		String methodName = "Type";
		domain.playback(getPlayerId(), (String) theTestObject, methodName, keyCode);
	}

	
	public void inputKeys(String keyCode, int keyModifier)
	{
		String methodName = "Type";

		// Joins key and modifier with the separator token, e.g. keyCode "a" and modifier 2 give
		// "a_RFT_SEP_2".
		String keyDetails = keyCode+"_RFT_SEP_"+keyModifier;

		domain.playback(getPlayerId(), (String) theTestObject, methodName, keyDetails);
		
	}
	
	
	/**
	 * Sends the same command as inputKeys(String); both names send "Type" with the raw key code.
	 */
	public void type(String keyCode)
	{
		String methodName = "Type";
		domain.playback(getPlayerId(), (String) theTestObject, methodName, keyCode);
	}

	
	public void type(String keyCode, int keyModifier)
	{
		String methodName = "Type";

		String keyDetails = keyCode+"_RFT_SEP_"+keyModifier;

		domain.playback(getPlayerId(), (String) theTestObject, methodName, keyDetails);
	}
	
   
}
