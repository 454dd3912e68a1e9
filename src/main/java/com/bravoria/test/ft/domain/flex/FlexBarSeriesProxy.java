/*
 * Extends the chart series property table with the sizing, offset, enabled and tool tip values of
 * a bar series, each read by name through getProperty.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexBarSeriesProxy 
    extends FlexChartSeriesProxy {

    protected static final String PROPERTY_BAR_WIDTHRATIO = "barWidthRatio";
    protected static final String PROPERTY_ENABLED = "enabled";
    protected static final String PROPERTY_MAX_BARWIDTH = "maxBarWidth";
    protected static final String PROPERTY_OFFSET = "offset";
    protected static final String PROPERTY_TOOLTIP = "toolTip";
    protected static final String PROPERTY_WIDTH = "width";

    public FlexBarSeriesProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexBarSeriesProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public java.util.Hashtable getProperties() {
        // The superclass entries are gathered first, so any key repeated below replaces the
        // inherited value, since Hashtable.put overwrites an existing mapping.
        java.util.Hashtable propertyTable = super.getProperties();
        
        // The order of the puts does not matter to callers, because a Hashtable keeps no insertion
        // order.
        propertyTable.put(PROPERTY_BAR_WIDTHRATIO, getProperty(PROPERTY_BAR_WIDTHRATIO));
        propertyTable.put(PROPERTY_ENABLED, getProperty(PROPERTY_ENABLED));
        propertyTable.put(PROPERTY_MAX_BARWIDTH, getProperty(PROPERTY_MAX_BARWIDTH));
        propertyTable.put(PROPERTY_OFFSET, getProperty(PROPERTY_OFFSET));
        propertyTable.put(PROPERTY_TOOLTIP, getProperty(PROPERTY_TOOLTIP));
        propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
        return propertyTable;
    }

}
