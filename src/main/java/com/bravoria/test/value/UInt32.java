/*
 * Holds an unsigned 32-bit value in a long kept within 0 to MAX_UINT32, with Number and Comparable
 * support. The constructors take the low 32 bits of their input, while the valueOf parsers reject
 * out-of-range text with NumberFormatException.
 */
package com.bravoria.test.value;

import com.bravoria.test.ft.util.FtDebug;

/**
* A four byte unsigned integer.
*/

public class UInt32 extends Number implements Comparable
{
  protected long 		value;
  private static final long	MAX_UINT32 = 0xFFFFFFFFL;

  public UInt32(long value)
  {
    // Masking keeps the low 32 bits, so -1L becomes 4294967295.
    this.value = (value & 0xFFFFFFFFL);
  }

  public UInt32(int ivalue)
  {
    // Reinterprets a negative int as unsigned: -1 gives 0x7FFFFFFF plus 2147483648, which is
    // 4294967295.
    if( ivalue < 0 )
       value =  (((long)  ivalue & 0x7FFFFFFF)  + Math.abs((long) Integer.MIN_VALUE));
    else
    value = ivalue;
  }

  public UInt32(String s)
  {
    value = valueOf(s).longValue();
  }

  public String toString()
  {
    return Long.toString(value);
  }

  public String toHexString()
  {
    return Long.toHexString(value);
  }

  public static UInt32 valueOf(String s)
  {
    long l = Long.parseLong(s);

    if( l >= 0 && l <= MAX_UINT32 )
    {
      return new UInt32( l );
    }
    else
    {
      // Each out-of-range cause is written to a debug log before the exception is thrown.
      if(l<0) new FtDebug("foo").error("l < 0 " );
      if(l>MAX_UINT32) new FtDebug("foo").error("l > MAX:  "+MAX_UINT32);
      new FtDebug("foo").error("Long causing error = "+l);
      throw new NumberFormatException(s);
    }
  }

  public static UInt32 valueOf(String s, int radix)
  {
    long l = Long.parseLong(s, radix);
    if( l >= 0 && l <= MAX_UINT32 ) {
      return new UInt32( l );
    }
    else
      throw new NumberFormatException(s);
  }
  
  public int compareTo(UInt32 anotherUInt)
  {
    // An explicit comparison is used because the difference of two longs may not fit in an int.
    return value < anotherUInt.value ? -1 : (value == anotherUInt.value ? 0 : 1);
  }

  public int compareTo(Object o)
  {
    // Any argument other than a UInt32 or a Long throws ClassCastException.
    if( o instanceof UInt32 )
      return compareTo( (UInt32) o );
    return getLong().compareTo( (Long) o);
  }

  public boolean equals(Object o)
  {
    if( o instanceof UInt32 )
    {
      if( value == ((UInt32)o).value)
        return true;
      else
        return false;
    }

    return getLong().equals( o );
  }

  public int hashCode()
  {
    // The cast drops the high bits, so values above Integer.MAX_VALUE hash to negative numbers.
    return (int) value;
  }


  //
  // number implementation methods
  //

  public float floatValue()
  {
    return getLong().floatValue();
  }


  public double doubleValue()
  {
    return getLong().doubleValue();
  }

  public int intValue()
  {
    // Narrows the value to int, so 4294967295 returns -1.
    return getLong().intValue();
  }
  
  public long longValue()
  {
    return value;
  }
  
  private Long getLong()
  {
    return new Long(value);
  }
    
}
