package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.vp.impl.IMaskedProperty;

import java.util.Enumeration;

/**
 * Test data hashtable type interface.
 */
public interface ITestDataProperties extends ITestData {

    /**
     * Add the property object to the list maintained by this testdata.
     * 
     * @param name the name of the property
     * 
     * @param value the value of the property
     * 
     * @param masked whether the property is masked
     */
    public void setObjectProperty(String name, Object value, boolean masked);

    /**
     * Add the property object passed-in to the list maintained by this testdata.
     * 
     * @param prop property object to be added
     */
    public void setObjectProperty(IMaskedProperty prop);

    /**
     * Return the number of object properties contained in this testdata.
     * 
     * @return number of the properties maintained by this list
     */
    public int getObjectPropertyCount();

    /**
     * Step through the object properties contained in this testdata.
     * 
     * @return an enumeration containing all properties
     */
    public Enumeration getObjectProperties();

    /**
     * Return the object property at the given index.
     * 
     * @param index the index of the property required
     * 
     * @return the property object
     */
    public IMaskedProperty getObjectProperty(int index);

    /**
     * Return the object property with the given name.
     * 
     * @param name the name of the property required
     * 
     * @return the property object
     */
    public IMaskedProperty getObjectProperty(String name);

}
