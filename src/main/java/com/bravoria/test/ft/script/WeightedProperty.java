package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
  WeightedProperty class is used to constrain match operation to a weighted property.
  <p>
  For use inside Test Script. 
  @see com.bravoria.test.ft.script.Index
*/
public class WeightedProperty {
    private String property = null;
    private Object value = null;
    /**
     * The constructor throws for any out-of-range weight, so once built, weight is always within
     * MIN_WEIGHT..MAX_WEIGHT.
     */
    private int weight = 0;

    /**
     * The minimum value that the weight can be for a WeightedProperty.
     */
    public static final int MIN_WEIGHT = 0;

    /**
     * The maximum value that the weight can be for a WeightedProperty.
     */
    public static final int MAX_WEIGHT = 100;

	/**
	 * Constructs a new <code>Property</code> object with a given property and weight.
     * @param property    The name of the property
     * @param value       The value of the property
     * @param weight      The weight value to assign to this property - an integer between [0..100]
     * @exception	      RationalTestException
	 */
    public WeightedProperty( String property, Object value, int weight ){
        // Both bounds are inclusive: 0 and 100 are accepted, while -1 and 101 throw. The fields
        // are assigned only after the check passes.
        if ( weight >= MIN_WEIGHT && weight <= MAX_WEIGHT ) {
            this.property = property;
            this.value = value;
            this.weight = weight;
        } else {
            throw new RationalTestException( Message.fmt("script.invalid_weight",  new Integer(weight) )  );
        }
    }
	/**
	 * Gets the value of the <b>"property"</b> field.
	 * @return  property value of Property
	 */
    public String getProperty() {
        return property;
    }
	/**
	 * Gets the value of the <b>"value"</b> field.
	 * @return  value of Property
	 */
    public Object getValue() {
        return value;
    }
    /**
	 * Gets the value of the <b>"weight"</b> field.
	 * @return  weight of Property
	 */
    public int getWeight() {
        return weight;
    }

    /**
      * The equals method compares the specified Object with this Property for
	  * equality and is defined for the WeightedProperty class.
	  * @param o  The property to compare.
	  * @return	  True if the properties are equal, false if not
	  */
	@Override
    public boolean equals( Object o ) {
        // Weight plays no part in equality: ("text", "OK", 10) equals ("text", "OK", 90).
        if ( o instanceof WeightedProperty ) {
            WeightedProperty p = (WeightedProperty)o;
            if ( this.property == null ? p.property == null : this.property.equals( p.property ) ) {
                if ( this.value == null ? p.value == null : this.value.equals( p.value ) ) {
                    return true;
                }
            }
        }
        return false;
    }
	@Override
    public String toString() {
        // For example, ("text", "OK", 50) prints Property[text,OK,weight=50].
        return new StringBuffer("Property[").append(property).append(",").append(value)
                        .append(",weight=")
                        .append(weight)
                        .append("]")
                        .toString();
    }
}
