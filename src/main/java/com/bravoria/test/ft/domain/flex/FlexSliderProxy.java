package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Value;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 *
 * <code>FlexSliderProxy</code> provides the functionality of
 * implementing from and delegating requests to the corresponding
 * Flex UI Component.
 */
public class FlexSliderProxy extends FlexObjectProxy 
{
   /**
    * Property names read from the Flex component and published by getProperties.
    */
   private static final String PROPERTY_DIRECTION = "direction";
   private static final String PROPERTY_MAXIMUM_VALUE = "maximum";
   private static final String PROPERTY_MINIMUM_VALUE = "minimum";
   private static final String PROPERTY_SNAP_INTERVAL = "snapInterval";
   private static final String PROPERTY_THUMB_COUNT = "thumbCount";
   private static final String PROPERTY_TICK_INTERVAL = "tickInterval";
   private static final String PROPERTY_VALUES = "values";
   protected String [] argsArray = null;
   
   public FlexSliderProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
       super(theDomain, channel, theAutomationID);
   }
   
   public FlexSliderProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
       super(theDomain, theAutomationID);
   }
   
   public String getTestObjectClassName() {
       return FlexTestObjects.FLEXSLIDERTESTOBJECT_CLASSNAME;
   }
   
    /** ROLE MUST MATCH THE ROLE OF FlexSliderTestObject.
     * We are just returning that here
     */
    public String getRole() 
    {
       return "Slider";
    }
    
    /**
	* Returns the properties that are exposed through this TestObject.
	*/
	public Hashtable getProperties()
	{
		Hashtable propertyTable = super.getProperties();
		propertyTable.put(PROPERTY_DIRECTION, getProperty(PROPERTY_DIRECTION));
		propertyTable.put(PROPERTY_MAXIMUM_VALUE, getProperty(PROPERTY_MAXIMUM_VALUE));
		propertyTable.put(PROPERTY_MINIMUM_VALUE, getProperty(PROPERTY_MINIMUM_VALUE));
		propertyTable.put(PROPERTY_SNAP_INTERVAL, getProperty(PROPERTY_SNAP_INTERVAL));
		propertyTable.put(PROPERTY_THUMB_COUNT, getProperty(PROPERTY_THUMB_COUNT));
		propertyTable.put(PROPERTY_TICK_INTERVAL, getProperty(PROPERTY_TICK_INTERVAL));
		propertyTable.put(PROPERTY_VALUES, getProperty(PROPERTY_VALUES));
		return propertyTable;
	}
	
	// Test Data Types
	private static final String TESTDATA_VALUE = "Current Value";
	
	/**
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestDataTypes()
	 */
	public Hashtable getTestDataTypes() 
	{
		HashtableEx result = new HashtableEx();
		result.put(TESTDATA_VALUE, Message.fmt("flex.slider.datavp_text"));
		return result;
	}
	
	/**
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestData(String)
	 */
	public ITestData getTestData(String testDataType) 
	{
		TestDataText text = new TestDataText();
		// Getting the Property value of the slider. If there is a single thumb, then take the value before the first ";".
		// If not, just output the value.
		String propValue = null;
		// With one thumb only the text before the first ";" of values is reported, so "40;60"
		// gives "40". With more thumbs the whole list is kept.
		String thumbCount = domain.getProperty(getPlayerId(), (String)theTestObject, "thumbCount").toString();
		// Integer.decode also accepts hex and leading-zero octal text. A non-numeric count throws
		// out of this method.
		int thumbCountInt = Integer.decode(thumbCount);
		propValue = domain.getProperty(getPlayerId(), (String)theTestObject, "values").toString();
		if (thumbCountInt == 1)
		{
			String[] sliderValues = propValue.split(";");
			propValue = sliderValues[0];
		}
		if (propValue != null)
		{
			text.setData(propValue);
		}
		else
		{
			text.setData("");
		}
		return text;
	}
    
    /**
     * Method to construct the method specifications.
     * Arguments when they are specified as an object need to be handles as part of this method itself.
     */
    public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
    {
    	if (FtDebug.DEBUG) debug.debug("GetMethodSpec called for " + getObjectClassName());
    	if (FtDebug.DEBUG) debug.debug("eventName " + eventName + " args [" + eventArgs + "]");
    	preDownState = getScriptCommandFlags();

    	Object[] argsArr = (Object[])null;
    	
    	try 
    	{
    		if (eventName.equalsIgnoreCase("change")) // Handling the change event.
    		{
    			if (FtDebug.DEBUG) debug.debug("Inside the CHANGE getmethodSpec in SLIDER");
    			// Change args follow the layout the four-argument change sends.
    			// "50_RFT_SEP_1_RFT_SEP_thumb_RFT_SEP_1" yields Value("50"), 1, "thumb" and "1".
    			String [] scrollArgs = eventArgs.split("_RFT_SEP_");
    			// The array is sized by the field count, so fewer fields record a shorter change
    			// overload. Fields past the fourth leave null slots.
    			argsArr = new Object[scrollArgs.length];
    			argsArr[0] = new Value(scrollArgs[0]);
    			if(scrollArgs.length > 1)
				{
					// A non-numeric thumb index throws, is caught below and falls back to the
					// superclass spec.
					int thumbIndex = Integer.decode(scrollArgs[1]);
					argsArr[1] = new Integer(thumbIndex);
				}
				if(scrollArgs.length > 2)
				{
					argsArr[2] = scrollArgs[2].toString();
				}
				if(scrollArgs.length > 3)
				{
					argsArr[3] = scrollArgs[3].toString();
				}	
    			return MethodSpecification.proxyMethod(this, eventName, argsArr, preDownState);
    		}
    	}	
    	catch(Throwable exc)
    	{
    		debug.error("Exception constructing proxy method spec["+exc+"]");
    	}
    	return super.GetMethodSpec(eventName, eventArgs);
    }
    
    /**
	 * By default, Abstraction List returned for FlexSlider is null
	 * @return
	 */
	public ProxyTestObject[] getChildren()
	{
		return null;
	}
    
    
    /*@ return void
     	@ param value
    	@ 
    	*/
    public void change(Subitem itemValue)
    {
    	// The shorter overloads fill in thumb 0, click target "thumb" and trigger "1", and all end
    	// in the four-argument form.
    	change(itemValue,0,"thumb", "1"); //default
    }

    
    /*@ return void
  	@ param value, Index of the Thumb
 	@ 
 	*/
 public void change(Subitem itemValue,int thumbIndex)
 {
 	change(itemValue,thumbIndex,"thumb", "1"); //default
 }
 
 
 /*@ return void
@ param value , Index of the Thumb, Click target
@ 
*/
 public void change(Subitem itemValue,int thumbIndex, String clickTarget)
 {
 	change(itemValue,thumbIndex,clickTarget, "1"); //default
 }

 /*@ return void
  	@ param value , Index of the Thumb, Click target, Event trigger
 	@ 
 	*/
  public void change(Subitem itemValue,int thumbIndex, String clickTarget, String triggerEvent)
  {
	  String changeDetails = "" ;
	  // A Value is sent as its toString text and a Position as its integer. Any other subitem is
	  // rejected before anything is played back.
	  if (itemValue instanceof Value)
	  {
		 Value changePosition = (Value) itemValue;
	     Object position = changePosition.getValue();
	     changeDetails = position.toString();
	  }
	  // Handling the case, if the Position of the value is provided in the arguments.
	  else if (itemValue instanceof Position)
	  {
	     Position changePosition = (Position) itemValue;
	     int position = changePosition.getPosition();
	     changeDetails = Integer.toString(position);
	  }
	  else
	  {
		  throw new SubitemNotFoundException(itemValue);
	  }
	  // Position(30), thumb 1, "thumb", "1" gives "30_RFT_SEP_1_RFT_SEP_thumb_RFT_SEP_1", which
	  // GetMethodSpec splits back apart.
	  changeDetails = changeDetails + "_RFT_SEP_" + thumbIndex + "_RFT_SEP_" + clickTarget + "_RFT_SEP_" + triggerEvent;
      domain.playback(getPlayerId(), (String)theTestObject, "Change", changeDetails);  
  }

}
