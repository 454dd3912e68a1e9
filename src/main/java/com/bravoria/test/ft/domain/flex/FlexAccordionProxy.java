/*
 * Proxy for an accordion container. It adds the selected child and selected index to the property
 * table inherited from the container proxy. It replays a recorded "Change" through the domain's
 * playback, passing the named navigator item.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexAccordionProxy 
    extends FlexContainerProxy {

    protected static final String PROPERTY_SELECTEDCHILD = "selectedChild";
    protected static final String PROPERTY_SELECTEDINDEX = "selectedIndex";

    public FlexAccordionProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexAccordionProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public String getTestObjectClassName() {
        return "FlexAccordionTestObject";
    }

    public java.util.Hashtable getProperties() {
        java.util.Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_SELECTEDCHILD, getProperty(PROPERTY_SELECTEDCHILD));
        propertyTable.put(PROPERTY_SELECTEDINDEX, getProperty(PROPERTY_SELECTEDINDEX));
        return propertyTable;
    }

    public void change(String navigatorItem) {
      // The cast assumes theTestObject holds a String; any other type throws ClassCastException
      // before playback is reached.
      domain.playback( getPlayerId(), (String) theTestObject, "Change", navigatorItem );
    }

}
