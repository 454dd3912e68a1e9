/*
 * Extends the chart series property table with the enabled state, height, maximum radius and width
 * of a bubble series, each fetched by name through getProperty when getProperties runs.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexBubbleSeriesProxy 
    extends FlexChartSeriesProxy {

    protected static final String PROPERTY_ENABLED = "enabled";
    protected static final String PROPERTY_HEIGHT = "height";
    protected static final String PROPERTY_MAX_RADIUS = "maxRadius";
    protected static final String PROPERTY_WIDTH = "width";

    public FlexBubbleSeriesProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexBubbleSeriesProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public java.util.Hashtable getProperties() {
        // The inherited series entries are gathered first, so keys put here replace any same-named
        // entries from the superclass, because Hashtable.put overwrites an existing mapping.
        java.util.Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_ENABLED, getProperty(PROPERTY_ENABLED));
        propertyTable.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
        propertyTable.put(PROPERTY_MAX_RADIUS, getProperty(PROPERTY_MAX_RADIUS));
        propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
        return propertyTable;
    }

}
