/*
 * Persists, compares, copies and describes java.awt.Point values by their x and y coordinates.
 * persistOut writes x then y, which the positional persistIn reads at indices 0 and 1; the named
 * overload uses the keys X and Y.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;

public class PointValue implements IManageValueClass, IConstructorMethodSpecification
{
	private static final String CLASSNAME = "java.awt.Point";

	private static final String VALUECLASSNAME = ".Point";

	private static final String X = "X";
	private static final String Y = "Y";

	/**
	 * Constructor.
	 */
	public PointValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		Point point = (Point)obj;

		out.write(X, point.x);
		out.write(Y, point.y);
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		int x = in.readInt(0);
		int y = in.readInt(1);

		return new Point(x, y);
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		int x = in.readInt(X);
		int y = in.readInt(Y);

		return new Point(x, y);
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		Point point1 = (Point)obj1;
		Point point2 = (Point)obj2;

		// Points either match exactly, scoring 100, or not at all, scoring 0.
		return (point1.equals(point2) ? 100 : 0);
	}

	public Object createValue(Object obj)
	{
		Point point = (Point)obj;

		// Returns a new Point with the same coordinates, so later changes to the copy leave the
		// source untouched.
		return new Point(point);
	}

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public MethodSpecification getConstructorMethodSpecification(Object valueObj)
	{
		Point point = (Point)valueObj;

		return MethodSpecification.valueConstructor(CLASSNAME, new Object[] {
				new Integer(point.x), new Integer(point.y)
		});
	}
}
