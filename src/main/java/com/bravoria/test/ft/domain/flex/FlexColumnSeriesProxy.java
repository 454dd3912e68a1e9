/*
 * Proxies a Flex column series, keeping the chart series test data and playback. It extends the
 * inherited property table with a few values that it reads through getProperty.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

/**
*
* Proxy class for the Flex Column Series object.
*/
public class FlexColumnSeriesProxy extends FlexChartSeriesProxy
{
	protected static final String PROPERTY_ENABLED = "enabled";
	protected static final String PROPERTY_HEIGHT = "height";
	protected static final String PROPERTY_MAX_RADIUS = "maxRadius";
	protected static final String PROPERTY_WIDTH = "width";


    /**
     * Flex ColumnSeries proxy constructor.
     */
    public FlexColumnSeriesProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
    {
        super(theDomain, channel, theAutomationID);
    }

    /**
     * Flex ColumnSeries proxy constructor.
     */
    public FlexColumnSeriesProxy(FlexTestDomainImplementation theDomain, String  theAutomationID)
    {
        super(theDomain, theAutomationID);
    }
    
    /**
     * Each entry is read through getProperty with the same constant it is stored under, so every
     * key also names the property that is queried.
     */
    public Hashtable getProperties()
    {
        Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_ENABLED, getProperty(PROPERTY_ENABLED));
        propertyTable.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
        propertyTable.put(PROPERTY_MAX_RADIUS, getProperty(PROPERTY_MAX_RADIUS));
        propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
        
        return propertyTable;
    }

}
