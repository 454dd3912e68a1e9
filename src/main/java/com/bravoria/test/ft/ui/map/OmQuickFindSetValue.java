/*
 * Stores and restores an OmQuickFindSet as a plain list of its search strings. persistOut writes
 * each string under one key in set order, newest first. Both persistIn methods read the items from
 * last to first and add each one to the front, which rebuilds the original order. Only the strings
 * are kept, so restored entries get the OmQuickFind defaults.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class OmQuickFindSetValue implements IManageValueClass
{
	protected static final com.bravoria.test.ft.util.FtDebug debug = 
		new com.bravoria.test.ft.util.FtDebug("ui");

	private static final String CLASSNAME = "com.bravoria.test.ft.ui.map.OmQuickFindSet";
	private static final String CANONICALNAME = ".ui.OmQuickFindSet";
	private static final String ELEMENT = "QuickFindString";

	public void persistOut(Object theObject, IPersistOut theOut, IAuxiliaryDataManager auxData) 
	{
		OmQuickFindSet quickFindSet = (OmQuickFindSet)theObject;
		OmQuickFind quickFind;
		// A null set writes nothing and later reads back as an empty set.
		int i, n = quickFindSet != null ? quickFindSet.getQuickFindCount() : 0;
		for ( i=0; i<n; i++)
		{
			quickFind = quickFindSet.getQuickFind(i);
			if(quickFind != null) theOut.write(ELEMENT, quickFind.quickFindString);
		}
	}

	public Object persistIn( IPersistIn theIn, IAuxiliaryDataManager auxData) 
	{
		OmQuickFindSet ret = new OmQuickFindSet();

		// Reading backwards undoes add's insert-at-front: for stored a, b, c the set grows to [c],
		// then [b, c], then [a, b, c]. With more than ten items, the cap in add drops the entries
		// stored last.
		for(int i = theIn.getItemCount() - 1; i >= 0; i--)
			ret.add(new OmQuickFind((String)theIn.read(i)));

		return ret;
	}

	public Object persistIn( IPersistInNamed theIn, IAuxiliaryDataManager auxData) 
	{
		OmQuickFindSet ret = new OmQuickFindSet();

		// Named input is read by index in the same way, and item names are ignored.
		for(int i = theIn.getItemCount() - 1; i >= 0; i--)
			ret.add(new OmQuickFind((String)theIn.read(i)));

		return ret;
	}

	public int compare(Object o1, Object o2, ICompareValueClass cmp) 
	{
		return 0;
	}

	public String getCanonicalName() 
	{
		return CANONICALNAME;
	}

	public String getClassName() 
	{
		return CLASSNAME;
	}

	public Object createValue(Object obj)
	{
		return null;
	}
}
