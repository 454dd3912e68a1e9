package com.bravoria.test.value;

import java.math.BigInteger;

/**
 * Unsigned 64 bit value stored in Java's Long.  Java's long allocation goes from the lowest, 
 * negative negative to the highest, positive value.  UInt64, which handles unsigned numbers, 
 * allocated the positive, lowest value from Java's long representation to the bottom of UInt64's 
 * range space, in order to render correct handling of underflows such as the following:
 * <ul>
 *	<dir><i>value</i>					<i>type</i>		<i>toString</i></dir>
 *	<dir>0xFFFFFFFFFFFFFFFF		Java's long		-1</dir>
 *	<dir>0xFFFFFFFFFFFFFFFF		truncate to UInt64	MAX_VALUE</dir>
 * </ul>
 *
 */
public class UInt64 extends Number implements Comparable {

	/**
	 * Holds the 64 bits as they are, so negative longs stand for values from 2^63 to 2^64 - 1.
	 */
	protected long 						value;
	
    	public static final UInt64 MIN_VALUE = new UInt64( 0 );	//0... which is positive in UInt64's range
    	/**
    	 * MIN_VALUE must be declared before this line, because static fields initialise in order
    	 * and getBigInteger needs the instance.
    	 */
    	public static final BigInteger MIN_VALUE_BIG_FORMAT = MIN_VALUE.getBigInteger();
    	
	public static final UInt64 MAX_VALUE = new UInt64( 0xFFFFFFFFFFFFFFFFL ); //-1 in Java's long, 
			//highest possible value of UInt64
    	public static final BigInteger MAX_VALUE_BIG_FORMAT = MAX_VALUE.getBigInteger();
			
	
	public UInt64( long value )
	{
		this.value = value;
	}
	
	public UInt64( String s )
	{
		this( new BigInteger( s ) );		
	}
	
	
	public UInt64( BigInteger big )
	{
		// Input of 8 or more bytes keeps only the last 8, which drops bits above 64. For example,
		// 2^64 - 1 has 9 bytes with a leading zero and becomes -1L. Negative input is not rejected
		// here; valueOf checks the range first.
		this.value = 0;
		
		byte[] bytes = big.toByteArray();
		
		//values of eight or more bytes are assembled byte by byte...
		if( bytes.length > 7 )
		{
			for( int i=0; i<bytes.length; i++ )
			{
				value <<= 8;
				value |= bytes[ i ] & 0xFFL;
			}
		}
		else if( bytes.length < 8 )
		{
			//smaller values fit in a long directly
			value = big.longValue();
		}
		
	}
	
	
	public String toString()
	{
		return getBigInteger().toString();
	}

	public String toHexString()
	{
		return getBigInteger().toString( 16 );
	}


	public static UInt64 valueOf(String s)
	{
		BigInteger b = new BigInteger(s);

		if( b.compareTo( MIN_VALUE_BIG_FORMAT ) >=0 &&
		    b.compareTo( MAX_VALUE_BIG_FORMAT ) <= 0 )
		{
			return new UInt64( b );
		}
		else
		{
			throw new NumberFormatException(s);
		}	
	}

	public static UInt64 valueOf(String s, int radix)
	{
		BigInteger b = new BigInteger(s, radix);

		if( b.compareTo( MIN_VALUE_BIG_FORMAT ) >=0 &&
		    b.compareTo( MAX_VALUE_BIG_FORMAT ) <= 0 )
		{
			return new UInt64( b );
		}
		else
		{
			throw new NumberFormatException(s);
		}
	}
	
	public int compareTo(UInt64 anotherUInt)
	{
		// Compares through BigInteger so that values with the top bit set sort above smaller
		// values. For example, raw -1 (2^64 - 1) is greater than 1.
		return getBigInteger().compareTo( anotherUInt.getBigInteger() );
	}

	public int compareTo(Object o)
	{
		if( o instanceof UInt64 )
		{
			return compareTo( (UInt64) o );
		}
		else
		{
			// Any argument other than a UInt64 must be a BigInteger, or the cast throws
			// ClassCastException.
			return getBigInteger().compareTo( (BigInteger) o );
		}
	}

	public boolean equals(Object o)
	{
		if( o instanceof UInt64 )
		{
			//allowing negative longs: -0x8000000000000000 to -0x1 
			//along with positive: 0x0 ...
			if( this.value == ((UInt64)o).value ) 
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		// A non-UInt64 argument is equal only when it is a BigInteger with the same unsigned
		// value. A Long is never equal.
		return getBigInteger().equals( o );
	}

	public int hashCode()
	{
		// Gives the same result as Long.hashCode of the raw value.
		return ((int) (value >> 32) ^ (int) value);
	}


	//
	// number implementation methods
	//

	public float floatValue()
	{
		return getBigInteger().floatValue();
	}


	public double doubleValue()
	{
		return getBigInteger().doubleValue();
	}

	public int intValue()
	{
		//keeps only the low 31 bits, so the result is never negative
		return (int) (value & 0x7FFFFFFF);  
	}

	public long longValue()
	{
		//drops the top bit, so the result is never negative
		return value & 0x7FFFFFFFFFFFFFFFL; 
	}
	
	/**
	 * The bits as stored, which are negative for values of 2^63 and above.
	 */
	public long getRawValue()
	{
		return value;
	}
  

    

	/**
	 * Gets a value disregarding the negativity of the Java Long storage
	 * because the class/datatype we're representing is unsigned.
	 */
	public BigInteger getBigInteger()
	{
		// The leading zero byte keeps the sign positive, so raw -1 becomes 2^64 - 1 rather than
		// -1.
		byte[] b = new byte[9];
		long workingValue = value;

		b[0] = 0;

		for(int i=8; i > 0; i--)
		{
			b[i] = (byte) (workingValue & 0xFFL);
			workingValue >>>= 8; 		//unsigned shift
		} 

		BigInteger big = new BigInteger( b );

		return big;
	}

}
