/*
 * Holds an unsigned 8-bit value, 0 to 255, in a short. The short constructor keeps only the low 8
 * bits, the byte constructor reads negative bytes as their unsigned value, and the string parsers
 * reject anything outside 0 to 255. The float, double and int conversions go through a boxed
 * Short.
 */
package com.bravoria.test.value;

/**
 * This unsigned byte (0..255) different from the java byte,
 * does not allow negative integer values
 */
public class UByte extends Number implements Comparable

{

	protected short value;

	private static final short MAX_UBYTE = 255;

	/**
	 * Create a UByte Value
	 */
	public UByte(short value) {
		// Masking keeps the low 8 bits, so 256 becomes 0 and -1 becomes 255.
		this.value = (short) (value & 255);
	}

	/**
	 * Create a UByte Value by parsing the string
	 */
	public UByte(String value) {
		this.value = valueOf(value).shortValue();
	}

	/**
	 * Create a UByte value from a byte (byte values < 0 are converted to unsigned ubyte values)
	 */
	public UByte(byte value) {
		if (value < 0) {
			// Subtraction binds tighter than &, so this is value & 127 plus 128, e.g. byte -1
			// gives 127 + 128 = 255 and byte -128 gives 0 + 128 = 128.
			this.value = (short) ((value & 128 - 1) + 128); // 128 = 1000 0000
		} else {
			this.value = (short) value;
		}
	}

	/**
	 * Returns the value
	 */
	public String toString() {
		return Short.toString(value);
	}

	/**
	 * Return the string representation of the value as a hex value
	 */
	public String toHexString() {
		return Integer.toHexString(value);
	}

	/**
	 * Create a UByte from a string
	 */
	public static UByte valueOf(String s) {

		// parseShort already throws for non-numbers and for values beyond the short range such as
		// "40000"; the check then rejects negatives and 256 to 32767.
		short value = Short.parseShort(s);
		if (value < 0 || value > MAX_UBYTE) {
			throw new NumberFormatException(s);

		}
		return new UByte(value);
	}

	/**
	 * Create a UByte from a string and radix
	 */
	public static UByte valueOf(String s, int radix) {
		// E.g. valueOf("ff", 16) parses to 255, while "100" in base 16 is 256 and is rejected.
		short value = Short.parseShort(s, radix);
		if (value < 0 || value > MAX_UBYTE) {
			throw new NumberFormatException(s);
		}
		return new UByte(value);
	}

	/**
	 * Comparable
	 */
	public int compareTo(UByte o) {
		// Both values lie in 0 to 255, so the difference ranges from -255 to 255 and cannot
		// overflow.
		return value - o.value;
	}

	/**
	 * Comparable
	 */
	public int compareTo(Object fno) {
		if (fno instanceof UByte) {
			return compareTo((UByte) fno);
		}
		// Other arguments are handed to Short.compareTo, which throws ClassCastException unless
		// the argument is a Short.
		return ((Comparable) getShort()).compareTo(fno);
	}

	/**
	 * Equals
	 */
	public boolean equals(Object obj) {
		if (obj instanceof UByte)
			return value == ((UByte) obj).value;
		return getShort().equals(obj);
	}

	/**
	 * HashCode
	 */
	public int hashCode() {
		return (int) value;
	}

	/**
	 * Return as a float.
	 */
	public float floatValue() {
		return getShort().floatValue();
	}

	/**
	 * Return as a double
	 */

	public double doubleValue() {

		return getShort().doubleValue();
	}

	/**
	 * Return as a int
	 */
	public int intValue() {
		return getShort().intValue();
	}

	/**
	 * Return as a long
	 */
	public long longValue() {
		return (long) value;
	}

	/**
	 * Internal method to return a short as a Number
	 */
	private Short getShort() {
		return new Short(value);
	}

}
