/*
 * Describes a numeric interval by a lower bound, an upper bound and a code for which bounds are
 * included. It stores the value it was built from through the Pattern superclass. One constructor
 * takes explicit bounds. Another builds a range around a single number, moving each excluded bound
 * one step outward within the limits of the number's type. isValidRange decides whether the
 * interval can contain any value, using whole-number rules when neither bound is a Double or
 * Float. equals compares the bounds and the code but not the original value.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.util.Message;

/**
 * Constrains a potentially wide range of numbers to a given range,
 * and keeps the original value in the superclass Pattern.
 */
public class NumericRange extends Pattern{
    
    private Number lower=null, upper=null;
    /**
     * Holds one of LOWER_AND_UPPER, LOWER, UPPER or NEITHER (0 to 3). The setter and constructors
     * do not check the range.
     */
    private int compareBounds=0;

    /**
     * Creates a NumericRange.
     *
     * @param loBound The lowest number in the range
     * @param hiBound The highest number in the range
     * @param i Which bounds are included in the range. Values can be:
     * <ul>
     * <li>  LOWER_AND_UPPER (0)
     * <li>  LOWER (1)
     * <li>  UPPER (2)
     * <li>  NEITHER (3)
     * </ul>
     * @param origValue The original value
     */
    public NumericRange(Number loBound, Number hiBound, int i, Object origValue){
        // The bounds are stored unchecked and may be null or reversed. isValidRange is the place
        // where a reversed or empty interval shows up.
        lower=loBound;
        upper=hiBound;
        compareBounds=i;
	setOriginalValue(origValue);
    }

    /**
     * Creates a NumericRange.
     *
     * @param lo The lowest number in the range
     * @param hi The highest number in the range
     * @param i Which bounds are included in the range. Values can be:
     * <ul>
     * <li>  LOWER_AND_UPPER (0)
     * <li>  LOWER (1)
     * <li>  UPPER (2)
     * <li>  NEITHER (3)
     * </ul>
     */
    public NumericRange(Number lo, Number hi, int i){
	this(lo,hi,i,null);
    }

    /**
     * Creates a NumericRange around the given number. A bound that is not
     * included is moved one step away from the number, within the limits
     * of the number's type.
     *
     * @param n The number the range is built around
     * @param i Which bounds are included in the range. Values can be:
     * <ul>
     * <li>  LOWER_AND_UPPER (0)
     * <li>  LOWER (1)
     * <li>  UPPER (2)
     * <li>  NEITHER (3)
     * </ul>
     * @param integral Whether a number of another type is kept as a Long if it has no fraction
     */
    public NumericRange(Number n, int i, boolean integral){
	// The Long, Integer, Short and Byte cases all pass through the long version of defaultBounds
	// with their own type limits, so Byte 127 with NEITHER gets an upper bound of 127, not 128.
	// The limits come from that type, but the stored bounds are always Long or Double.
	if (n instanceof Long){
	    defaultBounds(((Long)n).longValue(), Long.MIN_VALUE, Long.MAX_VALUE, i);
	} else if (n instanceof Integer){
	    defaultBounds(((Integer)n).longValue(), Integer.MIN_VALUE, Integer.MAX_VALUE, i);
	} else if (n instanceof Short){
            defaultBounds(((Short)n).longValue(), Short.MIN_VALUE, Short.MAX_VALUE, i);
        } else if (n instanceof Byte){
            defaultBounds(((Byte)n).longValue(), Byte.MIN_VALUE, Byte.MAX_VALUE, i);
        } else if (n instanceof Double){
            defaultBounds(((Double)n).doubleValue(), -Double.MAX_VALUE, Double.MAX_VALUE, i);
       } else if (n instanceof Float){
            defaultBounds(((Float)n).doubleValue(), -Float.MAX_VALUE, Float.MAX_VALUE, i);
       } else {
            // For other Number types, such as BigInteger or BigDecimal, the integral flag picks a
            // Long when the value's long equals the long of its double and the value has no
            // fraction. For example, 7 becomes Long 7.
            if (integral) {
                boolean isLong=false;
                try{
                    isLong = (n.longValue() == new Double(n.doubleValue()).longValue()
                              && n.doubleValue() == n.longValue());
                } catch (Exception x){}
                if (isLong) {
                    // In this branch both bounds are the same object, so the range is a single
                    // point whatever i says, and i is still recorded below.
                    lower = upper = new Long(n.longValue());
                }
            }
            if (lower == null) {
                lower = upper = new Double(n.doubleValue());
            }
	}
        compareBounds = i;
        setOriginalValue(n);
    }

    /**
     * Example: Integer 5 with NEITHER gives 4 to 6; with LOWER it gives 5 to 6; with UPPER it
     * gives 4 to 5; with LOWER_AND_UPPER it gives 5 to 5. Checking value against min and max keeps
     * value - 1 and value + 1 from wrapping around the long limits.
     */
    private void defaultBounds(long value, long min, long max, int compBounds) {
        if (compBounds == LOWER || compBounds == LOWER_AND_UPPER
         || value == min)
            lower = new Long(value);
        else
            lower = new Long(value - 1);
        if (compBounds == UPPER || compBounds == LOWER_AND_UPPER
         || value == max)
            upper = new Long(value);
        else
            upper = new Long(value + 1);
    }
    
    /**
     * This mirrors the long version for Double and Float. For example, 2.5 with NEITHER gives 1.5
     * to 3.5, and with LOWER_AND_UPPER it gives 2.5 to 2.5.
     */
    private void defaultBounds(double value, double min, double max, int compBounds) {
        if (compBounds == LOWER || compBounds == LOWER_AND_UPPER
         || value < min + 1)
            lower = new Double(value); 
        else
            lower = new Double(value - 1);
        if (compBounds == UPPER || compBounds == LOWER_AND_UPPER
         || value > max - 1)
            upper = new Double(value);
        else
            upper = new Double(value + 1);
    }
    
    /**
     * Returns the lowest value in the range.
     */
        public Number getLower(){
        return lower;
    }
    /**
     * Sets the lowest value in the range.
     */
        public void setLower(Number n){
        lower=n;
    }
    /**
     * Gets the highest value in the range.
     */
        public Number getUpper(){
        return upper;
    }
    /**
     * Sets the highest value in the range.
     */
        public void setUpper(Number n){
        upper=n;
    }
    /**
     * Returns which bounds are included in the range. Values can be:
     * <ul>
     * <li>  LOWER_AND_UPPER (0)
     * <li>  LOWER (1)
     * <li>  UPPER (2)
     * <li>  NEITHER (3)
     * </ul>
     */
        public int getCompareBounds(){
        return compareBounds;
    }

    /**
     * Sets which bounds are included in the range.
     * Values can be:
     *  LOWER_AND_UPPER = 0; LOWER = 1; UPPER = 2; NEITHER = 3;
     */
    public void setCompareBounds(int b){
        compareBounds=b;
    }

    /**
     * Checks if the NumericRange is valid or not.
     *
     * @return <code>true</code> if the NumericRange is valid; <code>false</code> if not
     */
    public boolean isValidRange(){
	return isValidRange(lower, upper, compareBounds);
    }

    /**
     * Both bounds must be non-null, because they are unboxed without a check. Whole-number
     * example: 4 to 6 is always valid, since 5 lies inside. 4 to 5 is valid unless the code is 3
     * (NEITHER). 5 to 5 is valid only for LOWER_AND_UPPER.
     */
    public static boolean isValidRange(Number lo, Number hi, int compareBounds){
	boolean isValid;
	if (!isFloat(lo) && !isFloat(hi)){
	    long lower=lo.longValue(), upper=hi.longValue();
	    isValid = ( ((lower + 1) < upper) /* always valid if (lower + 1) is in the interval */
			|| ( lower < upper && compareBounds != 3 ) /* neighbours, so valid if at least one bound is to be compared */
			|| ( lower==upper && compareBounds==LOWER_AND_UPPER ) /* the same (not neighbours) and both bounds are to be compared */
		     );
	} else {
	    // If either bound is a Double or Float, both are compared as doubles. Here 1.0 to 1.5 is
	    // valid for every code, and 2.0 to 2.0 is valid only for LOWER_AND_UPPER.
	    double lower=lo.doubleValue(), upper=hi.doubleValue();
	    isValid = ( lower < upper 
			|| ( lower == upper && compareBounds == LOWER_AND_UPPER )
		      );
	}
        return isValid;
    }

    private static boolean isFloat(Number n) {
	return (n instanceof Double || n instanceof Float);
    }

    public static final int LOWER_AND_UPPER=0,
        LOWER=1, UPPER=2, NEITHER=3;

    /**
     * Gets the String representation of one of the static ints, which represent how the
     * NumericRange is to compare the lower and upper bounds.
     *
     * @param i int My value is one of the NumericRange <code>static int</code> values
     * @return String The String representation of one of the comparison types, or <code>"&lt;unknown&gt;"</code> for invalid values
     */
    public static String getText(int i){
        // A code from 0 to 3 is turned into the key "value.numeric_range.compare." followed by the
        // code, which is formatted through Message; any other code gives "<unknown>".
        if (i < 0 || i > 3) return "<unknown>";
        return Message.fmt("value.numeric_range.compare."+i);
    }

    /**
     * Overrides <code>Object.equals(Object)</code>.
     *
     * @param obj the Object to be compared for equality.
     *
     * @return Whether <code>obj</code> is equal to this NumericRange.
     */
    public boolean equals(Object obj){
        if (!(obj instanceof NumericRange)) return false;
        NumericRange nr = (NumericRange)obj;
        // The bounds go through Number.equals, which also checks the type, so a Long 5 bound does
        // not equal an Integer 5 bound.
        return (compare(lower,nr.lower) &&
		compare(upper,nr.upper) &&
                compareBounds==nr.compareBounds);
    }
    
    private boolean compare(Number a, Number b) {
        if (a == null)
            return (b == null);
        else
            return a.equals(b);
    }

    /**
     * Overrides <code>Object.hashCode()</code>
     *
     * @return the int hash code for this numeric range
     */
    public int hashCode(){
	// The upper bound is tried first, then the lower bound, then the original value, and 0 is
	// returned when all three are null.
	if (upper != null)
	    return upper.hashCode();
	if (lower != null)
	    return lower.hashCode();
	if (getOriginalValue() != null)
	    return getOriginalValue().hashCode();
	return 0;
    }
}
