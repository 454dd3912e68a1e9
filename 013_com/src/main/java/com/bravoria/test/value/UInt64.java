/*
 * Stores an unsigned 64-bit value as the raw bits of a long, so values above Long.MAX_VALUE are
 * held as negative longs. getBigInteger rebuilds the unsigned value for text output, floating
 * conversion and comparison with other types. valueOf checks the 0 to 2^64 - 1 range before
 * constructing, while the BigInteger constructor keeps only the low 64 bits.
 */
package com.bravoria.test.value;

import java.math.BigInteger;

public class UInt64 extends Number implements Comparable
{
	protected long value;

	public UInt64(long value)
	{
		this.value = value;
	}

	public UInt64(String value)
	{
		this(new java.math.BigInteger(value));
	}

	public final static UInt64 MIN_VALUE = new UInt64(0L);

	public final static java.math.BigInteger MIN_VALUE_BIG_FORMAT = MIN_VALUE.getBigInteger();

	/**
	 * The all-ones long is -1 as a signed value but reads as 18446744073709551615, 2^64 - 1,
	 * unsigned.
	 */
	public final static UInt64 MAX_VALUE = new UInt64(0xFFFFFFFFFFFFFFFFL);

	public final static java.math.BigInteger MAX_VALUE_BIG_FORMAT = MAX_VALUE.getBigInteger();

	public UInt64(java.math.BigInteger value)
	{
		byte[] bArray;

		this.value = 0;

		bArray = value.toByteArray();

		// toByteArray is big-endian two's complement; shifting in every byte leaves the last
		// eight, the low 64 bits, e.g. 2^64 - 1 arrives as 00 followed by eight FF bytes and is
		// stored as -1L.
		if(bArray.length > 7)
		{
			/* rebuild the low 64 bits byte by byte */
			for(int i = 0; i < bArray.length; i++)
			{
				this.value <<= 8;
				this.value |= (bArray[i] & 0xFFL);
			}
		}
		else if(bArray.length < 8)
		{
			// Fewer than eight bytes means the value fits a long, so longValue is exact.
			this.value = value.longValue();
		}
	}

	public String toString()
	{
		return(getBigInteger().toString());
	}

	public String toHexString()
	{
		return(getBigInteger().toString(16));
	}

	public static UInt64 valueOf(String s)
	{
		java.math.BigInteger l = new java.math.BigInteger(s);
		if(l.compareTo(MIN_VALUE_BIG_FORMAT) < 0 || l.compareTo(MAX_VALUE_BIG_FORMAT) > 0)
		{
			throw new NumberFormatException(s);
		}
		return new UInt64(l);
	}

	public static UInt64 valueOf(String s, int i)
	{
		java.math.BigInteger l = new java.math.BigInteger(s, i);
		
		if(l.compareTo(MIN_VALUE_BIG_FORMAT) < 0 || l.compareTo(MAX_VALUE_BIG_FORMAT) > 0)
		{
			throw new NumberFormatException(s);
		}
		
		return new UInt64(l);
	}

	/**
	 * E.g. raw -1L, which is 2^64 - 1, becomes Long.MAX_VALUE after the flip, while 1 becomes
	 * Long.MIN_VALUE + 1, so the larger unsigned value still compares greater.
	 */
	public int compareTo(UInt64 o)
	{
		// flipping the sign bit maps unsigned order onto signed order
		return Long.compare(value ^ Long.MIN_VALUE, o.value ^ Long.MIN_VALUE);
	}

	public int compareTo(Object fno)
	{
		if (fno instanceof UInt64)
		{
			UInt64 ui64 = (UInt64) fno;
			return compareTo(ui64);
		}
		// Other arguments are handed to BigInteger.compareTo, which throws ClassCastException
		// unless the argument is a BigInteger.
		return(((Comparable) getBigInteger()).compareTo(fno));
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof UInt64)
			return value == ((UInt64) obj).value;
		return getBigInteger().equals(obj);
	}

	public int hashCode()
	{
		return(int)(value >> 32)^(int)value;
	}

	public float floatValue()
	{
		return(getBigInteger().floatValue());
	}

	public double doubleValue()
	{
		return(getBigInteger().doubleValue());
	}

	public int intValue()
	{
		// The mask keeps only the low 31 bits, so the result is never negative, e.g. 2^32 + 5
		// gives 5.
		return(int)(value & 0x7FFFFFFF);
	}

	public long longValue()
	{
		// Clearing the top bit gives a non-negative long, e.g. 2^64 - 1 gives Long.MAX_VALUE.
		return(value & 0x7FFFFFFFFFFFFFFFL);
	}

	public java.math.BigInteger getBigInteger()
	{
		long temp = value;
		// The extra leading zero byte makes BigInteger read the other eight as non-negative; the
		// loop fills bytes[8] down to bytes[1] from the low byte upward, and the unsigned shift
		// keeps the sign bit from refilling.
		byte[] bytes = new byte[9];

		bytes[0] = 0;
		for(int loop = 8; loop > 0; loop--)
		{
			bytes[loop] = (byte)(temp & 0x00000000000000FFL);
			temp >>>= 8;
		}
		return(new java.math.BigInteger(bytes));
	}
}
