/*
 * Holds an unsigned 8-bit value in a short kept within 0 to 255, with Number and Comparable
 * support. The constructors mask or remap their input into that range, while the valueOf parsers
 * reject text outside it with NumberFormatException.
 */
package com.bravoria.test.value;

/**
* A single byte unsigned integer.
*/

public class UByte extends Number implements Comparable
{
  private static final short MAX_UBYTE = 0xFF;
  protected short 		value;

  public UByte(short value)
  {
    // Keeps only the low 8 bits, so 300 becomes 44 and -1 becomes 255.
    this.value = (short) (value & 0xFF);
  }

  public UByte(String s)
  {
    value = valueOf(s).shortValue();
  }
  
  public UByte(byte value)
  {
    // Maps a signed byte to its unsigned value: -1 gives 127 plus 128, which is 255.
    if(value < 0)
      this.value = (short)((value & 0x7F) + 0x80);
    else
      this.value = (short) value;
  }

  public String toString()
  {
    return Short.toString(value);
  }

  public String toHexString()
  {
    return Integer.toHexString(value);
  }

  public static UByte valueOf(String s)
  {
    short i = Short.parseShort(s);

    if( i<0 || i>MAX_UBYTE )
      throw new NumberFormatException(s);

    return new UByte( i );
  }

  public static UByte valueOf(String s, int radix)
  {
    short i = Short.parseShort(s, radix);

    if( i<0 || i>MAX_UBYTE )
      throw new NumberFormatException(s);

    return new UByte( i );
  }
  
  public int compareTo(UByte anotherUByte)
  {
    // The subtraction cannot overflow because both values lie within 0 to 255.
    return value - anotherUByte.value;
  }

  public int compareTo(Object o)
  {
    // Any argument other than a Short or a UByte throws ClassCastException.
    if( o instanceof UByte )
      return compareTo( (UByte) o );
    return getShort().compareTo( (Short) o);
  }

  public boolean equals(Object o)
  {
	if( o instanceof UByte )
	{
      if( value == ((UByte)o).value)
        return true;
	  else
		return false;
	}
	else
	{
		// Any other argument is compared against a Short holding the same value.
		return getShort().equals( o );
	}
  }

  public int hashCode()
  {
    return value;
  }


  //
  // number implementation methods
  //

  public float floatValue()
  {
    return getShort().floatValue();
  }


  public double doubleValue()
  {
    return getShort().doubleValue();
  }

  public int intValue()
  {
    return getShort().intValue();
  }
  
  public long longValue()
  {
    return (long) value;
  }
  
  private Short getShort()
  {
    return new Short( value );
  }
}
