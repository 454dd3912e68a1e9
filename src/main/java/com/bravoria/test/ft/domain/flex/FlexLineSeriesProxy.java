/*
 * Extends the chart series property table with six line-series properties, from enabled to width,
 * each read through getProperty when the table is built; entries replace any same key from the
 * parent.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

public class FlexLineSeriesProxy extends FlexChartSeriesProxy
{
	protected static final String PROPERTY_ENABLED="enabled";
	protected static final String PROPERTY_FORM="form";
	protected static final String PROPERTY_HEIGHT="height";
	protected static final String PROPERTY_RADIUS="radius";
	protected static final String PROPERTY_TOOLTIP="toolTip";
	protected static final String PROPERTY_WIDTH="width";
	
	public FlexLineSeriesProxy(FlexTestDomainImplementation theDomain,IChannel channel, String theAutomationID)
	{
		super(theDomain, channel, theAutomationID);
	}
	
	public FlexLineSeriesProxy(FlexTestDomainImplementation theDomain,String theAutomationID)
	{
		super(theDomain, theAutomationID);
	}
	
	public Hashtable getProperties()
	{
		// Entries are put straight into the parent's table, so that table must accept additions.
		Hashtable propertyTable=super.getProperties();
		propertyTable.put(PROPERTY_ENABLED,getProperty(PROPERTY_ENABLED));
		propertyTable.put(PROPERTY_FORM, getProperty(PROPERTY_FORM));
		propertyTable.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
		propertyTable.put(PROPERTY_RADIUS, getProperty(PROPERTY_RADIUS));
		propertyTable.put(PROPERTY_TOOLTIP, getProperty(PROPERTY_TOOLTIP));
		propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
		return propertyTable;
	}
}
