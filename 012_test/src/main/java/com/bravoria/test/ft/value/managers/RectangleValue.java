/*
 * Persists a java.awt.Rectangle as the X, Y, W and H integers, read back either by positions 0 to
 * 3 in that order or by those names. compare accepts only exact equality, and createValue copies a
 * rectangle with Rectangle's copy constructor.
 */
package com.bravoria.test.ft.value.managers;

import java.awt.Rectangle;

public class RectangleValue
	implements IManageValueClass
{
	private static final String CLASSNAME =	"java.awt.Rectangle";
	private static final String CANONICALNAME = ".Rect";

	private static final String X = "X";
	private static final String Y = "Y";
	private static final String WIDTH = "W";
	private static final String HEIGHT = "H";


	public RectangleValue() {}

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		Rectangle rect	=	(Rectangle)theObject;
		persist.write(X, rect.x);
		persist.write(Y, rect.y);
		persist.write(WIDTH, rect.width);
		persist.write(HEIGHT, rect.height);
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// Positions follow persistOut's write order: x, y, width, then height.
		int x		=	persist.readInt(0);
		int y		=	persist.readInt(1);
		int width	=	persist.readInt(2);
		int height	=	persist.readInt(3);

		return new Rectangle(x, y, width, height);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int x		=	persist.readInt(X);
		int y		=	persist.readInt(Y);
		int width	=	persist.readInt(WIDTH);
		int height	=	persist.readInt(HEIGHT);

		return new Rectangle(x, y, width, height);
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// A null or non-Rectangle right side scores 0; Rectangle.equals checks all four fields, so
		// there is no partial score.
		if (right == null || !(right instanceof Rectangle))
			return 0;
			
		return (((Rectangle)left).equals((Rectangle)right))? COMPARE_MATCH: 0;
	}

	
	
	public Object createValue(Object sourceToCopy)
	{
		// Returns an independent copy; a non-Rectangle source throws ClassCastException.
		return new Rectangle((Rectangle)sourceToCopy);
	}


	public String getCanonicalName() {return CANONICALNAME;}
	public String getClassName() {return CLASSNAME;}
}
