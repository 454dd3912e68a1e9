/*
 * Adds nine series properties, such as columnWidthRatio and maximumDataTipCount, to the table
 * built by the chart series parent. Each value is read through getProperty at the time of the
 * call, and a key already present in the parent's table is replaced.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

import java.util.Hashtable;

public class FlexHLOCSeriesProxy extends FlexChartSeriesProxy
{
	protected static final String PROPERTY_CLIPCONTENT="clipContent";
	protected static final String PROPERTY_COLUMN_WIDTHRATIO="columnWidthRatio";
	protected static final String PROPERTY_DESCRIPTION="description";
	protected static final String PROPERTY_HEIGHT="height";
	protected static final String PROPERTY_HORIZONTAL_AXISRATIO="horizontalAxisRatio";
	protected static final String PROPERTY_MAX_COLUMNWIDTH="maxColumnWidth";
	protected static final String PROPERTY_MAX_DATATIP="maximumDataTipCount";
	protected static final String PROPERTY_MOUSE_SENSITIVITY="mouseSensitivity";
	protected static final String PROPERTY_WIDTH="width";
	
	public FlexHLOCSeriesProxy(FlexTestDomainImplementation theDomain,IChannel channel, String theAutomationID)
	{
		super(theDomain, channel, theAutomationID);
	}
	
	public FlexHLOCSeriesProxy(FlexTestDomainImplementation theDomain,String theAutomationID)
	{
		super(theDomain, theAutomationID);
	}
	
	public Hashtable getProperties()
	{
		// Starts from the parent's table so inherited properties stay included; the entries below
		// only add or overwrite.
		Hashtable propertyTable=super.getProperties();
		propertyTable.put(PROPERTY_CLIPCONTENT, getProperty(PROPERTY_CLIPCONTENT));
		propertyTable.put(PROPERTY_COLUMN_WIDTHRATIO,getProperty(PROPERTY_COLUMN_WIDTHRATIO));
		propertyTable.put(PROPERTY_DESCRIPTION,getProperty(PROPERTY_DESCRIPTION));
		propertyTable.put(PROPERTY_HEIGHT, getProperty(PROPERTY_HEIGHT));
		propertyTable.put(PROPERTY_HORIZONTAL_AXISRATIO, getProperty(PROPERTY_HORIZONTAL_AXISRATIO));
		propertyTable.put(PROPERTY_MAX_COLUMNWIDTH, getProperty(PROPERTY_MAX_COLUMNWIDTH));
		propertyTable.put(PROPERTY_MAX_DATATIP, getProperty(PROPERTY_MAX_DATATIP));
		propertyTable.put(PROPERTY_MOUSE_SENSITIVITY,getProperty(PROPERTY_MOUSE_SENSITIVITY));
		propertyTable.put(PROPERTY_WIDTH, getProperty(PROPERTY_WIDTH));
		return propertyTable;
	}
}
