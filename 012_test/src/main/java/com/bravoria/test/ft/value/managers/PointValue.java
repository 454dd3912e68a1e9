/*
 * Persists a java.awt.Point as X and Y integers and reads them back by positions 0 and 1 or by
 * those names. compare scores points by exact coordinate equality, and createValue copies a point
 * with Point's copy constructor.
 */
package com.bravoria.test.ft.value.managers;

import java.awt.Point;

public class PointValue
	implements IManageValueClass
{
	private static final String CLASSNAME =	"java.awt.Point";
	private static final String CANONICALNAME = ".Point";

	private static final String X = "X";
	private static final String Y = "Y";

	
	public PointValue()
	{}
	

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		Point pt	=	(Point)theObject;
		persist.write(X,pt.x);
		persist.write(Y,pt.y);
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// Positions follow persistOut's write order, X then Y.
		int x	=	persist.readInt(0);
		int y	=	persist.readInt(1);

		return new Point(x,y);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int x	=	persist.readInt(X);
		int y	=	persist.readInt(Y);

		return new Point(x,y);
	}


	
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// A null or non-Point right side scores 0; equal coordinates give COMPARE_MATCH, with no
		// partial score.
		if (right == null || !(right instanceof Point))
			return 0;
			
		return (((Point)left).equals((Point)right))? COMPARE_MATCH: 0;
	}

	
	
	public Object createValue(Object sourceToCopy)
	{
		// Returns an independent Point with the same coordinates; a non-Point source throws
		// ClassCastException.
		return new Point((Point)sourceToCopy);
	}


	
	public String getCanonicalName() {return CANONICALNAME;}
	
	public String getClassName() {return CLASSNAME;}
}
