/*
 * Persists and scores a PropertySet. persistOut writes each property under the shared name
 * PROPERTY and writes nothing for a null or empty set. Both persistIn overloads read items back by
 * position and return null when there are none, so an empty set comes back as null. compare
 * charges for a size difference and for each differing entry.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.util.Enumeration;

public class PropertySetValue implements IManageValueClass
{
	/**
	 * The class name.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.PropertySet";

	private static final String VALUECLASSNAME = ".PropSet";

	private static final String PROPERTY = "Prop";

	/**
	 * Constructor.
	 */
	public PropertySetValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		PropertySet pset = (PropertySet)obj;

		int count = (pset != null ? pset.getPropertyCount() : 0);

		for (int i = 0; i < count; i++)
			out.write(PROPERTY, pset.getProperty(i));
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		int count = in.getItemCount();

		if (count == 0)
			return null;

		PropertySet pset = new PropertySet();

		for (int i = 0; i < count; i++)
			pset.addProperty((IProperty)in.read(i));

		return pset;
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		int count = in.getItemCount();

		if (count == 0)
			return null;

		PropertySet pset = new PropertySet();

		for (int i = 0; i < count; i++)
			pset.addProperty((IProperty)in.read(i));

		return pset;
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		PropertySet pset1 = (PropertySet)obj1;
		PropertySet pset2 = (PropertySet)obj2;

		if (pset1 == null || pset2 == null)
			return (pset1 == pset2 ? 100 : 0);

		int nCompVal = 100;
		int nPerc;

		// Step 1: The number of elements.

		int count1 = pset1.getPropertyCount();

		int count2 = pset2.getPropertyCount();

		int min = Math.min(count1, count2);

		int max = Math.max(count1, count2);

		nPerc = (max > 0 ? 100 / max : 1);

		if (nPerc == 0)
			nPerc = 1;

		// Each extra property costs one share: 2 versus 4 properties gives a share of 25 and a
		// penalty of 50 before any value is compared.
		if (count1 != count2)
			nCompVal -= nPerc * (max - min);

		Enumeration names;
		Object name;
		Object value;
		Object otherValue;

		IProperty entry;
		IProperty other;

		// Step 2: Compare element by element.

		if (count1 <= count2)
			names = pset1.getProperties();
		else
			names = pset2.getProperties();

		// Elements come from the smaller set's enumeration and are looked up in both sets, so
		// entries only in the larger set are charged just once, by the size penalty. With 2 versus
		// 4 properties and one differing value, the score ends at 25.
		for (; names.hasMoreElements();)
		{
			name = names.nextElement();

			entry = pset1.getProperty(name);

			other = pset2.getProperty(name);

			// A property missing from only one set costs a share; the comparer is called only when
			// both sets have it.
			if (entry != null && other != null)
			{
				value = entry.getValue();

				otherValue = other.getValue();

				if (comparer.compare(value, otherValue) != 100)
					nCompVal -= nPerc;
			}
			else if (entry != other)
				nCompVal -= nPerc;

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
