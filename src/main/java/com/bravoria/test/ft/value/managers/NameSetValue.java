/*
 * Persists and scores a NameSet of strings. persistOut writes every element under the same name
 * and writes nothing when the element array is null. Both persistIn overloads read the strings
 * back by position into a new set. compare scores how many names of the first set the second one
 * contains.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NameSet;

public class NameSetValue implements IManageValueClass
{
	private static FtDebug debug = new FtDebug("value");

	private static final String CLASSNAME = "com.bravoria.test.ft.value.NameSet";

	private static final String VALUECLASSNAME = ".NameSet";

	private static final String NAME = "Name";

	/**
	 * Constructor.
	 */
	public NameSetValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		NameSet nameSet = (NameSet)obj;

		int count;

		String[] list = nameSet.elementArray();

		if (list == null)
			return;

		count = list.length;

		for (int i = 0; i < count; i++)
			out.write(NAME, list[i]);
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		int count = in.getItemCount();

		NameSet nameSet = new NameSet();

		for (int i = 0; i < count; i++)
			nameSet.add((String)in.read(i));

		return nameSet;
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		int count = in.getItemCount();

		NameSet nameSet = new NameSet();

		for (int i = 0; i < count; i++)
			nameSet.add((String)in.read(i));

		return nameSet;
	}

	/**
	  NOTE: This method treats the compare as a set compare, rather
	  than a collection/list compare, so the comparison score returned
	  depends only on all values in the 1st list being in the 2nd
	  list.  Other values in the 2nd list are ignored.
	 */
	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		NameSet nameSet1 = (NameSet)obj1;
		NameSet nameSet2 = (NameSet)obj2;

		// The identity test makes two nulls score 100 before the null check gives 0 when only one
		// is null.
		if (nameSet1 == nameSet2)
			return 100;
		else if (nameSet1 == null || nameSet2 == null)
			return 0;

		int score = 100;
		int value;
		int count = 0;
		int percentage;

		String[] list = nameSet1.elementArray();

		if (list != null)
			count = list.length;

		// Each missing name costs 100 / count + 1: with 3 names that is 34, so one miss leaves 66
		// and three misses reach -2, which is clamped to 0. An empty first set costs nothing and
		// scores 100.
		percentage = (count > 0 ? 100 / count + 1 : 0);

		for (int i = 0; i < count; i++)
		{
			value = nameSet2.contains(list[i]) ? 100 : 0;

			if (value != 100)
				score -= percentage;
		}

		if (score < 0)
			score = 0;

		return score;
	}

	public Object createValue(Object obj)
	{
		return null;
	}

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}
}
