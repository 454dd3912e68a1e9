/*
 * Persists and scores a MaskedPropertySet, a list of masked properties. persistOut writes each
 * property under the shared name PROPERTY, and both persistIn overloads read them back by position
 * into a new set, so a null set is written as nothing and comes back as an empty set. compare
 * walks the first set, skips masked entries, and subtracts an equal share of 100 for each unmasked
 * entry whose value differs from, or is missing in, the second set.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.util.Enumeration;

public class MaskedPropertySetValue implements IManageValueClass
{
	private static FtDebug debug = new FtDebug("vp");

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.MaskedPropertySet";

	private static final String VALUECLASSNAME = ".MaskedPropSet";

	private static final String PROPERTY = "MP";

	/**
	 * Constructor.
	 */
	public MaskedPropertySetValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		MaskedPropertySet pset = (MaskedPropertySet)obj;

		int count = (pset != null ? pset.getPropertyCount() : 0);

		// Every entry is written under the same name, so the readers recover them by position
		// rather than by name.
		for (int i = 0; i < count; i++)
			out.write(PROPERTY, pset.getProperty(i));
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		int count = in.getItemCount();

		MaskedPropertySet pset = new MaskedPropertySet();

		for (int i = 0; i < count; i++)
			pset.addProperty((IMaskedProperty)in.read(i));

		return pset;
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		int count = in.getItemCount();

		MaskedPropertySet pset = new MaskedPropertySet();

		for (int i = 0; i < count; i++)
			pset.addProperty((IMaskedProperty)in.read(i));

		return pset;
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		MaskedPropertySet pset1 = (MaskedPropertySet)obj1;
		MaskedPropertySet pset2 = (MaskedPropertySet)obj2;

		if (pset1 == null || pset2 == null)
			return (pset1 == pset2 ? 100 : 0);

		int nCompVal = 100;
		int nPerc;

		// Step 1: The number of elements.

		int count1 = pset1.getPropertyCount();

		int count2 = pset2.getPropertyCount();

		int min = Math.min(count1, count2);

		int max = Math.max(count1, count2);

		// Each mismatch costs 100 / max, with a floor of 1: with 3 and 4 properties a miss costs
		// 25, while with 150 properties integer division gives 0 and the cost becomes 1.
		nPerc = (max > 0 ? 100 / max : 1);

		if (nPerc == 0)
			nPerc = 1;

		Enumeration props1;

		Object prop;
		Object value;
		Object otherValue;

		IMaskedProperty entry;
		IProperty other;

		// Step 2: Compare element by element.

		props1 = pset1.getProperties();

		for (; props1.hasMoreElements();)
		{
			entry = (IMaskedProperty)props1.nextElement();

			if (!entry.getMasked())
			{
				prop = entry.getProperty();
				value = entry.getValue();

				// Entries only in the second set are never visited, so they do not lower the
				// score; a property absent there gives a null other value and counts as a miss
				// unless this value is null too.
				other = pset2.getProperty(prop);

				otherValue = (other != null ? other.getValue() : null);

				int match = nCompVal;
                
				if (value != null && otherValue != null)
				{
					if (comparer.compare(value, otherValue) != 100)
						nCompVal -= nPerc;
				}
				else if (value != otherValue)
					nCompVal -= nPerc;
			}

			// Stops once the score reaches zero; the clamp below turns any negative result into 0.
			if (nCompVal <= 0) break;
		}

		if (nCompVal < 0) nCompVal = 0;

		return nCompVal;
	}

	public Object createValue(Object obj)
	{
		return null;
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
