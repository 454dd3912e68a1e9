/*
 * Holds a set of object properties as test data, using two MaskedPropertySets. The outer one is
 * the TestData store for name, description, type and category. The inner one, propertyData, holds
 * the object's own properties and is stored in the outer set under DATA. The setObjectProperty and
 * getObjectProperty family work only on the inner set. Its constructors link the inner set under
 * DATA, or read it back from there.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataProperties;

import java.util.Enumeration;

/**
 * Class to contain and identify a set of properties as test data.
 *   
 */
public class TestDataProperties extends TestData implements ITestDataProperties {

    public static final String ALL = ".ALL";

    public static final String STANDARD = ".STANDARD";

    /**
     * Key as spelled here; setCatagory stores it masked in the outer set.
     */
    private static final String CATAGORY = ".catagory";

    private MaskedPropertySet propertyData = null;

    /**
     * TestDataProperties
     *  
     */
    public TestDataProperties()
    {
        super();
        // The inner set is created and stored under DATA so that the field and getData refer to
        // the same object.
        propertyData = new MaskedPropertySet();
        setProperty( DATA, propertyData );
    }

    /**
     * TestDataProperties
     * 
     * @param s -
     *            MaskedPropertySet
     */
    public TestDataProperties(MaskedPropertySet s)
    {
        super( s );
        // Reads the inner set back from DATA. If s has no DATA entry, propertyData is null and the
        // object-property methods throw NullPointerException until setObjectProperties is called.
        propertyData = (MaskedPropertySet) getPropertyOrNull( DATA );
    }

    /**
     * Constructor for the TestDataProperties object.
     * 
     * @param map
     *            the masked property set.
     * @param data
     *            the actual property map including masked and unmasked
     *            property data.
     */
    public TestDataProperties(MaskedPropertySet map, MaskedPropertySet data)
    {
        super( map );
        propertyData = data;
        // Links the given inner set under DATA so that the field and getData refer to the same
        // object.
        setProperty( DATA, propertyData );
    }

    /**
     * Stores an object property set.
     * 
     * @param data
     *            the new object property set.
     */
    public void setObjectProperties(MaskedPropertySet data)
    {
        propertyData = data;
        // Updates both the field and the DATA entry, keeping them pointing at the same inner set.
        setProperty( DATA, propertyData );
    }

    /**
     * Adds a property to the object property set.
     * 
     * @param name
     *            the name of the property.
     * @param value
     *            the value of the property.
     * @param masked
     *            whether the property is masked.
     */
    public void setObjectProperty(String name, Object value, boolean masked)
    {
        // Writes into the inner set only; the outer set is unaffected.
        propertyData.addProperty( name, value, masked );
    }

    /**
     * setObjectProperty
     * 
     * @param prop
     */
    public void setObjectProperty(IMaskedProperty prop)
    {
        propertyData.addProperty( prop );
    }

    /**
     * getObjectPropertyCount
     * 
     * @return int
     */
    public int getObjectPropertyCount()
    {
        return propertyData.getPropertyCount();
    }

    /**
     * Retrieves an enumeration of properties
     * 
     * @return enumeration of IMaskedProperty.
     */
    public Enumeration getObjectProperties()
    {
        return propertyData.getProperties();
    }

    /**
     * Retrieves defined property by index
     * 
     * @param ind -
     *            int
     * @return IMaskedProperty
     */
    public IMaskedProperty getObjectProperty(int ind)
    {
        // Index-based lookup into the inner set, in the order that set keeps.
        return propertyData.getProperty( ind );
    }

    /**
     * Retrieves defined property by name.
     * 
     * @param name the name of the property.
     * @return IMaskedProperty 
     */
    public IMaskedProperty getObjectProperty(String name)
    {
        return propertyData.getProperty( name );
    }

    /**
     * Method setCatagory.
     * 
     * @param cat
     */
    public void setCatagory(String cat)
    {
        setProperty( CATAGORY, cat, true );
    }

    /**
     * Method getCatagory.
     * 
     * @return String
     */
    public String getCatagory()
    {
        // Uses getProperty, so a category that was never set throws PropertyNotFoundException
        // rather than returning null.
        return (String) getProperty( CATAGORY );
    }

}
