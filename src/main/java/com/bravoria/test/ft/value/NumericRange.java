/*
 * Describes a numeric range used as a Pattern, with lower and upper bounds and a compareBounds
 * mode that says which ends are inclusive: both, lower only, upper only or neither. A range is
 * built either from explicit bounds or from a single original value. That value is parsed from
 * text by getNumber when needed, and each exclusive side is moved one step outward so the value
 * stays inside the range. isValidRange checks that some value fits between the bounds under the
 * mode.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.util.Message;

public class NumericRange
   extends Pattern
{
    private Number lower = null;

    private Number upper  = null;

    /**
     * Defaults to both ends inclusive. A code outside 0..3 prints as <unknown> in getText and with
     * exclusive markers in toString.
     */
    private int compareBounds = LOWER_AND_UPPER;

    public static final int  LOWER_AND_UPPER = 0;
    
    public static final int  LOWER = 1;
    
    public static final int  UPPER = 2;
    
    public static final int  NEITHER = 3;


    public NumericRange(Number lower, Number upper, int compareBounds, Object originalValue)
    {
        this.lower = lower;
        this.upper = upper;
        this.compareBounds = compareBounds;
        this.setOriginalValue(originalValue);
    }

    public NumericRange(Number lower, Number upper, int compareBounds)
    {
        this(lower, upper, compareBounds, null);
    }

    public NumericRange(String original, int compareBounds, boolean tryUnknownAsLong)
    {
        this(original, compareBounds, tryUnknownAsLong, true);
    }

    public NumericRange(Number original, int compareBounds, boolean tryUnknownAsLong)
    {
        this(original, compareBounds, tryUnknownAsLong, false);
    }

    /**
     * isString selects the path. Text goes through getNumber, which throws for text it cannot
     * parse; any other object must already be a Number, or the cast fails.
     */
    public NumericRange(Object originalObj, int compareBounds, boolean tryUnknownAsLong, boolean isString)
    {
        Number original = null;

        if (isString) {
            original = NumericRange.getNumber((String)originalObj);
        }
        else {
            original = (Number)originalObj;
        }
        
        this.compareBounds = compareBounds;
        // Stores the original object, text or number, as given rather than the parsed Number.
        this.setOriginalValue(originalObj);

       // Each boxed type uses its own limits, so a widened bound never steps past what that type
       // can hold; for example, Integer 5 with NEITHER gives Long bounds 4 and 6.
       if (original instanceof Long)
       {
          long l = ((Long) original).longValue();
          defaultBounds(l, Long.MIN_VALUE, Long.MAX_VALUE, compareBounds);
       }
       else if (original instanceof Integer)
       {
          long l = ((Integer) original).longValue();
          defaultBounds(l, Integer.MIN_VALUE, Integer.MAX_VALUE, compareBounds);
       }
       else if (original instanceof Short)
       {
          long l = ((Short) original).longValue();
          defaultBounds(l, Short.MIN_VALUE, Short.MAX_VALUE, compareBounds);
       }
       else if (original instanceof Byte)
       {
          long l = ((Byte) original).longValue();
          defaultBounds(l, Byte.MIN_VALUE, Byte.MAX_VALUE, compareBounds);
       }
       else if (original instanceof Double)
       {
    	  double d = ((Double) original).doubleValue();
    	  // Uses -MAX_VALUE as the floor, because Double.MIN_VALUE is the smallest positive
    	  // double.
    	  defaultBounds(d, -Double.MAX_VALUE, Double.MAX_VALUE, compareBounds);
       }
       else if (original instanceof Float)
       {
    	  double d = ((Float) original).doubleValue();
    	  defaultBounds(d, -Float.MAX_VALUE, Float.MAX_VALUE, compareBounds);
       }
       else
       {
    	  // Other Number types become a Long point range only when tryUnknownAsLong is set, the
    	  // long and double views agree and the value has no fraction. Otherwise they become a Double
    	  // point range. compareBounds is not applied here.
    	  if (tryUnknownAsLong) {
    	      boolean okay = false;
    	      // Comparing the long view with the truncated double view, and the double with the
    	      // long, screens out fractions. For example, a BigDecimal of 2.5 passes the first
    	      // test (2 == 2) but fails the second (2.5 != 2).
    	      try { okay = original.longValue() == new Double(original.doubleValue()).longValue()
    	                   && original.doubleValue() == original.longValue();} 
    	      catch (Exception e) {}
    	      if (okay) {
    	          long val = original.longValue();
                  lower = new Long(val);
                  upper = new Long(val);
    	      }
    	  }
    	  // lower is still null here whenever the long path was skipped or rejected, because this
    	  // constructor sets no bounds before this branch.
    	  if (lower == null) {
       	      lower = new Double(original.doubleValue());
                      upper = new Double(original.doubleValue());
    	  }
       }
    }

    private void defaultBounds(double value, double worstMin, double worstMax, int compareBounds)
    {
        // The lower end stays at the value when it is inclusive or when the value lies within one
        // of the type's minimum. For example, 3.5 with UPPER gives lower 2.5 and upper 3.5.
        if (compareBounds == LOWER_AND_UPPER || compareBounds == LOWER || 
              (value < worstMin + 1.0))
            lower = new Double(value);  
        else
            lower = new Double(value - 1.0);  
            
        if (compareBounds == LOWER_AND_UPPER || compareBounds == UPPER || 
              (value > worstMax - 1.0))
            upper = new Double(value);  
        else
            upper = new Double(value + 1.0);            
    }

    private void defaultBounds(long value, long worstMin, long worstMax, int compareBounds)
    {
        // At the type's exact minimum the lower end stays at the value instead of subtracting one,
        // which for Long.MIN_VALUE also stops the subtraction from wrapping. For example, Byte
        // -128 with NEITHER gives -128 and -127.
        if (compareBounds == LOWER_AND_UPPER || compareBounds == LOWER || 
              (value == worstMin))
            lower = new Long(value);  
        else
            lower = new Long(value - 1);  
            
        if (compareBounds == LOWER_AND_UPPER || compareBounds == UPPER || 
              (value == worstMax))
            upper = new Long(value);  
        else
            upper = new Long(value + 1);            
    }

    public Number getLower()
    {
       return lower;
    }

    public void setLower(Number lower)
    {
       this.lower = lower;
    }

    public Number getUpper()
    {
       return upper;
    }

    public void setUpper(Number upper)
    {
       this.upper = upper;
    }

    public int getCompareBounds()

    {
       return compareBounds;
    }

    public void setCompareBounds(int compareBounds)
    {
       this.compareBounds = compareBounds;
    }


    public boolean isValidRange()
    {
    	return isValidRange(lower, upper, compareBounds);
    }

    public static boolean isValidRange(Number lower, Number upper, int compareBounds)
    {
    	boolean okay = true;
    	
    	// If either bound is a Double or Float, both bounds are compared as doubles; for example,
    	// 1.0 and 1.0 is valid only with LOWER_AND_UPPER. A null bound throws here.
    	if (isFloat(lower) || isFloat(upper)) {
    		double l = lower.doubleValue();
    		double u = upper.doubleValue();
            okay = l < u || (l == u && compareBounds == LOWER_AND_UPPER);
    	}
    	else {
    		long l = lower.longValue();
    		long u = upper.longValue();
    		// Whole-number bounds must leave room for a value. With both ends exclusive they must
    		// differ by at least 2, with one end exclusive by at least 1, and with both inclusive
    		// they may be equal; for example, 4 and 5 under NEITHER is invalid.
    		okay = l+1 < u || (l < u && compareBounds != NEITHER) || (l == u && compareBounds == LOWER_AND_UPPER);
    	}
        return okay;
    }

    private static boolean isFloat(Number number)
    {
        if ((number instanceof Double) || (number instanceof Float))
            return true;
        return false;
    }

    public static String getText(int compareBounds)
    {
        // Only codes 0 to 3 have messages, and the key is built from the code; for example, 2
        // looks up value.numeric_range.compare.2.
        if (compareBounds < 0 || compareBounds > NEITHER)
            return "<unknown>";

        String msg = new StringBuffer("value.numeric_range.compare.").append(compareBounds).toString();
        return Message.fmt(msg);
    }

    public boolean equals(Object right)
    {

    if (right instanceof NumericRange) {
	NumericRange r = (NumericRange)right;
	    // Compares the bounds with Number.equals, so a Long 5 matches neither an Integer 5 nor a
	    // Double 5.0. The original value is not compared.
	    if (compare(this.lower,r.lower) &&
	    	 compare(this.upper,r.upper) &&
	    	compareBounds == r.compareBounds) {
            return true;
        }
    }
    return false;
    }

    private boolean compare(Number left, Number right) {
        if (left == null) {
            if (right == null)
                return true;
            return false;
        }
        
        return left.equals(right);
    }
    
    @Override
    public int hashCode()
    {
    	// Uses the first non-null of upper, lower and the original value, or 0 when all three are
    	// null.
    	int code = 0;                                                                                                             
    	if (upper != null)
    		code =  upper.hashCode();
    	else if (lower != null)
    		code =  lower.hashCode();
    	else if (getOriginalValue() != null)
    		code =  getOriginalValue().hashCode();
    	return  code;
    }

    public static Number getNumber(String text)
    {
        // Trims the text and drops a leading + before parsing; null text throws.
        text = text.trim();
        if (text.startsWith("+"))
            text = text.substring(1);

        boolean isFloat = false;

        StringBuffer buffer = new StringBuffer(text);
        for (int i = 0; i < buffer.length(); ++i)
        {
        	char thisChar = buffer.charAt(i);
        	char prevChar = ' ';
        	char afterChar = ' ';

        	if (i > 0)
        		prevChar = buffer.charAt(i-1);
        	if (i < buffer.length() - 1)
        		afterChar = buffer.charAt(i+1);

        	// Deletes each comma wherever it sits and steps i back, so the character that shifts
        	// into this slot is still read; for example, "1,234.5" becomes "1234.5".
        	if (thisChar == ',')
        	{
        		buffer.deleteCharAt(i);
        		--i;
        	}
        	
        	// Any dot makes the result a Double, and otherwise a Long. Text with an exponent but
        	// no dot, such as "1e3", goes to Long and throws NumberFormatException.
        	if (thisChar ==  '.')
        		isFloat = true;
        }

        text = buffer.toString();

        Number number;
        if (isFloat == false)
            number = (Number) new Long(text);
        else
            number = (Number) new Double(text);

        return number;
    }

    public static boolean canConvert(String text)
    {
        // Checks text against the shape getNumber parses, without throwing. Only digits, commas,
        // dots, signs and E are allowed, with at most one dot, and each comma or dot must sit
        // between two digits.
        text = text.trim();
        if (text.startsWith("+"))
            text = text.substring(1);

        boolean hasDot = false;

        StringBuffer buffer = new StringBuffer(text);
        for (int i = 0; i < text.length(); ++i)
        {
        	char thisChar = text.charAt(i);

           	if (Character.isDigit(thisChar) == false &&
           		thisChar != ',' && thisChar != '.' && thisChar != '+' && thisChar != '-' &&
           		thisChar != 'E' && thisChar != 'e')
                return false;

        	if (thisChar == '.')
        	    if (hasDot)
        	        return false;
        	    else
        	        hasDot = true;

            if (thisChar == ',' || thisChar == '.')
            {
               	char prevChar = ' ';
               	char afterChar = ' ';

               	if (i > 0)
               		prevChar = text.charAt(i-1);
               	if (i < text.length() - 1)
               		afterChar = text.charAt(i+1);
               	
               	if (Character.isDigit(prevChar) == false || 
               		Character.isDigit(afterChar) == false)
               		return false;	

               	// For "1,234,567", the comma at i 1 removes buffer index 9 - 8 = 1. The comma at i
               	// 5, with buffer length 8, removes 8 - 4 = 4, leaving "1234567".
               	if (thisChar == ',')
               	{
               		// the buffer's tail after this position still matches the text
               		buffer.deleteCharAt(buffer.length() - (text.length() - i));
               	}
            }
        }

        text = buffer.toString();

        // Parses the same way as getNumber: a dot means Double and otherwise Long, so "1e3"
        // reports false while "1.5e3" reports true.
        if (hasDot == true)
        {
            try
            {
                new Double(text);
                return true;
            }
            catch (Throwable e) {
            }
        }
        else
        {
            try
            {
                new Long(text);
                return true;
            }
            catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Inclusive ends print as brackets and exclusive ends as escaped angle brackets. For example,
     * LOWER prints NR:Range[1 .. 5&gt;.
     */
    @Override
    public String toString()
    {
       	String lo = compareBounds == LOWER_AND_UPPER || compareBounds == LOWER ? "[" : "&lt;";
    	String hi = compareBounds == LOWER_AND_UPPER || compareBounds == UPPER ? "]" : "&gt;";
    	// A range that fails isValidRange still prints, only with a different prefix, and a null
    	// bound makes this method throw through isValidRange.
    	String prefix = isValidRange() ? "Range" : "Invalid Range";
        
    	return new StringBuffer("NR:").append(prefix).append(lo).append(lower).append(" .. ").append(upper).append(hi).toString();
    }
}
