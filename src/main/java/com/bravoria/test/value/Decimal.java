/*
 * Wraps a BigDecimal whose value must lie within plus or minus 79228162514264337593543950335,
 * which is 2^96 - 1, the largest 96-bit magnitude of the Win32 DECIMAL. The String, BigDecimal and
 * DECIMAL-part constructors enforce that range through verifyValue, while the int and long
 * constructors skip it because those values always fit. Comparison, equality and the Number
 * conversions all delegate to the BigDecimal.
 */
package com.bravoria.test.value;

import com.bravoria.test.ft.util.FtDebug;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Provides a decimal value that is externally compatable with the DECIMAL structure of Win32
 */
public class Decimal extends Number implements Comparable {
	protected BigDecimal value;

	/**
	 * Built while both constants are still null, which is why verifyValue tests them for null;
	 * MAX_VALUE is assigned first, so MIN_VALUE is checked against it.
	 */
	public static final Decimal MAX_VALUE = new Decimal("79228162514264337593543950335");
	public static final Decimal MIN_VALUE = new Decimal("-79228162514264337593543950335");

	static FtDebug debug = new FtDebug("value");

	/**
	 * Create a decimal from a long
	 */
	public Decimal(long value) {
		this.value = new BigDecimal((new Long(value)).toString());
	}
	/**
	 * Create a decimal from an int
	 */
	public Decimal(int value) {
		this.value = new BigDecimal((new Integer(value)).toString());
	}

	/**
	 * Parse a string representation of a Decimal
	 */
	public Decimal(String value) {
		this.value = new BigDecimal(value);
		verifyValue();
	}

	/**
	 * Create the Decimal from a Java BigDecimal
	 */
	public Decimal(BigDecimal value) {
		this.value = value;
		verifyValue();
	}

	/**
	 * Create the Decimal from the low, middle and high dwords of the decimal, it's scale factor and the sign.
	 * For more information on these parameters see Win32 documentation of the DECIMAL struct.
	 */
	public Decimal(byte sign, long lowDWord, long middleDWord, long highDWord, byte scale) {
		// Each dword gives its low 32 bits as four bytes, and the resulting 12-byte magnitude is
		// combined with sign as a BigInteger signum of -1, 0 or 1, with any other signum rejected
		// by BigInteger with NumberFormatException; scale then divides by a power of ten, e.g.
		// unscaled 12345 with scale 2 is 123.45.
		byte[] bytes = new byte[12];
		getBytes(highDWord, bytes, 0);
		getBytes(middleDWord, bytes, 4);
		getBytes(lowDWord, bytes, 8);
		value = new BigDecimal(new BigInteger(sign, bytes), scale);
		verifyValue();
	}

	private void verifyValue() {
		if (MAX_VALUE != null && value.compareTo(MAX_VALUE.value) > 0) {
			throw new NumberFormatException("Value exceeds maximum Decimal value");
		}
		if (MIN_VALUE != null && value.compareTo(MIN_VALUE.value) < 0) {
			throw new NumberFormatException("Value is less than miimum Decimal value");
		}
	}
	/**
	 * Writes the low 32 bits of v into bytes[offset] to bytes[offset + 3], most significant byte
	 * first, and ignores higher bits; e.g. 0x01020304 gives 01, 02, 03, 04.
	 */
	private void getBytes(long v, byte[] bytes, int offset) {
		for (int index = 4; index-- > 0;) {
			bytes[offset + index] = (byte) (v & 0xFFL);
			v >>= 8;
		}
	}
	@Override
	public String toString() {
		return value.toString();
	}

	public String toHexString() {
		return null;
	}

	public int compareTo(Decimal a) {
		return value.compareTo(a.value);
	}

	@Override
	public int compareTo(Object fno) {
		if (fno instanceof Decimal) {
			return compareTo((Decimal) fno);
		}
		// Any argument other than a Decimal must be a BigDecimal, or the comparison throws
		// ClassCastException.
		return ((Comparable) value).compareTo(fno);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Decimal) {
			// BigDecimal equality counts the scale, so 1.0 and 1.00 are not equal here even though
			// compareTo returns 0; hashCode below agrees with this.
			return value.equals(((Decimal) obj).value);
		}
		return value.equals(obj);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public float floatValue() {
		return value.floatValue();
	}

	@Override
	public double doubleValue() {
		return value.doubleValue();
	}


	@Override
	public int intValue() {
		// Drops any fraction and keeps only the low 32 bits of the integer part, as
		// BigDecimal.intValue does.
		return value.intValue();
	}
	
	/**
	 * Return teh internal big decimal value
	 */
	public BigDecimal bigDecimalValue() {
		return value;
	}

	@Override
	public long longValue() {
		return value.longValue();
	}

	/**
	 * Method valueOf.
	 * Builds the Decimal from new BigDecimal(value).
	 * @param value
	 * @return Decimal
	 */

	public static Decimal valueOf(String value) {
		// Goes through the BigDecimal constructor, so the result is range-checked like the String
		// constructor.
		return new Decimal(new BigDecimal(value));
	}
	
	/**
	 * Method valueOf.
	 * Radix parsing is not supported; always returns a zero Decimal.
	 * @param value
	 * @param radix
	 * @return Decimal
	 */
	public static Decimal valueOf(String value, int radix) {
		return new Decimal(0);
	}

	private Long getLong() {
		return(null);
	}
	
}
