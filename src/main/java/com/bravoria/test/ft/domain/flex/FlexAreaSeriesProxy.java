/*
 * Extends the chart series property table with the enabled state, height, radius, tool tip and
 * width of an area series.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexAreaSeriesProxy 
    extends FlexChartSeriesProxy {

    protected static final String PROPERTY_ENABLED = "enabled";
    protected static final String PROPERTY_FORM = "form";
    protected static final String PROPERTY_HEIGHT = "height";
    protected static final String PROPERTY_RADIUS = "radius";
    protected static final String PROPERTY_WIDTH = "width";

    public FlexAreaSeriesProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexAreaSeriesProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public java.util.Hashtable getProperties() {
        java.util.Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_ENABLED, getProperty(PROPERTY_ENABLED));
        propertyTable.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
        propertyTable.put(PROPERTY_RADIUS, getProperty(PROPERTY_RADIUS));
        // The tool tip key is written as a literal because this class declares no constant for it.
        // Each value is fetched through getProperty when getProperties runs.
        propertyTable.put("toolTip", getProperty("toolTip"));
        propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
        return propertyTable;
    }

}
