/*
 * Keeps a history of quick searches in a Vector, newest first, capped at QUICKFINDSET_SIZE
 * entries. add puts each new search at index 0, so getActiveQuickFind returns the latest and
 * getQuickFindStringArray lists strings newest first. getQuickFindSet hands out the backing Vector
 * itself and setQuickFindSet replaces it, so outside changes to that Vector show up here.
 */
package com.bravoria.test.ft.ui.map;

import java.util.Vector;

/**
 * A collection class for <code>OmQuickFind</code> objects, most recent first.
 */
public class OmQuickFindSet
{
	protected static final com.bravoria.test.ft.util.FtDebug debug = 
		new com.bravoria.test.ft.util.FtDebug("ui");

	// Storage space.
	protected static final int QUICKFINDSET_SIZE = 10;
	private Vector set = null;

	public OmQuickFindSet()
	{
		if(set == null)
			set = new Vector();
	}


	// getter/setter method
	public Vector getQuickFindSet()
	{
		return set;
	}

	// getter/setter method
	public void setQuickFindSet(Vector v)
	{
		set = v;
	}

	/**
	 * Add the quick find to the set.
	 * Only unique strings are allowed, if it is not
	 * unique then the existing entry is replaced.
	 * <code>QuickFindSet</code> can contain up to <code>QUICKFINDSET_SIZE</code> strings.
	 */
	public void add(OmQuickFind quickFind)
	{
		// If there's enough elements, remove the last one.
		if(set.size() >= QUICKFINDSET_SIZE)
			set.remove(QUICKFINDSET_SIZE - 1);

		// If there's a matching string then replace it and move it to the front.
		for(int i = 0; i < set.size(); i++)
		{
			// Strings are compared with equals, so "Name" and "name" stay separate entries.
			OmQuickFind quickFind2 = (OmQuickFind)set.get(i);

			if(quickFind.quickFindString.equals(quickFind2.quickFindString))
			{
				// The older entry is dropped and the new object goes to the front. Trimming
				// already ran above, so a full set of ten that already holds the string ends with
				// nine entries.
				set.remove(i);
				quickFind2.quickFindAttr = quickFind.quickFindAttr;
				set.add(0, quickFind);
				return;
			}
		}

		// Add to the front.
		set.add(0, quickFind);
	}

	public OmQuickFind getActiveQuickFind()
	{
		// Vector.get throws ArrayIndexOutOfBoundsException when the set is empty.
		return (OmQuickFind)set.get(0);
	}

	/**
	 * Returns null instead of throwing when the index is past the end.
	 */
	public OmQuickFind getQuickFind(int i)
	{
		// check for out of bounds
		if((set != null) && (i < set.size()))
			return (OmQuickFind)set.get(i);
		else
			return null;
	}

	public int getQuickFindCount()
	{
		return set.size();
	}

	public String[] getQuickFindStringArray()
	{
		// The array follows set order, so index 0 is the most recent search.
		String[] ret = new String[set.size()];

		for(int i = 0; i < set.size(); i++)
		{
			OmQuickFind quickFind = (OmQuickFind)set.get(i);
			ret[i] = quickFind.quickFindString;
		}

		return ret;
	}
}
