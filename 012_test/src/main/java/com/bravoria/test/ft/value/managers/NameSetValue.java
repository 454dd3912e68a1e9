/*
 * Persists a NameSet as one "Name" entry per element and rebuilds it by reading every item back as
 * a String. compare scores how many of the left set's names also appear in the right set, so the
 * score can be partial. Both persistIn variants read by item index and ignore the key.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.NameSet;

public class NameSetValue
	implements IManageValueClass
{
	private static FtDebug debug		=	new FtDebug("value");
	private static final String CLASSNAME =	"com.bravoria.test.ft.value.NameSet";
	private static final String CANONICALNAME = ".NameSet";

	private static final String NAME = "Name";

	
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		NameSet set			=	(NameSet)theObject;
		String[] names		=	set.elementArray();
		// A null element array writes no entries, which reads back as an empty NameSet.
		if (names == null)
			return;
		for (int i = 0; i < names.length; i++)
			persist.write(NAME, names[i]);
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		NameSet result	=	new NameSet();
		int length		=	persist.getItemCount();
		for (int i = 0; i < length; i++)
		{
			// Each item is cast to String, so an entry holding another type throws
			// ClassCastException here.
			result.add(	(String)persist.read(i)	);
		}

		return result;
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		NameSet result	=	new NameSet();
		int length		=	persist.getItemCount();
		for (int i = 0; i < length; i++)
		{
			result.add(	(String)persist.read(i)	);
		}

		return result;
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		if (FtDebug.DEBUG)
			debug.debug("NameSet: compare: "+left+" to "+right);
		if (right == null || !(right instanceof NameSet))
			return 0;
		NameSet l	=	(NameSet)left;
		NameSet r	=	(NameSet)right;

		if (l == r)
			return COMPARE_MATCH;
		if (l == null || r == null)
			return 0;
		String[] names	=	l.elementArray();
		int length		=	(names != null)? names.length: 0;
		int result		=	COMPARE_MATCH;
		// Each name missing from the right set costs COMPARE_MATCH/length + 1. If COMPARE_MATCH
		// were 100 and the left set held 3 names, each miss would cost 34: one miss leaves 66, and
		// three misses give -2, which is clamped to 0. An empty left set has decrement 0 and
		// always matches.
		int decrement	=	(length > 0)? COMPARE_MATCH/length + 1: 0;

		for (int i = 0; i < length; i++)
		{
			// Only the left set's names are checked, so extra names on the right never lower the
			// score and the comparison is not symmetric.
			if (!r.contains(names[i]))
				result	-=	decrement;
		}
		
		if (FtDebug.DEBUG)
			debug.debug("NameSet: compare: result: "+result);
		
		// Clamps a negative total, reached once enough names are missing, to 0.
		return (result >= 0)? result: 0;
	}

	
	
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}


	
	public String getCanonicalName() {return CANONICALNAME;}

	public String getClassName() {return CLASSNAME;}
}
