/*
 * Holds an unsigned 32-bit value, 0 to 4294967295, in a long. The long constructor keeps the low
 * 32 bits, the int constructor reads negative ints as their unsigned value, and the parsers reject
 * out-of-range strings; the float, double and int conversions use a boxed Long.
 */
package com.bravoria.test.value;

import com.bravoria.test.ft.util.FtDebug;

public class UInt32 extends Number implements Comparable

{

	protected long value;

	private static final long MAX_UINT32 = 4294967295L;

	public UInt32(long value) {
		// E.g. -1L becomes 4294967295 and 4294967296L becomes 0.
		this.value = ((long)value) & 0xFFFFFFFFL;
	}

	public UInt32(int value) {
		if (value < 0) {
			long maskVal = 0x7FFFFFFF;
			long maxIntVal = -((long)Integer.MIN_VALUE);
			// maxIntVal is 2^31, so int -1 gives 2147483647 + 2147483648 = 4294967295, and
			// Integer.MIN_VALUE gives 0 + 2147483648.
			this.value = (value & maskVal) + maxIntVal;
		} else {
			this.value = (long) value;
		}
	}

	public UInt32(String value) {
		this.value = valueOf(value).longValue();
	}
	@Override
	public String toString() {
		return Long.toString(value);
	}
	public String toHexString() {
		return Long.toHexString(value);
	}
	public static UInt32 valueOf(String s) {
		// Logs which bound was broken on the "foo" debug channel before throwing.
		long l = Long.parseLong(s);
		if (l < 0L || l > 4294967295L) {
			if (l < 0L) {
				new FtDebug("foo").error("l < 0 ");
			}
			if (l > 4294967295L) {
				new FtDebug("foo").error("l > MAX:  4294967295");
			}
			new FtDebug("foo").error("Long causing error = " + l );
			throw new NumberFormatException(s);
		}
		return new UInt32(l);
	}
	public static UInt32 valueOf(String s, int i) {
		long l = Long.parseLong(s, i);
		if (l < 0L || l > 4294967295L) {
			throw new NumberFormatException(s);
		}
		return new UInt32(l);
	}
	public int compareTo(UInt32 o) {
		return Long.compare(value, o.value);
	}
	@Override
	public int compareTo(Object fno) {
		if (fno instanceof UInt32) {
			return compareTo((UInt32) fno);
		}
		return ((Comparable) getLong()).compareTo(fno);
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UInt32)
			return value == ((UInt32) obj).value;
		return getLong().equals(obj);
	}
	@Override
	public int hashCode() {
		return (int) value;
	}
	@Override
	public float floatValue() {
		return getLong().floatValue();
	}
	@Override
	public double doubleValue() {

		return getLong().doubleValue();
	}
	@Override
	public int intValue() {

		// Values above Integer.MAX_VALUE wrap, e.g. 4294967295 gives -1.
		return getLong().intValue();
	}
	@Override
	public long longValue() {
		return value;
	}
	private Long getLong() {
		return new Long(value);
	}

}
