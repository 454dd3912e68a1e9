/*
 * Proxy for a pie chart series that extends the inherited chart-series property table with the
 * pie's geometry and tooltip values. The geometry values are the callout gap, explode radius,
 * inner and outer radius, maximum label radius and start angle. Both constructors pass their
 * arguments straight to the series superclass, and getProperties fetches each added value through
 * getProperty.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

public class FlexPieSeriesProxy extends FlexChartSeriesProxy {
	/**
	 * Each constant is used both as the table key and as the name passed to getProperty.
	 */
	protected static final String   PROPERTY_CALLOUTGAP = "calloutGap";
	protected static final String   PROPERTY_EXPLODERADIUS = "explodeRadius";
	protected static final String   PROPERTY_INNERRADIUS = "innerRadius";
	protected static final String   PROPERTY_MAX_LABELRADIUS = "maxLabelRadius";
	protected static final String   PROPERTY_OUTERRADIUS = "outerRadius";
	protected static final String   PROPERTY_STARTANGLE = "startAngle";
	protected static final String   PROPERTY_TOOLTIP = "toolTip";
	
	public FlexPieSeriesProxy(FlexTestDomainImplementation theDomain,IChannel channel,String theAutomationID)
	{
		super(theDomain,channel,theAutomationID);
	}
	
	public FlexPieSeriesProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain,theAutomationID);
	}
	
public Hashtable getProperties() {
	// The superclass table is filled first, so a key that the superclass also sets is overwritten
	// by the value fetched here.
	Hashtable propertyTable = super.getProperties();

	//put the object implementation properties
	propertyTable.put(PROPERTY_CALLOUTGAP, getProperty(PROPERTY_CALLOUTGAP));
	propertyTable.put(PROPERTY_EXPLODERADIUS, getProperty(PROPERTY_EXPLODERADIUS));
	propertyTable.put(PROPERTY_INNERRADIUS, getProperty(PROPERTY_INNERRADIUS));	
	propertyTable.put(PROPERTY_MAX_LABELRADIUS, getProperty(PROPERTY_MAX_LABELRADIUS));	
	propertyTable.put(PROPERTY_OUTERRADIUS, getProperty(PROPERTY_OUTERRADIUS));	
	propertyTable.put(PROPERTY_STARTANGLE, getProperty(PROPERTY_STARTANGLE));	
	propertyTable.put(PROPERTY_TOOLTIP, getProperty(PROPERTY_TOOLTIP));	

	return propertyTable;
}
	
}
