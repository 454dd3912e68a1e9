/*
 * Holds ObjectMapProperty entries keyed by name in one table, where adding a name that is already
 * present replaces the earlier entry. ObjectMapPropertySetValue writes a set by walking
 * getPropertyEnumeration and rebuilds one through addProperty.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;

/**
 * Object map property set container.
 */
public class
    ObjectMapPropertySet
{

    //========================================================================
    // Instance Members.

    private HashtableEx      properties = null;

    //========================================================================
    // Constructors.

    /**
     * Constructor.
     */
    public
        ObjectMapPropertySet()
    {
        super();

        // Both addProperty forms store ObjectMapProperty instances, keyed by the property's name.
        properties = new HashtableEx(24);
    }


    //========================================================================
    // Methods.

    /**
     * Add the specified property to the set.
     * @param property Property to set.
     */
    public void
        addProperty(ObjectMapProperty property)
    {
        properties.put(property.getName(), property);
    }

    /**
     * Add the specified property to the set.
     * @param nameS Name of property.
     * @param value New property value.
     */
    public void
            addProperty(String nameS, Object value)
    {
        properties.put(nameS, new ObjectMapProperty(nameS, value));
    }

    /**
     * Remove a property.
     * @param propertyNameS Property to remove.
     */
    public void
        removeProperty(String propertyNameS)
    {
        properties.remove(propertyNameS);
    }

    /**
     * Get a property object for the specified property name.
     * @param nameS Property to retrieve.
     * @return Stored property object, or a new one with a null value if absent.
     */
    public ObjectMapProperty
        getProperty(String nameS)
    {
        // Returns the stored ObjectMapProperty for the name, or a new one with a null value for an
        // absent name.
        ObjectMapProperty property = (ObjectMapProperty)properties.get(nameS);
        return (property != null) ? property : new ObjectMapProperty(nameS,null);
    }

    /**
     * Get the value for the property.
     * @return The property value or null if the property does not exist.
     */
    public Object
        getPropertyValue(String propertyNameS)
    {
        // Returns the value of the property stored under the name, or null when the name is absent.
        return getProperty(propertyNameS).getValue();
    }

    /**
     * Get an enumeration of ObjectMapProperty instances.
     * @return Enumeration of ObjectMapProperty instances.
     */
    public Enumeration
        getPropertyEnumeration()
    {
        // Yields the stored ObjectMapProperty entries in table order. An empty set gives an empty
        // enumeration.
        return properties.elements();
    }
}
