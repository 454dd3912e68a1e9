/*
 * Wraps a BigDecimal bounded by MAX_VALUE and MIN_VALUE, and exposes it through Number and
 * Comparable. The string, BigDecimal and word-based constructors run verifyValue, which throws
 * NumberFormatException outside the bounds. Comparison, equality, hashing and numeric conversions
 * all delegate to the wrapped BigDecimal.
 */
package com.bravoria.test.value;

import com.bravoria.test.ft.util.FtDebug;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
* An OLE defined Decimal integer.
*/

public class Decimal extends Number implements Comparable
{
  protected BigDecimal 		value;
  public static final Decimal	MAX_VALUE	= new Decimal("79228162514264337593543950335");
  public static final Decimal 	MIN_VALUE	= new Decimal("-79228162514264337593543950335");

  public Decimal(long longValue)
  {
	value = new BigDecimal( new Long(longValue).toString() );
  }

  public Decimal(int ivalue)
  {
	value = new BigDecimal( new Integer(ivalue).toString() );
  }

  public Decimal(String s)
  {
	value = new BigDecimal(s);
	verifyValue();
  }

  public Decimal(BigDecimal bigDecimal)
  {
	this.value = bigDecimal;
	verifyValue();
  }

  static FtDebug debug = new FtDebug("value");

  /**
   * Builds a 96-bit big-endian magnitude from the low 32 bits of each word, hi first, then divides
   * it by ten to the power of scale; for example lo 12345, the other words 0 and scale 2 give
   * 123.45. BigInteger rejects a sign other than -1, 0 or 1.
   */
  public Decimal( byte sign, long valueHi32, long valueMid32, long valueLo32, byte scale)
  {
 	byte[] b = new byte[12];
	getBytes( valueHi32, b, 0 );
	getBytes( valueMid32, b, 4 );
	getBytes( valueLo32, b, 8 );
	value = new BigDecimal( new BigInteger( sign, b) , scale);

        verifyValue();
  }


  private void verifyValue()
  {
      // The null checks let MAX_VALUE and MIN_VALUE themselves be built during class
      // initialisation, while these fields are still unset.
      if(  MAX_VALUE != null && value.compareTo(MAX_VALUE.value) > 0)
          throw new NumberFormatException("Value exceeds maximum Decimal value");

      if( MIN_VALUE != null && value.compareTo(MIN_VALUE.value) < 0)
          throw new NumberFormatException("Value is less than miimum Decimal value");
  }

    private void getBytes( long value32, byte[] b, int offset)
    {
	int count = 4;
	// Fills b[offset+3] down to b[offset], so the lowest byte lands last.
	while(count-- > 0)
	{
	    b[offset + count] = (byte) (value32 & 0xFF);
	    value32 >>= 8;
	}
    }

  public String toString()
  {
    return value.toString();
  }

  public String toHexString()
  {
    return null;
  }

  public static Decimal valueOf(String s)
  {
    return new Decimal( new BigDecimal(s) );
  }

  public static Decimal valueOf(String s,  int radix)
  {
    return new Decimal(0);
  }
  
  public int compareTo(Decimal anotherDecimal)
  {
    return value.compareTo(anotherDecimal.value);
  }

  public int compareTo(Object o)
  {
	if( o instanceof Decimal )
	{
		return compareTo( (Decimal) o );
	}
	else
	{
		return value.compareTo( (BigDecimal) o );
	}
  }

  public boolean equals(Object o)
  {
	if( o instanceof Decimal )
	{
		// BigDecimal equality includes scale, so 1.0 and 1.00 are unequal here even though
		// compareTo gives 0.
		return value.equals( ( (Decimal) o).value);
	}
	else
	{
		return value.equals( o );
	}
  }

  public int hashCode()
  {
    return value.hashCode();
  }


  //
  // number implementation methods
  //

  public float floatValue()
  {
    return value.floatValue();
  }


  public double doubleValue()
  {
    return value.doubleValue();
  }

  public int intValue()
  {
    return value.intValue();
  }
  
  public BigDecimal bigDecimalValue()
  {
    return value;
  }
  
  public long longValue()
  {
    return value.longValue();
  }
  private Long getLong()
  {
    
    return null;
  }
}
