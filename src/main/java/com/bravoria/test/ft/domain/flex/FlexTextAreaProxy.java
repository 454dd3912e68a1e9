package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

/**
 * 
 * This provides the proxy class for the FlexTextAreaTestObject.
 *
 */
public class FlexTextAreaProxy extends FlexScrollControlBaseProxy
{

    /**
     * Property names read from the Flex component, all published by getProperties.
     */
    private static final String PROPERTY_EDITABLE = "editable";
    private static final String PROPERTY_TEXT = "text";
    private static final String PROPERTY_SELECTEDTEXT = "selection";
    private static final String PROPERTY_HTMLTEXT = "htmlText";
    private static final String PROPERTY_LENGTH = "length";
    private static final String PROPERTY_MAXCHARS = "maxChars";
    private static final String PROPERTY_WORDWRAP = "wordWrap";

    public FlexTextAreaProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
    	super(theDomain, channel, theAutomationID);
    }
    
    public FlexTextAreaProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
    	super(theDomain, theAutomationID);
    }
    
    public String getTestObjectClassName() {
    	return FlexTestObjects.FLEXTEXTAREATESTOBJECT_CLASSNAME;
    }
    
     /** ROLE MUST MATCH THE ROLE OF FlexTextAreaTestObject.
    * We are just returning that here
    */
    public String getRole() 
    {
    	return "Text";
    }

    public String getText() 
    {
    	return (String)getProperty(PROPERTY_TEXT);
    }

    public void setText(String text)
    {
    	setProperty(PROPERTY_TEXT, text);
    }
    
    public String getSelectedText() 
    {
    	return (String)getProperty(PROPERTY_SELECTEDTEXT);
    }
    
    //Test Data Types
    private static final String TESTDATA_TEXT = "text";
    private static final String TESTDATA_SELECTEDTEXT = "selectedText";
    
    /* 
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestDataTypes()
     */
    public Hashtable getTestDataTypes()
    {
		Hashtable types = super.getTestDataTypes();
		types.put(TESTDATA_TEXT, Message.fmt("flex.flextext.text"));
		return types;
    }
    
    /**
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestData(String)
     */
    public ITestData getTestData(String type)
    {
		if (type.equals(TESTDATA_TEXT)) 
		{
		    return new TestDataText(getText());
		}

		return super.getTestData(type);
    }
    
    /**
     * @return null if the text area is not editable.
     */
    public MethodSpecification getDataDrivableCommand()
    {
    	// Only an editable value equal to "true", ignoring case, yields a command. The command
    	// replays setText with the current text as a datapool reference.
    	String isEditable = (String)getProperty(PROPERTY_EDITABLE);
    	debug.debug("TextArea is Editable " + isEditable);
    	if(!isEditable.equalsIgnoreCase("true"))
    		return null;
    	
		return MethodSpecification.proxyMethod(this, "setText", new Object[] {MethodSpecification.datapoolRef(getText())});
    }
    
     /**
    * Returns the properties that are exposed through this TestObject.
    * 
    */
    public Hashtable getProperties() 
    {
		Hashtable props = super.getProperties();
		props.put(PROPERTY_EDITABLE, getProperty(PROPERTY_EDITABLE));
		props.put(PROPERTY_TEXT, getText());
		props.put(PROPERTY_SELECTEDTEXT, getSelectedText());
		props.put(PROPERTY_HTMLTEXT, getProperty(PROPERTY_HTMLTEXT));
		props.put(PROPERTY_LENGTH, getProperty(PROPERTY_LENGTH));
		props.put(PROPERTY_MAXCHARS, getProperty(PROPERTY_MAXCHARS));
		props.put(PROPERTY_WORDWRAP, getProperty(PROPERTY_WORDWRAP));
		return props;
    }
    
    /**
     * Method to construct the method specifications.
     * Arguments when they are specified as an object need to be handles as part of this method itself.
     */
    public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
    {
    	debug.debug("GetMethodSpec called for FlexTextAreaProxy");
    	String methodName = null;
    	String isEditable = new String();
    	try
    	{
    		Object[] argsArr = (Object[])null;
    		preDownState = getScriptCommandFlags();
    		// Recorded args are start_RFT_SEP_end. "3_RFT_SEP_7" becomes selectText(Point(3,7)),
    		// "4_RFT_SEP_4" becomes click(Point(4,4)), and "0_RFT_SEP_0" becomes a bare click().
    		if(eventName.equalsIgnoreCase("selectText"))
    		{
    			methodName =  eventName;
    			String [] indices = eventArgs.split("_RFT_SEP_");
    			if( indices.length != 0)
    			{
    				int start = Integer.decode(indices[0]);
    				// A missing end field throws here and is caught below, which returns null and
    				// records nothing.
    				int end = Integer.decode(indices[1]);
    				if(start == end)
    					methodName = "click";
    	    		if (start == 0 && end == 0) {
    	    		    // no-op
    	    		} 
    	    		else{
	    				Point pt = new Point(start, end);
	    				argsArr = new Object[1];
	    				argsArr[0] = pt;
    	    		}

    			}
    			return MethodSpecification.proxyMethod(this, methodName, argsArr, preDownState);
    			
    		}
    		else if(eventName.equalsIgnoreCase("type") || eventName.equalsIgnoreCase("input"))
    		{
    			// Typing and input events produce no method specification.
    	   	}
    		else
    		{
    			// Events other than selectText, type and input go to the scroll handling of the
    			// superclass.
    			return super.GetMethodSpec(eventName, eventArgs);
    		}
    		
    		// Type and input events reach here and record no step.
    		return null;
    	}
    	catch(Throwable exc) 
    	{
    		debug.error("Exception constructing proxy method spec["+exc+"]");
    		return null;
    	}
    }
                
   /**
  	* By default, Abstraction List returned for FlexTextArea is null
  	* @return
  	*/
  	public ProxyTestObject[] getChildren()
  	{
  		return null;
  	}
  	
    /* @param text String to be input to the text area
    <br>
    @Description Inputs a string.
    */
  	public void inputChars(String text)
    {
        domain.playback(getPlayerId(), (String)theTestObject, "Input", text ); 
    }
    
    /**
     * Description -Select a range of text in the text area
    */
     public void selectText(Point point )
     {
    	// The point carries the start index in x and the end in y, matching the decoding in
    	// GetMethodSpec.
    	String args = point.x + "_RFT_SEP_" + point.y;
     	domain.playback(getPlayerId(), (String)theTestObject, "SelectText", args );
     }

    /**
     * Type text in the Text Area
    */
     public void inputKeys(String keyCode)
     {
     	domain.playback(getPlayerId(), (String)theTestObject, "Type", keyCode );
     }
     
    /**
     * Type text in the Text Area
     * User has the option to specify modifiers
    */
     public void inputKeys(String keyCode, int keyModifier)
     {
      	// Key and modifier travel as one string, so keyCode "a" with modifier 2 sends
      	// "a_RFT_SEP_2".
      	String keyDetails = keyCode + "_RFT_SEP_" + keyModifier;
     	domain.playback(getPlayerId(), (String)theTestObject, "Type", keyDetails );
     }
     
    /**
     * Click on the left of the Textarea.
    */
     public void click()
     {
     	super.click(MouseModifiers.left());
     }
     
     /**
      * Selects the text range given by the point's x (start) and y (end).
      * @param pt The start and end indices of the selection.
    */
      public void click(Point pt)
      {
          // A click with a point replays as a text selection, which is how recorded zero-length
          // selections play back.
          selectText(pt);
      }
      
    /**
  	 * @return TextProperty as abstract Value for Text Area.
  	 */
  	 public String getValue()
  	 {
  		 return (String)getProperty(PROPERTY_TEXT);
  	 }
     
}
