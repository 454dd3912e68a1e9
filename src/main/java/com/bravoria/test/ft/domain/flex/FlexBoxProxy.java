/*
 * Proxy for a box layout container that reuses the generic container test object class and reports
 * the Box role. It adds direction and horizontal and vertical alignment to the container property
 * table.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexBoxProxy 
    extends FlexContainerProxy
{
    /**
     * Direction is read and stored under the property name "alignment", so the table entry for
     * direction carries that key.
     */
    private static final String PROPERTY_DIRECTION = "alignment";
    private static final String PROPERTY_HORIZONTALALIGN = "horizontal_alignment";
    private static final String PROPERTY_VERTICALALIGN = "vertical_alignment";

   
    public FlexBoxProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }
    
    public FlexBoxProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public String getTestObjectClassName() {
        return "FlexContainerTestObject";
    }

    public String getRole() {
        return "Box";
    }

    public java.util.Hashtable getProperties() {
        java.util.Hashtable propertyTable = super.getProperties();
        propertyTable.put(PROPERTY_DIRECTION, getProperty(PROPERTY_DIRECTION));
        propertyTable.put(PROPERTY_HORIZONTALALIGN, getProperty(PROPERTY_HORIZONTALALIGN));
        propertyTable.put(PROPERTY_VERTICALALIGN, getProperty(PROPERTY_VERTICALALIGN));
        return propertyTable;
    }

}
