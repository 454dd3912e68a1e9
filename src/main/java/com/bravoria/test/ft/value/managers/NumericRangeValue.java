/*
 * Persists, copies, describes and tests NumericRange values. The four items are written as lower,
 * upper, bounds mode and original value, and the positional persistIn reads them at indices 0 to 3
 * in that order. compare has two roles: against another range or null it checks equality, and
 * against a Number it checks whether that number lies inside the range. For the range test it uses
 * a private helper that compares two Numbers as doubles or as longs.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NumericRange;

public class NumericRangeValue implements IManageValueClass, IConstructorMethodSpecification
{
	private static final String CLASSNAME = "com.bravoria.test.ft.value.NumericRange";

	private static final String VALUECLASSNAME = ".NumRange";

	private static final String LOWER = "Lower";
	private static final String UPPER = "Upper";
	private static final String COMPARE = "Compare";
	private static final String ORIGINAL = "Original";

	private static FtDebug debug = new FtDebug("regexp");

	/**
	 * Constructor.
	 */
	public NumericRangeValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		NumericRange range = (NumericRange)obj;

		out.write(LOWER, range.getLower(), true);
		out.write(UPPER, range.getUpper(), true);
		out.write(COMPARE, range.getCompareBounds());
		out.write(ORIGINAL, range.getOriginalValue(), true);
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		Number lower = (Number)in.read(0);

		Number upper = (Number)in.read(1);

		int compare = in.readInt(2);

		Object orig = in.read(3);

		return new NumericRange(
				lower,
				upper,
				compare,
				orig);
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		Number lower = (Number)in.read(LOWER);

		Number upper = (Number)in.read(UPPER);

		int compare = in.readInt(COMPARE);

		Object orig = in.read(ORIGINAL);

		return new NumericRange(
				lower,
				upper,
				compare,
				orig);
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		NumericRange range = (NumericRange)obj1;

		// A second operand that is not null, not a range and not a Number scores 0.
		if (obj2 == null || obj2 instanceof NumericRange)
			return (range.equals(obj2) ? 100 : 0);
		else if (!(obj2 instanceof Number))
			return 0;

		Number value = (Number)obj2;

		Number lower = range.getLower();

		Number upper = range.getUpper();

		int compare = range.getCompareBounds();

		// Bounds mode 0 includes both ends, 1 only the lower, 2 only the upper.
		boolean bInclLower = (compare == 0 || compare == 1);

		boolean bInclUpper = (compare == 0 || compare == 2);

		int comp1 = compare(lower, value);

		// The flag is true when the value lies inside the range. With lower 1, upper 5, mode 0 and
		// value 5, comp1 is -1 and comp2 is 0 with the upper end included, so the result is 100.
		// In mode 1 the upper end is excluded and the result is 0.
		boolean outOfRange = (comp1 < 0 || (bInclLower && comp1 == 0));

		int comp2 = compare(upper, value);

		outOfRange = outOfRange && (comp2 > 0 || (bInclUpper && comp2 == 0));

		return (outOfRange ? 100 : 0);
	}

	private int compare(Number a, Number b)
	{
		// Compares as doubles if either side is a Double or Float, so Integer 5 equals Double 5.0;
		// other Number types are compared through longValue.
		if (isFloat(a) || isFloat(b))
		{
			double d1 = a.doubleValue();
			double d2 = b.doubleValue();

			if (d1 > d2)
				return 1;
			else if (d1 < d2)
				return -1;
		}
		else
		{
			long l1 = a.longValue();
			long l2 = b.longValue();

			if (l1 > l2)
				return 1;
			else if (l1 < l2)
				return -1;
		}

		return 0;
	}

	private boolean isFloat(Number nmber)
	{
		return (nmber instanceof Double || nmber instanceof Float);
	}

	public Object createValue(Object obj)
	{
		NumericRange range = (NumericRange)obj;

		return new NumericRange(
				range.getLower(),
				range.getUpper(),
				range.getCompareBounds(),
				range.getOriginalValue());
	}

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public MethodSpecification getConstructorMethodSpecification(Object valueObj)
	{
		NumericRange range = (NumericRange)valueObj;

		// The constructor specification carries only lower, upper and the boxed bounds mode, not
		// the original value.
		return MethodSpecification.valueConstructor(CLASSNAME, new Object[] {
				range.getLower(), range.getUpper(), new Integer(range.getCompareBounds())
		});
	}
}
