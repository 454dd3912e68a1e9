package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.FlexScrollDetails;
import com.bravoria.test.ft.script.FlexScrollDirections;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * 
 * This provides the proxy class for the FlexScrollControlBaseTestObject.
 *
 */
public abstract class FlexScrollControlBaseProxy extends FlexObjectProxy {

    public FlexScrollControlBaseProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
    	super(theDomain, channel, theAutomationID);
    }
    
    public FlexScrollControlBaseProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
    	super(theDomain, theAutomationID);
    }
    
    /**
     * Method to construct the method specifications.
     * Arguments when they are specified as an object need to be handles as part of this method itself.
     */
    public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
    {
    	debug.debug("GetMethodSpec called for " + getObjectClassName());
    	debug.debug("eventName " + eventName + " args [" + eventArgs + "]");
    	preDownState = getScriptCommandFlags();

    	Object[] argsArr = (Object[])null;
    	
    	try 
    	{
    		// Only the scroll event is built here. Any other event, or any exception while
    		// parsing, falls through to the superclass spec at the end.
    		if (eventName.equalsIgnoreCase("scroll")) // Handling the scroll event.
    		{
    			debug.debug("Inside the SCROLL getmethodSpec");
    			// Recorded args are position_RFT_SEP_direction with an optional _RFT_SEP_details,
    			// the same layout scroll() sends. For example, "120_RFT_SEP_2" gives Position(120)
    			// and the constant named by ScrollDirectionValue[1].
    			String [] scrollArgs = eventArgs.split("_RFT_SEP_");
    			if (scrollArgs.length != 0)
    			{
    				int position = Integer.decode(scrollArgs[0]);
    				// Direction and details numbers start at 1, hence the -1 when indexing. A
    				// missing direction field throws here and is caught below.
    				int intDirection = Integer.decode(scrollArgs[1]);
    				// Get the scroll directions script constant value from the int value.
    				String scrollDirection = "FlexScrollDirections." + ScrollDirectionValue[intDirection-1];
    				debug.debug("The scrolldirection is" + scrollDirection);
    				// The array is sized by the field count, so two fields record the two-argument
    				// scroll and three fields the three-argument one.
    				argsArr = new Object[scrollArgs.length];
    				argsArr[0] = new Position(position);
    				// scrollDirection is a script constant value.
    				argsArr[1] = MethodSpecification.scriptConstant(scrollDirection);
    				debug.debug("The methodspecification SCROLLDIRECTION script constant " + argsArr[1]);
    				// Handle the scrolldetails only if it comes in.
    				if (scrollArgs.length > 2)
    				{
    	    			// Get the scroll details from the int value.
    	    			int intScrollDetails = Integer.decode(scrollArgs[2]);
    	    			String scrollDetails = "FlexScrollDetails." + ScrollDetailsValue[intScrollDetails-1];
    	    			debug.debug("The scroll details are " + scrollDetails);
        				argsArr[2] = MethodSpecification.scriptConstant(scrollDetails);
        				debug.debug("The methodspecification SROLLDETAILS script constant " + argsArr[2]);
    				}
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
     * Scroll through the object based on the scrolldirection & positon.
     */
    public void scroll(Subitem scrollPosition, String scrollDirection)
    {
    	int position = ((Position) scrollPosition).getPosition();
    	// The direction is sent as its number, the reverse of the decoding in GetMethodSpec.
    	String containerScrollDetail = position + "_RFT_SEP_" + FlexScrollDirections.getScrollDirectionNumber(scrollDirection);
    	domain.playback(getPlayerId(), (String)theTestObject, "Scroll", containerScrollDetail);
    }
    
    /**
     * Scroll through the object based on the scrolldirection, Scrolldetails & positon.
     */
    public void scroll(Subitem scrollPosition, String scrollDirection, String scrollDetails)
    {
    	int position = ((Position) scrollPosition).getPosition();
    	String containerScrollDetail = position + "_RFT_SEP_" + 
    	   FlexScrollDirections.getScrollDirectionNumber(scrollDirection) + "_RFT_SEP_" +  FlexScrollDetails.getScrollNumber(scrollDetails); 
    	domain.playback(getPlayerId(), (String)theTestObject, "Scroll", containerScrollDetail);
    }
    
}
