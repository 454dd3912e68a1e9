/*
 * Persists and restores a DPoint as two named doubles, X then Y, and rebuilds it either by
 * position or by name; it also scores two points as equal or not and copies a point. persistOut
 * writes in the order that the positional persistIn reads back, so the two must change together.
 * The two name strings identify the managed value class to the caller.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DPoint;

/**
 * A class used to persist an DPoint.
 *
 */
public class DPointValueManager implements IManageValueClass
{
	private static final FtDebug debug = new FtDebug("value");
	
	private static final String CLASSNAME = "com.bravoria.test.ft.value.DPoint";
	private static final String CANONICALNAME = ".DPoint";
	private static final String X = "X";
	private static final String Y = "Y";
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxilaryDataMgr)
	{
		DPoint size = (DPoint)theObject;
		
		// Written first, so the positional reader finds X at index 0.
		persist.write (X, size.getX());
		persist.write (Y, size.getY());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxilaryDataMgr)
	{
		// read order is x, y
		double width  = persist.readDouble(0);
		// Index 1 holds Y because persistOut writes Y second; the locals named width and height
		// carry X and Y here.
		double height = persist.readDouble(1);
		
		return new DPoint(width, height);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxilaryDataMgr)
	{
		// The keys match those persistOut writes, so order does not matter here.
		double width  = persist.readDouble(X);
		double height = persist.readDouble(Y);
		
		return new DPoint(width, height);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
	 */
	public int compare(Object left, Object right, ICompareValueClass nestedDoCompare)
	{
		// A null or non-DPoint on either side scores 0 rather than throwing.
		if (right == null || (right instanceof DPoint) == false)
		{
			return 0;
		}
		
		if (left == null || (left instanceof DPoint) == false)
		{
			return 0;
		}
		
		DPoint l = (DPoint)left;
		DPoint r = (DPoint)right;
		
		 // Exact double comparison: (1.5, 2) against (1.5, 2) scores 100, against (1.5, 3) scores
		 // 0; NaN never matches.
		 return (l.getX() == r.getX() && l.getY() == r.getY()) ? 100 : 0;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
	 */
	public Object createValue(Object sourceToCopy)
	{
		// A null source passes the cast and then fails on getX; any other type throws
		// ClassCastException.
		DPoint size = (DPoint)sourceToCopy;
		
		return new DPoint(size.getX(), size.getY());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#getValueName()
	 */
	public String getValueName()
	{
		return CANONICALNAME;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}

}
