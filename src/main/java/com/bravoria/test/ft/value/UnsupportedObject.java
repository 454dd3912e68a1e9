/*
 * Carries a canonical name and a name-to-value property map for an object the program does not
 * otherwise model. Callers fill the map with setProperty, read values back by name and list the
 * names with getPropertyNames. When no map is passed in, each instance creates its own.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;

/**
 * Represents a object that is unsupported, described by a canonical name
 * and a set of properties.
 */
public class UnsupportedObject {

    private String canonicalName = null;
    private HashtableEx propertySet = null;
    

    /**
     * Initializes a new UnsupportedObject with an empty property set.
     * @param canonicalName the cn string
     */
    public UnsupportedObject(String canonicalName) {
        setCanonicalName(canonicalName);
        propertySet = new HashtableEx(64);
    }
    
    /**
     * Initializes a new UnsupportedObject with specific values
     * @param canonicalName the cn string
     * @param ps the property set - if null one will be created
     */
    public UnsupportedObject(String canonicalName, HashtableEx ps) {
        // A supplied map is kept by reference, not copied, so later changes made through either
        // holder show in both.
        setCanonicalName(canonicalName);
        //create property set if needed
        if (ps != null) 
            propertySet = ps;
        else
            propertySet = new HashtableEx(64);
    }
      
    /**
     * Gets the canonical name for this object.
     *
     * @return the canonical name, or null if none exists
     */
    public String getCanonicalName() {
        return canonicalName;
    }

    /**
     * Sets the canonical name for this object.
     *
     * @param cn the canonical name.
     */
    public void setCanonicalName(String cn) {
        this.canonicalName = cn;
    }
    

    /**
     * Gets a property value based on its name.
     * Requesting a name that is not in the list returns null.
     * 
     * @param propertyName the name
     * @return The value (of Object type).
     */
    public Object getProperty(String propertyName) {
        return propertySet.get(propertyName);
    }

    /**
     * Gets an array of the property names.
     * 
     * @return array of names known
     */
    public String[] getPropertyNames() {
        // The array is sized from size() before enumerating, so the map must not change during the
        // call. Every key must be a String or the cast throws ClassCastException; names come in
        // the order keys() yields them.
        String[] names = new String[propertySet.size()];
        Enumeration enu = propertySet.keys();
        for (int i = 0; enu.hasMoreElements(); ++i) {
            names[i] = (String) enu.nextElement();
        }
        return names;
    }
    
    /**
     * Sets a property value based on its name.
     * Previous values are overwritten - no error
     * 
     * @param propertyName the name
     * @param value The value.
     */
    public void setProperty(String propertyName, Object value) {
        propertySet.put(propertyName, value);
    }
}
