/*
 * Persists, scores and copies a MaskedProperty, which holds a property name and a value with a
 * mask flag. The three items are written in the order name, value, mask, and the positional
 * persistIn reads them back at indices 0, 1 and 2, so that order must stay fixed; the named
 * overload uses the same keys.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.ui.jfc.ValueClassUtilities;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;

public class MaskedPropertyValue implements IManageValueClass
{
	private static FtDebug debug = new FtDebug("value");

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.MaskedProperty";

	private static final String VALUECLASSNAME = ".MProp";

	private static final String NAME = "Prop";
	private static final String VALUE = "Val";
	private static final String MASKED = "Mask";

	/**
	 * Constructor.
	 */
	public MaskedPropertyValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		IMaskedProperty mprop = (IMaskedProperty)obj;

		out.write(NAME, mprop.getProperty(), true);
		out.write(VALUE, mprop.getValue(), true);
		out.write(MASKED, mprop.getMasked());
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		Object name = in.read(0);

		Object value = in.read(1);

		boolean masked = in.readBoolean(2);

		return new MaskedProperty(
				name,
				value,
				masked);
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		Object name = in.read(NAME);

		Object value = in.read(VALUE);

		boolean masked = in.readBoolean(MASKED);

		return new MaskedProperty(
				name,
				value,
				masked);
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		int nCompVal;
		int nPrecision;

		// Two nulls score 100 and a single null scores 0; otherwise both objects must be
		// MaskedProperty or the casts fail.
		if (obj1 == null || obj2 == null)
			return (obj1 == obj2 ? 100 : 0);

		MaskedProperty ref1 = (MaskedProperty)obj1;
		MaskedProperty ref2 = (MaskedProperty)obj2;

		// The masked flag is not part of the comparison.

		nCompVal = 0;

		nPrecision = comparer.compare(ref1.getProperty(), ref2.getProperty());
		nCompVal += nPrecision;

		nPrecision = comparer.compare(ref1.getValue(), ref2.getValue());
		nCompVal += nPrecision;

		// The result is the mean of the name and value scores: a matching name (100) with a
		// differing value (0) yields 50.
		nCompVal /= 2;

		return nCompVal;
	}

	public Object createValue(Object valueObj)
	{
		MaskedProperty prop = (MaskedProperty)valueObj;

		if (prop == null)
			return null;

		Object value;

		// If the value's own manager is found, it builds the copied value; otherwise the new
		// property shares the same value object.
		IManageValueClass valueMgr = ValueClassUtilities.getValueClass(prop.getValue());

		if (valueMgr != null)
			value = valueMgr.createValue(prop.getValue());
		else
			value = prop.getValue();

		return new MaskedProperty(
				prop.getProperty(),
				value,
				prop.getMasked());
	}

	public String getValueName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}
}
