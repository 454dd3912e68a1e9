/*
 * Represents a Flex divided box whose recorded events are all turned into divider drags.
 * GetMethodSpec reads "x_RFT_SEP_y" arguments, such as "120_RFT_SEP_45", into Point(120,45) and
 * records drag with it; drag writes the same layout back and sends it as a Released event.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;

public class FlexDividedBoxProxy extends FlexBoxProxy
{
	public FlexDividedBoxProxy(FlexTestDomainImplementation theDomain,IChannel channel, String theAutomationID)
	{
		super(theDomain, channel, theAutomationID);
	}
	
	public FlexDividedBoxProxy(FlexTestDomainImplementation theDomain,String theAutomationID)
	{
		super(theDomain, theAutomationID);
	}
	
	public String getTestObjectClassName()
	{
		return "FlexDividedBoxTestObject";
	}
	
	public MethodSpecification GetMethodSpec(String eventName, String eventArgs) 
	{
		debug.debug("GetMethodSpec called for " + "FlexDividedBoxProxy");
		String methodName = null;
		try 
		{
			this.preDownState = getScriptCommandFlags();
			methodName = "drag";
			Object[] argsArr = (Object[])null;
			String dragArgs[]=eventArgs.split("_RFT_SEP_");
			int x=Integer.decode(dragArgs[0]);
			int y=Integer.decode(dragArgs[1]);
			Point point=new Point(x,y);
			argsArr = new Object[] {point};
			return (MethodSpecification.proxyMethod(this, methodName, argsArr, this.preDownState));
		}
		catch(Throwable exc) 
		{
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
		// Reached only after a parse failure, which yields null rather than the parent's
		// specification.
		return null;
	}
	
	public void drag(Point point) {
		String eventArgs=new StringBuffer().append(point.x).append("_RFT_SEP_").append(point.y).toString();
		domain.playback(getPlayerId(), (String) theTestObject,"Released", eventArgs);
	}

}
