package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  Used to create a property set which contains property name/value pair objects.
  <p>
  Used internally by test script to generate set of weighted properties.
*/
public class WeightedPropertySet {

    /**
     * Not used by any method in this class.
     */
    private static final FtDebug debug = new FtDebug("script");

    /**
     * Keyed by property name, so the set holds at most one entry per name.
     */
    private Hashtable properties = null;

    /**
     * The minimum value that the weight can be for a WeightedProperty.
     */
    public static final int MIN_WEIGHT = 0;

    /**
     * The maximum value that the weight can be for a WeightedProperty.
     */
    public static final int MAX_WEIGHT = 100;

	/**
	 * Constructs a new empty <code>PropertySet</code> of default starting size (64);
	 */
    public WeightedPropertySet() {
        // 64 is only the initial capacity, not a limit on size.
        properties = new Hashtable( 64 );
    }
	/**
	 * Constructs a new default <code>PropertySet</code> object.
	 * @param properties     The properties to construct a default set
	 * @param weight         The weight of the properties to use
	 */
    public WeightedPropertySet( Hashtable properties, int weight ) {
        // Must run first so the table exists before add is called.
        this();
        // Every entry receives the same weight. A weight outside 0..100 makes the first add throw
        // and the constructor fails. A key that is not a String throws ClassCastException. Entries
        // are added in Hashtable order, not insertion order.
        for ( Enumeration keys = properties.keys(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            Object value = properties.get( key );
            add( key, value, weight );
        }
    }

    /**
     * Used to determine if the property set contains a property with the given name
     * @param property 	The name of the property to look for.
     * @return True if the property is in the set, false otherwise
     */
    public boolean contains ( String property ) {
        return properties.containsKey( property );
    }
    /**
     * Used to add a new property.
     * @param property 	The name of the property to add
     * @param value 	The value of the property to add
     * @param weight 	The weight of the new property
     */
    public void add ( String property, Object value, int weight ) {
        add ( new WeightedProperty( property, value, weight ) );
    }
    /**
     * Adds a new property with a default weight of 100.
     * @param property 	The name of the property to add
     * @param value 	The value of the property to add
     */
    public void add( String property, Object value ) {
        // 100 is MAX_WEIGHT, the highest weight allowed.
        add ( new WeightedProperty( property, value, 100 ) );
    }
    /**
     * Adds a new property.
     * @param property 	The property to add
     */
    public void add( WeightedProperty property ) {
        // A null property is silently ignored. Adding a name that already exists replaces the
        // earlier entry, so the last weight wins. Hashtable rejects a null name with
        // NullPointerException.
        if ( property != null )
            properties.put( property.getProperty(), property );
    }
    /**
     * Removes a property from the property set.
     * @param property 	The name of property to remove
     */
    public void remove( String property ) {
        properties.remove( property );
    }
    /**
     * Removes all properties
     */
    public void removeAll() {
        properties.clear();
    }
    /**
     * Gets properties
     * @return The list of properties
     */
    public Enumeration getProperties() {
        // Enumerates the WeightedProperty values in no defined order.
        return properties.elements();
    }
	/**
	 * Gets a specific property from the property set
	 * @param property 	The name of property to retrieve
	 * @return a <code>WeightedProperty</code> object
	 */
    public WeightedProperty get( String property ) {
        // Returns null when no property has that name.
        return (WeightedProperty)properties.get( property );
    }
    /**
     * Returns the size of the property set
     * @return The size
     */
    public int getSize() {
        return properties.size();
    }
	@Override
    public String toString() {
        return properties.toString();
    }
    /**
     * The equals method compares the specified Object with this PropertySet for
	 * equality and is defined for the PropertySet class.
	 * @param o  The PropertySet to compare.
     * @return true if properties are equal
     */
	@Override
    public boolean equals( Object o ) {
        if ( o instanceof WeightedPropertySet ) {
            // Hashtable compares values with WeightedProperty.equals, which ignores weight, so two
            // sets that differ only in weights are equal.
            return properties.equals( ((WeightedPropertySet)o).properties );
        }
        return false;
    }
}
