/*
 * Proxy for a video display object that reports the "Button" role. It extends the property table
 * built by its superclass with eight playback and display values, each read through getProperty at
 * the moment getProperties is called.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

/**
 * FlexVideoDisplay Object proxy.
 *
 */
public class FlexVideoDisplayProxy extends FlexObjectProxy
{
   /**
    * Each name serves both as the key read from the object and as the key in the returned table.
    */
   private static final String PROPERTY_CURRENTSTATE = "currentState";   
   private static final String PROPERTY_TOTAL_TIME = "totalTime";
   private static final String PROPERTY_HEIGHT = "height";
   private static final String PROPERTY_WIDTH = "width";
   private static final String PROPERTY_SOURCE = "source";
   private static final String PROPERTY_VOLUME = "volume";
   public static final String PROPERTY_ALPHA = "alpha";   
   

   /**
    * This constructor passes a channel to the superclass; the two-argument constructor leaves that
    * to the superclass.
    */
   public FlexVideoDisplayProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
   {
      super (theDomain, channel, theAutomationID);
   }   
   
   public FlexVideoDisplayProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
   {
      super (theDomain, theAutomationID);
   }
   
	public String getRole() 
	{
		return "Button";
	}
	   
	/**
	 * Entries with the same key as in the superclass table are overwritten; "visible" uses a
	 * literal key rather than a constant.
	 */
	public Hashtable getProperties()
	{
		Hashtable props = super.getProperties();

		props.put(PROPERTY_ALPHA, getProperty(PROPERTY_ALPHA));
		props.put(PROPERTY_CURRENTSTATE, getProperty(PROPERTY_CURRENTSTATE));
		props.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
		props.put(PROPERTY_TOTAL_TIME, getProperty(PROPERTY_TOTAL_TIME));
		props.put(PROPERTY_SOURCE, getProperty(PROPERTY_SOURCE));
		props.put(PROPERTY_VOLUME, getProperty(PROPERTY_VOLUME));
		props.put("visible", getProperty("visible"));
		props.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
	
		return props;
   	}
}
