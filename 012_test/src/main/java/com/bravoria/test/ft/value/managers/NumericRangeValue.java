/*
 * Persists a NumericRange as a lower bound, an upper bound, a bounds-inclusion code and the
 * original value, and compares a range either with another range for equality or with a plain
 * number or numeric string for membership. replace keeps the left range's bounds and only swaps in
 * a new original value. The write order Lower, Upper, Compare, Original must match the positional
 * reader's indexes 0 to 3.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NumericRange;

public class NumericRangeValue
	implements IManageValueClass, IReplace
{
	private static final String CLASSNAME =	"com.bravoria.test.ft.value.NumericRange";
	private static final String CANONICALNAME = ".NumRange";

	private static final String LOWER = "Lower";
	private static final String UPPER = "Upper";
	private static final String COMPARE = "Compare";
	private static final String ORIGINAL = "Original";
	
	/** debugger	for this stand alone module **/
	private static FtDebug debug	=	new FtDebug("value");


	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		NumericRange nr	=	(NumericRange)theObject;
		persist.write(LOWER, nr.getLower(), true);
		persist.write(UPPER, nr.getUpper(), true);
		persist.write(COMPARE, nr.getCompareBounds());
		persist.write(ORIGINAL, nr.getOriginalValue(), true);
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// Indexes 0 to 3 follow the order in which persistOut writes the four entries.
		Number lower			=	(Number)persist.read(0);
		Number upper			=	(Number)persist.read(1);
		int comp				=	persist.readInt(2);
		Object originalValue	=	persist.read(3);

		return new NumericRange(lower, upper, comp, originalValue);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		Number lower			=	(Number)persist.read(LOWER);
		Number upper			=	(Number)persist.read(UPPER);
		int comp				=	persist.readInt(COMPARE);
		Object originalValue	=	persist.read(ORIGINAL);

		return new NumericRange(lower, upper, comp, originalValue);
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// A null right side skips the membership branch and falls through to the equality check on
		// l.
		NumericRange l	=	(NumericRange)left;

		// default compare for non-NumericRange objects
		if(right != null && !(right instanceof NumericRange))
		{
			Number r		=	null;

			if(right instanceof String)
			{
				// if we can get a number, then try to compare it, else return failure
				if (NumericRange.canConvert((String)right) )
				{
					r	=	NumericRange.getNumber( (String)right);
				} else
				{
					return 0;
				}
			}
			else if(right instanceof Number)
			{
				r	=	(Number)right;
			}
			else
			{
				// result was inconsequential: treat as a mismatch
				return 0;
			}

			Number lower	=	l.getLower();
			Number upper	=	l.getUpper();
			int comp		=	l.getCompareBounds();
			// The compare code decides which bounds are inclusive: 0 includes both, 1 only the
			// lower, 2 only the upper, and any other value neither. For example, with lower 1,
			// upper 5, code 1 and value 5, cl is -1 so low is true, but cu is 0 and the upper
			// bound is excluded, so the result is 0.
			boolean includeLower	=	((comp == 0)||(comp == 1));
			boolean includeUpper	=	((comp == 0)||(comp == 2));
			// Are we in range or at bounds
			int cl		=	compare(lower, r);
			boolean low	=	((cl < 0)||(includeLower&&(cl==0)));
			int cu		=	compare(upper, r);
			boolean high	=	((cu > 0)||(includeUpper&&(cu==0)));

			if (low && high)
				return	COMPARE_MATCH;
			else
				return	0;
		}

		// Numeric Range object: compare the range objects exactly
		return l.equals(right) ? COMPARE_MATCH: 0;
	}



	/**
	 * Compares as doubles when either side is a Double or Float, and otherwise as longs, returning
	 * 1, -1 or 0.
	 */
	private int compare(Number left, Number right)
	{
		if (isFloat(left) || isFloat(right))
		{
			double l	=	left.doubleValue();
			double r	=	right.doubleValue();

			if (l > r)
			{return 1;}
			else if (l < r)
			{return -1;}
			else
			{return 0;}
		}

		long l	=	left.longValue();
		long r	=	right.longValue();

		if (l > r)
		{return 1;}
		else if (l < r)
		{return -1;}
		else
		{return 0;}
	}



	private boolean isFloat(Number number)
	{
		// Only Double and Float count as floating; every other Number type goes through longValue.
		if (!(number instanceof Double) && !(number instanceof Float))
		{return false;}
		else
		{return true;}
	}



	public Object createValue(Object sourceToCopy)
	{
		// The new range is built from the source's getters, passing the same bound and
		// original-value objects.
		NumericRange nr	=	(NumericRange)sourceToCopy;
		return	new NumericRange(
						nr.getLower(),
						nr.getUpper(),
						nr.getCompareBounds(),
						nr.getOriginalValue());
	}



	public String getCanonicalName() {return CANONICALNAME;}

	public String getClassName() {return CLASSNAME;}



	public Object replace(Object left, Object right, IReplaceValueClass nested)
	{
		// The left range itself is changed and returned. When right is a range, only its original
		// value is taken; any other right value, including null, becomes the original value
		// directly.
		NumericRange	leftNR	=	(NumericRange)left;
		if(right instanceof NumericRange)
		{
			leftNR.setOriginalValue(((NumericRange)right).getOriginalValue());
		} else
		{
			leftNR.setOriginalValue(right);
		}

		return leftNR;
	}
}
