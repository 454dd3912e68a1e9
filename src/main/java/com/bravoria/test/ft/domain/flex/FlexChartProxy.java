/*
 * Proxy for a chart that reports the Chart role and the FlexChartTestObject class. It extends the
 * base object property table with eight values covering content clipping, data tip behaviour,
 * description and mouse sensitivity. Subclasses such as the Cartesian chart proxy build on this
 * table by calling super.getProperties first and adding their own keys.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexChartProxy 
    extends FlexObjectProxy {

    /**
     * These names are protected, so subclasses such as the Cartesian chart proxy can use the same
     * keys.
     */
    protected static final String PROPERTY_CLIPCONTENT = "clipContent";
    protected static final String PROPERTY_DATATIPLAYERINDEX = "dataTipLayerIndex";
    protected static final String PROPERTY_DATATIPMODE = "dataTipMode";
    protected static final String PROPERTY_DESCRIPTION = "description";
    protected static final String PROPERTY_MAXIMUMDATATIPCOUNT = "maximumDataTipCount";
    protected static final String PROPERTY_MOUSESENSITIVITY = "mouseSensitivity";
    protected static final String PROPERTY_SHOWDATATIPTARGETS = "showDataTipTargets";
    protected static final String PROPERTY_SHOWDATATIPS = "showDataTips";

    public FlexChartProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexChartProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public java.lang.String getRole() {
        return "Chart";
    }

    public String getTestObjectClassName() {
        return "FlexChartTestObject";
    }

    public java.util.Hashtable getProperties() {
        // Each put calls getProperty for the named value while the table is built, so the table
        // holds the values as they were at the time of the call.
        java.util.Hashtable propertyTable = super.getProperties();
        
        propertyTable.put(PROPERTY_CLIPCONTENT, getProperty(PROPERTY_CLIPCONTENT));
        propertyTable.put(PROPERTY_DATATIPLAYERINDEX, getProperty(PROPERTY_DATATIPLAYERINDEX));
        propertyTable.put(PROPERTY_DATATIPMODE, getProperty(PROPERTY_DATATIPMODE));
        propertyTable.put(PROPERTY_DESCRIPTION, getProperty(PROPERTY_DESCRIPTION));
        propertyTable.put(PROPERTY_MAXIMUMDATATIPCOUNT, getProperty(PROPERTY_MAXIMUMDATATIPCOUNT));
        propertyTable.put(PROPERTY_MOUSESENSITIVITY, getProperty(PROPERTY_MOUSESENSITIVITY));
        propertyTable.put(PROPERTY_SHOWDATATIPTARGETS, getProperty(PROPERTY_SHOWDATATIPTARGETS));
        propertyTable.put(PROPERTY_SHOWDATATIPS, getProperty(PROPERTY_SHOWDATATIPS));
        return propertyTable;
    }

}
