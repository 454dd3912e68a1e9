package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.FlexScrollDetails;
import com.bravoria.test.ft.script.FlexScrollDirections;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

/**
 * The client-side proxy class for the Flex Color Picker.
 */

public class FlexColorPickerProxy extends FlexObjectProxy
{
	 private static final String PROPERTY_SELECTED_COLOR = "selectedColor";
	 private static final String PROPERTY_EDITABLE = "editable";
	 private static final String PROPERTY_SHOWTEXTFIELD = "showTextField";
	 private static final String PROPERTY_TEXT = "text";
	 private static final String PROPERTY_COLUMN_COUNT = "columnCount";
	 private static final String PROPERTY_SCROLLPOLICY_HORIZONTAL = "horizontalScrollPolicy";
	 private static final String PROPERTY_SCROLLPOSITION_HORIZONTAL = "horizontalScrollPosition";
	 private static final String PROPERTY_SCROLLPOLICY_VERTICAL = "verticalScrollPolicy";
	 private static final String PROPERTY_SCROLLPOSITION_VERTICAL = "verticalScrollPosition";
	 
	 private static final String ScrollDirectionValue[] =
	    {"SCROLL_HORIZONTAL", "SCROLL_VERTICAL"}; 

	 private static  final String ScrollDetailsValue[] =
	    {
	        "ATBOTTOM", "ATLEFT", "ATRIGHT", "ATTOP", "ATLINEDOWN",
	        "ATLINELEFT", "ATLINERIGHT", "ATLINEUP", "PAGEDOWN", "PAGELEFT",
	        "PAGERIGHT", "PAGEUP", "THUMBPOSITION", "THUMBTRACK"       
	    };	 

	   private static final String TESTDATA_COLOR = "Selected Color";	   

	/**
	 * Flex Color Picker proxy constructor.
	 */
	public FlexColorPickerProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) 
	{
		super(theDomain, channel, theAutomationID);
	}

	/**
	 * Flex Color Picker proxy constructor.
	 */
	public FlexColorPickerProxy(FlexTestDomainImplementation theDomain, String  theAutomationID)
	{
		super(theDomain, theAutomationID);
	}

	/**
	 * Gets the Test Object class name for this object proxy.
	 * 
	 * @return String test object class name
	 */
	public String getTestObjectClassName()
	{
		return "FlexColorPickerTestObject";
	}
	
	/**
	 * Return the Test Domain specific type.
	 * 
	 * @return String role
	 */
	public String getRole()
	{
	      return "ColorChooser";
	}
	
	/*
	 * Return the Properties hashtable for this object: the inherited properties
	 * plus the color picker specific ones.
	 */
	public Hashtable getProperties()
	{
	    // The picker values are added to the inherited table, so keys with the same name replace
	    // the parent's values.
	    Hashtable props = super.getProperties();
	    props.put( PROPERTY_SELECTED_COLOR , getProperty(PROPERTY_SELECTED_COLOR)); 
	    props.put( PROPERTY_EDITABLE , getProperty(PROPERTY_EDITABLE)); 
    	props.put( PROPERTY_COLUMN_COUNT , getProperty(PROPERTY_COLUMN_COUNT)); 
    	props.put( PROPERTY_SCROLLPOLICY_HORIZONTAL , getProperty(PROPERTY_SCROLLPOLICY_HORIZONTAL)); 
	    props.put( PROPERTY_SCROLLPOLICY_VERTICAL , getProperty(PROPERTY_SCROLLPOLICY_VERTICAL)); 
    	props.put( PROPERTY_SCROLLPOSITION_HORIZONTAL , getProperty(PROPERTY_SCROLLPOSITION_HORIZONTAL)); 
    	props.put( PROPERTY_SCROLLPOSITION_VERTICAL , getProperty(PROPERTY_SCROLLPOSITION_VERTICAL)); 
	    return props;
	}
	
    /**
      * Return a list of the types of test data that may be captured
      * for this object
      */
     public Hashtable getTestDataTypes() 
     {
             HashtableEx result = new HashtableEx();
             result.put(TESTDATA_COLOR, Message.fmt("flex.colorpicker.datavp_text"));
             return result;
     }
     
     /**
      * Return the current state of test data from the object
      */
     public ITestData getTestData(String testDataType) 
     {
         TestDataText text = new TestDataText();         
         Object propValue = null;
           // The requested data type is not checked; the selected color is always returned, and an
           // empty string is returned when the property is null.
           propValue = domain.getProperty(getPlayerId(), (String)theTestObject, PROPERTY_SELECTED_COLOR);
           if (propValue != null)              
               text.setData((String)propValue);               
           else 
                text.setData("");
         return text;
     }

    /**
    *
    * Return the command which selects the appropriate data event
    */
    public MethodSpecification getDataDrivableCommand()
    {
        debug.verbose("FlexComboBoxProxy.getDataDriveableCommand: start");
        // A color produces a change command whose argument is a datapool reference; with no color,
        // null is returned.
        String  selected = (String)getProperty(PROPERTY_SELECTED_COLOR);
        String color = null;
        if (selected != null ){
            color = selected ;
        }
        
        if (color != null)
        {
            debug.verbose("FlexColorPickerProxy.getDataDriveableCommand: color = " + color);
            return MethodSpecification.proxyMethod(this, "change", new Object[] { MethodSpecification.datapoolRef(color)});
        }
        else
        {
            debug.verbose(getClass().getName() + ".getDataDriveableCommand: no options found!");
            return null;
        }
    }
    
    /*
     *  Method to indicate this is a leaf node in the automation tree.
     */
    public ProxyTestObject[] getMappableChildren()
    {
        return null;
    }

	/*
	 * Handle playback for this object
	 */
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
	{
	    debug.debug("GetMethodSpec called for " + getObjectClassName());
	    debug.debug("eventName " + eventName + " args [" + eventArgs + "]");
	    // The command flags are captured before parsing so that every branch passes the same
	    // state.
	    preDownState      = getScriptCommandFlags();
	    Object[] argsArr  = null;
	
	    try 
	    {
	        if (eventName.equalsIgnoreCase("scroll")) 
	        {
	            // Scroll arguments are position, direction number and an optional detail number,
	            // joined by _RFT_SEP_. Integer.decode also accepts "0x" hex and leading-zero
	            // octal. For example, "120_RFT_SEP_1" gives two arguments: 120 and the direction
	            // string for 1.
	            String scrollArgs[] = eventArgs.split("_RFT_SEP_");
	            if (scrollArgs.length > 0) 
	            {
	                int position           =  Integer.decode(scrollArgs[0]);
	                int intDirection       =  Integer.decode(scrollArgs[1]);
	                String scrollDirection = FlexScrollDirections.getScrollDirectionString(intDirection); 
	                // The array has a third slot only when a scroll detail was recorded.
	                argsArr                = new Object[scrollArgs.length > 2 ? 3 : 2];
	                argsArr[0]             = new Integer(position);
	                argsArr[1]             = scrollDirection;
	                if (scrollArgs.length > 2) 
	                {
	                    int intScrollDetails = Integer.decode(scrollArgs[2]);
	                    String scrollDetails = FlexScrollDetails.getScrollString(intScrollDetails); 
	                    argsArr[2]           = scrollDetails;

	                }
	            }
	            return MethodSpecification.proxyMethod(this, eventName, argsArr, preDownState);
	        }
	        else if(eventName.equalsIgnoreCase("selectText")) 
	        {
				// Arguments are "start_RFT_SEP_end". An equal start and end is replayed as a
				// click. A 0,0 selection passes no Point. For example, "3_RFT_SEP_7" becomes
				// selectText with Point(3,7), and "4_RFT_SEP_4" becomes click with Point(4,4).
				String indices[] = eventArgs.split("_RFT_SEP_");
				if (indices.length != 0 )
				{
					int start = Integer.decode(indices[0]);
					int end   = Integer.decode(indices[1]);
					if (start == end)
						eventName = "click";
					if (start != 0 || end != 0)
					{
						Point pt = new Point(start, end);
						argsArr = new Object[1];
						argsArr[0] = pt;
					}
               }
           	   return MethodSpecification.proxyMethod(this, eventName, argsArr, preDownState);
           }     
	        else if (eventName.equalsIgnoreCase("type"))
			{
				String text             = new String();
				// A recorded "type" event is played back through inputKeys. The key code stays a
				// string and the modifiers are passed as their integer bitmask.
				String methodName       = new String("inputKeys");
				String keyDetails[]     = eventArgs.split("_RFT_SEP_");					
				argsArr					= new Object[keyDetails.length > 1 ? 2 : 1];
				String keyCode = "";
				keyCode = text.concat(keyDetails[0]);
				argsArr[0] = keyCode;
				if(keyDetails.length > 1)
				{
					int keyModifiers = Integer.decode(keyDetails[1]);
					argsArr[1] = new Integer(keyModifiers);
				}				
				return MethodSpecification.proxyMethod(this, methodName, argsArr, preDownState);
			}
	    } 
	    catch (Throwable exc) 
	    {
			// A parse failure, such as a missing segment or a non-numeric value, is logged and
			// handling continues with the parent class below.
			debug.error("Exception constructing proxy method spec["+exc+"]");
	    }
	
	    // Events other than scroll, selectText and type are handled entirely by the parent class.
	    return super.GetMethodSpec(eventName, eventArgs);
	}


	/*
	 * proxy object methods for playback
	 */

	/**
	 * Proxy (record/playback) activation method for Open events.
	 */
	public void open() 
	{
	    // The no-argument form sends an empty trigger event.
	    domain.playback(getPlayerId(), (String)theTestObject, "Open", "");
	}

	/**
	 * Proxy (record/playback) activation method for Open events.
	 * @param triggerEvent the specified event.
	 */
	public void open(String triggerEvent) 
	{
	    domain.playback(getPlayerId(), (String)theTestObject, "Open", triggerEvent);
	}

	/**
	 * Proxy (record/playback) activation method for Close events.
	 */
	public void close() 
	{
	    domain.playback(getPlayerId(), (String)theTestObject, "Close", "");
	}

	/**
	 * Proxy (record/playback) activation method for Close events.
	 * @param triggerEvent the specified event.
	 */
	public void close(String triggerEvent) 
	{
	    domain.playback(getPlayerId(), (String)theTestObject, "Close", triggerEvent);
	}
	
	
	/**
	 * Proxy (record/playback) activation method for Change events.
	 * @param itemName the selected value
	 */
	public void change(String itemName) 
	{
	    domain.playback(getPlayerId(), (String)theTestObject, "Change", itemName);
	}
	
	
	/**
	 * Proxy (record/playback) activation method for Input events.
	 * @param itemName the selected value
	 */
	public void input(String itemName) 
	{
	    domain.playback(getPlayerId(), (String)theTestObject, "Input", itemName);
	}

    /**
    * Scroll on scroll event
    * @param position scroll coordinate position
    * @param scrollDirection scroll direction, either horizontal or vertical
    */
    public void scroll(int position, String scrollDirection)
    {
      // This builds the same position_RFT_SEP_direction format that GetMethodSpec parses, with the
      // direction name turned back into its number.
      String colorScrollDetail =
                String.valueOf(position) + "_RFT_SEP_" +
                FlexScrollDirections.getScrollDirectionNumber(scrollDirection);
      domain.playback(getPlayerId(), (String)theTestObject, "Scroll", colorScrollDetail);
    }

     /**
    * Scroll event
    * @param position scroll coordinate position
    * @param scrollDirection scroll direction, either horizontal or vertical
    * @param scrollDetails scroll details containing scroll action
    */
    public void scroll(int position, String scrollDirection, String scrollDetails)
    {
            // This adds the scroll detail as a third segment, matching the optional third part
            // parsed in GetMethodSpec.
            String colorScrollDetail = String.valueOf(position) +
                "_RFT_SEP_" + FlexScrollDirections.getScrollDirectionNumber(scrollDirection) +
                "_RFT_SEP_"  + FlexScrollDetails.getScrollNumber(scrollDetails);
            domain.playback(getPlayerId(), (String)theTestObject, "Scroll",
                colorScrollDetail);
    }

	/**
	* KeyPad Input event
	* @param keyCode contains the key character
	*/
	public void inputKeys(String keyCode)
	{
		domain.playback(getPlayerId(), (String)theTestObject, "Type", keyCode);
	}
	
	/**
	* KeyPad Input event
	* @param keyCode contains the key character (for eg, Key-A)
	* @param keyModifier contains integer representing modifier bitmask (for eg., SHIFT)
	*/
	public void inputKeys(String keyCode,int keyModifier)
	{
		// The modifier is sent as its decimal value after the key code.
		String keyDetails = keyCode+ "_RFT_SEP_" + keyModifier;
		domain.playback(getPlayerId(), (String)theTestObject, "Type", keyDetails);
	}

	/**
	* Text Selection event
	* @param point a point object containing both start and end position of the selection.
	*/
	public void selectText(Point point)
	{
		// Point x carries the selection start and y the end, mirroring the selectText parsing.
		String args = point.x + "_RFT_SEP_" + point.y;
		domain.playback(getPlayerId(), (String)theTestObject, "SelectText", args);
	}

}
