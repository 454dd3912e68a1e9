/*
 * Stands in for a Flex scroll bar. GetMethodSpec decodes a recorded scroll event's
 * separator-joined numbers into a Position and script constants naming a scroll direction and an
 * optional scroll detail, then records a call to scroll. The two scroll methods reverse this at
 * playback, turning those values back into numbers joined by the separator and sending a "Scroll"
 * command. Other events go to the parent.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.script.FlexScrollDetails;
import com.bravoria.test.ft.script.FlexScrollDirections;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Proxy to support flex ScrollBar
 */
public class FlexScrollBarProxy extends FlexObjectProxy
{

	
	
	
	public  FlexScrollBarProxy(FlexTestDomainImplementation theDomain, String theAutomationID) 
	{
		super(theDomain, theAutomationID);
		
	}
	
	


	public String getTestObjectClassName() {
		return "FlexScrollBarTestObject";
	}
	
	
	
	
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
	{
		
		if(FtDebug.DEBUG)
		{
			debug.debug("GetMethodSpec called for "+getObjectClassName());
			debug.debug("eventName "+eventName+" args ["+eventArgs+"]");
		}
		preDownState = getScriptCommandFlags();
        Object[] argsArr = null;
		
		try 
		{
			//handle scroll method call
			if( eventName.equalsIgnoreCase("scroll") ) 
			{
				debug.debug("Inside the SCROLL getmethodSpec");
				
				String[] scrollArgs = eventArgs.split("_RFT_SEP_"); // scrollArgs[0]=position, scrollArgs[1]=scrollDirection, optional scrollArgs[2]=scrollDetails
				
				
				if(scrollArgs.length!=0)
				{					
					// Integer.decode also accepts forms like "0x1F" or "-5"; a missing direction
					// part throws and lands in the catch.
					int position = Integer.decode(scrollArgs[0]);
					int intDirection = Integer.decode(scrollArgs[1]);
					// Direction numbers are one-based: for "40_RFT_SEP_2" the position is 40 and
					// the constant is "FlexScrollDirections." plus ScrollDirectionValue[1].
					String scrollDirection = "FlexScrollDirections."
							+ScrollDirectionValue[intDirection-1];
					
					
					
					if(FtDebug.DEBUG)
					debug.debug("The scrolldirection is"+scrollDirection);
					
					// The array is sized by the split, so two parts give a two-argument call and
					// three give the three-argument one.
					argsArr = new Object[scrollArgs.length];
					argsArr[0]=new Position(position);
				 	argsArr[1] = MethodSpecification.scriptConstant(scrollDirection);
					
					if(FtDebug.DEBUG)
					debug.debug("The methodspecification SCROLLDIRECTION script constant "+argsArr[1]);
					
					
					//the scroll details are present as well
					if(scrollArgs.length>2)
					{
						int intScrollDetails =Integer.decode(scrollArgs[2]);
						// Detail numbers are also one-based: detail 1 selects
						// ScrollDetailsValue[0].
						String scrollDetails = "FlexScrollDetails."
								+ScrollDetailsValue[intScrollDetails-1];
							
							if(FtDebug.DEBUG)
							{
								debug.debug("The scroll details are "+scrollDetails);
							}							
							
						argsArr[2] = MethodSpecification.scriptConstant(scrollDetails);
						
						if(FtDebug.DEBUG)
						debug.debug("The methodspecification SROLLDETAILS script constant "+argsArr[2]);
					}		
					
									
				}
				
				// The recorded method name is the event name as received, which may differ in case
				// from "scroll".
				return MethodSpecification.proxyMethod(this, eventName, argsArr, preDownState);
			}
		    
		} catch (Throwable exc ) {
	       	debug.error("Exception constructing proxy method spec["+exc+"]");
	     }

	     return super.GetMethodSpec(eventName, eventArgs);
	}
	
	
	
	
	public void scroll(Subitem scrollPosition, String scrollDirection)
	{
		// scrollPosition must be a Position; any other Subitem raises ClassCastException.
		int position = ((Position)scrollPosition).getPosition();
		// Mirrors GetMethodSpec: position 40 with a direction whose number is 2 gives
		// "40_RFT_SEP_2".
		String containerScrollDetail = position+"_RFT_SEP_"+
								FlexScrollDirections.getScrollDirectionNumber(scrollDirection);
			
		domain.playback(getPlayerId(), (String)theTestObject,"Scroll",containerScrollDetail);
	}
	
	public void scroll(Subitem scrollPosition, String scrollDirection, String scrollDetails)
	{
		int position = ((Position)scrollPosition).getPosition();
		String containerScrollDetail = position+"_RFT_SEP_"+
								FlexScrollDirections.getScrollDirectionNumber(scrollDirection)+
								"_RFT_SEP_"+
								FlexScrollDetails.getScrollNumber(scrollDetails);
			
		domain.playback(getPlayerId(), (String)theTestObject,"Scroll",containerScrollDetail);
	}
	
}
