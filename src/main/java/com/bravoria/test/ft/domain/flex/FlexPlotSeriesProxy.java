/*
 * Proxy for a plot chart series that adds the enabled flag, height, width, radius and tooltip
 * values to the inherited chart-series property table. Each value is fetched through getProperty,
 * and both constructors only pass their arguments to the superclass.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

public class FlexPlotSeriesProxy extends FlexChartSeriesProxy
{
	protected static final String   PROPERTY_ENABLED = "enabled";
	protected static final String   PROPERTY_HEIGHT = "height";
	protected static final String   PROPERTY_RADIUS = "radius";
	protected static final String   PROPERTY_TOOLTIP = "toolTip";
	protected static final String   PROPERTY_WIDTH = "width";


public FlexPlotSeriesProxy(FlexTestDomainImplementation theDomain,IChannel channel,String theAutomationID)
	{
		super(theDomain,channel,theAutomationID);
	}

public FlexPlotSeriesProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain,theAutomationID);
	}

public Hashtable getProperties() {
	// The superclass table is filled first, so a key that the superclass also sets is overwritten
	// by the value fetched here.
	Hashtable propertyTable = super.getProperties();

	//put the object implementation properties
	propertyTable.put(PROPERTY_ENABLED, getProperty(PROPERTY_ENABLED));
	propertyTable.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
	propertyTable.put(PROPERTY_RADIUS, getProperty(PROPERTY_RADIUS));
	propertyTable.put(PROPERTY_TOOLTIP, getProperty(PROPERTY_TOOLTIP));
	propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));

	return propertyTable;
}

}
