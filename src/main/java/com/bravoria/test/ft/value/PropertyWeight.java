/*
 * Holds a property weight from 0 to 100 together with a fixed flag. The constructors reject an
 * out-of-range weight by throwing RationalTestException. setWeight silently ignores out-of-range
 * values instead, so a stored weight always stays between 0 and 100. Equality compares both the
 * weight and the flag, while the hash and the text use only the weight.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
 * Specifies a weight (0-100) of a property.
 */
public class PropertyWeight{
    private int weight = 0;
    private boolean fixed = false;

    /**
     * Creates a PropertyWeight object with the given weight value.
     * The given weight must be from 0-100, inclusive.
     *
     * @param i The weight which must be an integer from 0-100, inclusive.
     */
    public PropertyWeight(int i){
        // The message key and the rejected value are passed to Message.fmt, so the exception text
        // includes the offending number, for example 101.
        if (i < 0 || i > 100) throw new RationalTestException(Message.fmt("map.property_weight.out_of_range", new Integer(i)));
	    weight = i;
    }

    /**
     * Creates a PropertyWeight object with the given weight value.
     * The given weight must be from 0-100, inclusive.
     * Whether the weight is fixed is specified on this constructor.
     *
     * @param i The weight which must be an integer from 0-100, inclusive.
     * @param b Whether or not this weight is fixed.
     */
    public PropertyWeight(int i, boolean b){
        // The range check runs in the one-argument constructor first, so an invalid weight throws
        // before the flag is set.
        this(i);
        fixed = b;
    }

    /**
     * Gets the weight of the object's property.
     * The weight is within the range 0-100, inclusive.
     *
     * @return The weight of the property.
     */
    public int getWeight(){
        return weight;
    }

    /**
     * Sets the weight of this object.
     * The given weight must be from 0-100, inclusive.
     * If not valid, the weight is not changed.
     *
     * @param i The weight of the property.
     */
    public void setWeight(int i){
        // Unlike the constructor, this does not throw: setWeight(150) leaves the previous weight
        // in place.
        if (i < 0 || i > 100) return;
	    weight = i;
    }

    /**
     * Determines whether the weight is fixed or not.
     *
     * @return <code>true</code> if the weight is fixed; <code>false</code> 
     * otherwise
     */
    public boolean isFixedWeight(){
        return fixed;
    }

    /**
     * Sets whether the weight is fixed or not.
     *
     * @param b <code>true</code> if the weight is fixed; <code>false</code> otherwise
     */
    public void setFixedWeight(boolean b){
	    fixed = b;
    }

    /**
     * Returns a hash value for this PropertyWeight.
     *
     * @return The hash code for this PropertyWeight.
     */
    public int hashCode(){
        // Equal objects share a weight, so they always hash the same. Objects that differ only in
        // the fixed flag also collide.
        return weight;
    }

    /**
     * Compares this PropertyWeight to <code>o</code>, returning
     * <code>true</code> if both this PropertyWeight and <code>o</code>
     * have the same weight and same fixed weight status.
     *
     * @param o the object to compare this PropertyWeight against
     * @return <code>true</code> iff both the specified object and this weight have the
     * same weight and fixed weight status, and <code>false</code> otherwise.
     */
    public boolean equals(Object o){
        if (!(o instanceof PropertyWeight)) return false;
        PropertyWeight p = (PropertyWeight)o;
        return (weight==p.weight) && (fixed==p.fixed);
    }

    /**
     * Converts the weight to a string. For example, if the weight is 42,
     * '42' is returned.
     *
     * @return A string representation of the weight.
     */
    public String toString(){
	    return Integer.toString(weight);
    }
}
