/*
 * Persists and restores a DRectangle as four named doubles, X, Y, Width and Height, and rebuilds
 * it by position or by name; it also scores two rectangles as equal or not and copies one. The
 * positional reader depends on persistOut's write order, so the two must change together. The two
 * name strings identify the managed value class to the caller.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.DRectangle;

/**
 * A class used to persist an DRectangle.
 *
 */
public class DRectangleValueManager implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.value.DRectangle";
	private static final String CANONICALNAME = ".DRectangle";
	
	private static final String X = "X";
	private static final String Y = "Y";
	private static final String WIDTH = "Width";
	private static final String HEIGHT = "Height";
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxilaryDataMgr)
	{
		DRectangle size = (DRectangle)theObject;
		
		// The write order X, Y, Width, Height fixes indexes 0 to 3 for the positional reader.
		persist.write (X, size.getX());
		persist.write (Y, size.getY());
		persist.write (WIDTH, size.getWidth());
		persist.write (HEIGHT, size.getHeight());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxilaryDataMgr)
	{
		// Indexes 0 to 3 hold X, Y, Width and Height; the locals named centerX, centerY, radiusX
		// and radiusY carry those values into the constructor in that order.
		double centerX = persist.readDouble(0);
		double centerY = persist.readDouble(1);
		double radiusX = persist.readDouble(2);
		double radiusY = persist.readDouble(3);
		
		return new DRectangle(centerX, centerY, radiusX, radiusY);
	}


	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxilaryDataMgr)
	{
		// Each key matches one that persistOut writes, so the stream's order does not matter here.
		double centerX = persist.readDouble(X);
		double centerY = persist.readDouble(Y);
		double radiusX = persist.readDouble(WIDTH);
		double radiusY = persist.readDouble(HEIGHT);
		
		return new DRectangle(centerX, centerY, radiusX, radiusY);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
	 */
	public int compare(Object left, Object right, ICompareValueClass nestedDoCompare)
	{
		// A null or non-DRectangle on either side scores 0 instead of throwing.
		if (right == null || (right instanceof DRectangle) == false)
		{
			return 0;
		}
		
		if (left == null || (left instanceof DRectangle) == false)
		{
			return 0;
		}
		
		DRectangle l = (DRectangle)left;
		DRectangle r = (DRectangle)right;
		
		 // All four doubles must match exactly: (0, 0, 10, 5) against (0, 0, 10, 5) scores 100,
		 // while a width of 10.5 scores 0.
		 return (l.getX() == r.getX() && 
				 l.getY() == r.getY() &&
				 l.getWidth() == r.getWidth() &&
				 l.getHeight() == r.getHeight()) ? 100 : 0;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
	 */
	public Object createValue(Object sourceToCopy)
	{
		// A null source passes the cast and fails on getX; another type throws ClassCastException.
		DRectangle size = (DRectangle)sourceToCopy;
		
		return new DRectangle(size.getX(), size.getY(), size.getWidth(), size.getHeight());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
	 */
	public String getCanonicalName()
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
