/*
 * Adds the horizontal axis ratio of a Cartesian chart to the property table built by the chart
 * proxy, keeping the chart role and test object class it inherits.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexCartesianChartProxy 
    extends FlexChartProxy {

    protected static final String PROPERTY_HORIZONTALAXISRATIO = "horizontalAxisRatio";

    public FlexCartesianChartProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexCartesianChartProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    /**
     * The value is fetched through getProperty each time the table is requested.
     */
    public java.util.Hashtable getProperties() {
        java.util.Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_HORIZONTALAXISRATIO, getProperty(PROPERTY_HORIZONTALAXISRATIO));
        return propertyTable;
    }

}
