/*
 * Acts as the client-side proxy for one Flex chart series. It captures the series content as a
 * table of text cells and turns recorded events into playback calls. getTestData answers only the
 * ChartContent type that getTestDataTypes advertises. Every domain call names the series by the
 * player id and theTestObject, cast to String.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 * The parent class for all chart series proxy classes
 */
public class FlexChartSeriesProxy extends FlexObjectProxy
{
   
    public String displayName = "displayName";
	public boolean filterData = false;
	public boolean interactive = false;
	public Object[] legendData;
	public Object transitionRenderData = null;
   
	protected Object renderData = null;
    

    /**
     * Key shared by getTestDataTypes and getTestData; any other type name makes getTestData return
     * empty text.
     */
    private static final String TESTDATA_CONTENT = "ChartContent";
   
    //---------------------------------------------------------------------
    //  Constructors
    //---------------------------------------------------------------------
   
    /**
     * FlexChartSeriesProxy constructor
     */
    public FlexChartSeriesProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
    {
        super(theDomain, channel, theAutomationID);
    }
   
    /**
     * FlexChartSeriesProxy constructor
     */
    public FlexChartSeriesProxy(FlexTestDomainImplementation theDomain, String  theAutomationID)
    {
        super(theDomain, theAutomationID);
    }
   
    //---------------------------------------------------------------------
    //  Public and override methods
    //---------------------------------------------------------------------
   
    /**
     * Return the base role for a FlexChartSeriesProxy object.
     */
    public String getRole()
    {
        return "Chart";
    }
   
    /**
     * Return the base FlexChartSeriesTestObject string.
     */
    public String getTestObjectClassName()
    {
        return "FlexChartSeriesTestObject";
    }
   
   
    /**
     * Return the test data types supported by a FlexChartSeriesProxy object.
     */
    public Hashtable getTestDataTypes()
    {
        debug.debug("INSIDE THE GETTESTDATATYPES IN CHART SERIES");
        HashtableEx result = new HashtableEx();

        // getTestData builds a table only when it is handed this same key.
        result.put(TESTDATA_CONTENT, Message.fmt("flex.chart.datavp_text"));

        return result;
    }
   
    /**
     * Return the test data for this object.
     */
    public ITestData getTestData(String testDataType)
    {
        debug.debug("INSIDE THE GETTESTDATA VALUES IN CHART SERIES");
        TestDataTable chartTable = null;
        String strChartProperties[] = null;
        String strChartItemProperties[] = null;

        // A null testDataType throws here, since equals is called on it.
        if (testDataType.equals(TESTDATA_CONTENT))
        {
            // Each returned string is treated as one row; a null result leaves chartTable null, so
            // the method falls back to empty text.
            strChartProperties = domain.getChartProperty(getPlayerId(), (String)theTestObject);
            if (strChartProperties != null)
            {
                debug.debug("INSIDE THE GETTESTDATA_CONTENT VALUES IN CHART SERIES" + strChartProperties.toString());
            }
            if (strChartProperties != null)
            {
                chartTable = new TestDataTable();

                // each entry is one row; its items are separated by _ITEM_SEP_
                Object rowElements[] = new Object[strChartProperties.length];
                for (int iProperty = 0; iProperty < strChartProperties.length; iProperty++)
                {
                    // Example: "Jan_ITEM_SEP_40" gives the cells "Jan" and "40"; String.split
                    // drops trailing empty strings, so "Jan_ITEM_SEP_" gives only "Jan".
                    strChartItemProperties = strChartProperties[iProperty].split("_ITEM_SEP_");
                    // A new array per row lets rows differ in length.
                    rowElements = new Object[strChartItemProperties.length];
                    for (int iPropertyItem = 0; iPropertyItem < strChartItemProperties.length; iPropertyItem++)
                    {
                        rowElements[iPropertyItem] = new TestDataText(strChartItemProperties[iPropertyItem]);
                    }
                    chartTable.add(rowElements);
                }
            }
        }
           // An empty but non-null array from the domain still yields a table with no rows.
           if (chartTable != null)
            return chartTable;
           else
            return new TestDataText("");
    }
   
    /**
     * Return the method specification that can be used to play back the specified event.
     */
    public MethodSpecification GetMethodSpec(String eventName, String eventArgs)
    {
        if (FtDebug.DEBUG)
            debug.debug("GetMethodSpec called for FlexChartSeries");
   
        try
        {
            Object[] argsArr = null;
            preDownState = getScriptCommandFlags();
   
            // With null or empty eventArgs, argsArr stays null and the spec is built with a null
            // argument array.
            if (eventArgs!=null && eventArgs.length() > 0 && eventArgs.compareTo("") != 0)
            {
                String commandArray[] = eventArgs.split("_RFT_SEP_");
                debug.debug("The eventname and the eventArgs " + eventName);
                int arrayLegth = commandArray.length;
                

                // Needed because text made only of separators, such as "_RFT_SEP_", splits to an
                // empty array; "3_RFT_SEP_left" gives the string arguments "3" and "left".
                if (arrayLegth > 0)
                {
                    argsArr = new Object[arrayLegth];
                    for (int i =0; i < arrayLegth; i++)
                    {
                        argsArr[i] = commandArray[i];
                    }
                }
            }
            return MethodSpecification.proxyMethod(this, eventName, argsArr, preDownState);
       }
       catch (Throwable exc)
        {
        // Any Throwable while building the spec is logged, and null is returned instead of
        // propagating it.
        debug.error("Exception constructing proxy method spec["+exc+"]");
        return null;
       }
    }
   
    //---------------------------------------------------------------------
    //  Playback methods
    //---------------------------------------------------------------------
   
    public void itemRollOver(String hitdata)
    {
        // hitdata reaches the domain unchanged under the event name "ItemRollOver".
        domain.playback(getPlayerId(), (String)theTestObject, "ItemRollOver", hitdata);
    }
       
    public void click(String hitdata)
    {
        // Same as itemRollOver, but under the event name "Click".
        domain.playback(getPlayerId(), (String)theTestObject, "Click", hitdata);
    }
    
   
}
