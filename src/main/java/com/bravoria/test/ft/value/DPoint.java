package com.bravoria.test.ft.value;

import java.awt.Point;

/**
 * A class for storing locations as do Point and Point2D without truncating.  <p>
 * 
 * <B>Examples</B> :
 * <p><blockquote><pre>
 * 
 * DPoint myPoint = new DPoint(myJavaPoint);
 * myPoint.setX( myPoint.getX() +  10);
 * double y = myPoint.getY();
 * 
 * </pre></blockquote>
 * 
 */
public class DPoint 
{
	private double x;
	private double y;
/**
 * Gets the Y value
 * 
 * @return the Y coordinate as double
 */
public double getY()
{
	return y;
}
/**
 * Sets the Y coordinate.
 * 
 * @param value Y coordinate as double
 */
public void setY(double value)
{
	y = value;
}
/**
 * Construct a DPoint Object from an integer java Point
 * 
 * @param theMSPoint the java Point to convert from
 */
public DPoint(Point theMSPoint)
{
	this.x = theMSPoint.x;
	this.y = theMSPoint.y;
}
/**
 * Gets the X value
 * 
 */
public double getX()
{
	return x;
}

/**
 * Set the X coordinate.
 */
public void setX(double value)
{
	x = value;
}

/**
 * Construct a DPoint with specified x & y coordinates.
 * 
 * @param x location as double
 * @param y location as double
 */
public DPoint(double x, double y)
{
	this.x = x; 
	this.y = y;
}

/**
 * Convert this object to a java Point object.
 */
public Point GetPoint()
{
	// Casting truncates toward zero, so DPoint(2.9, -2.9) becomes Point(2, -2). This is the only
	// place fractions are dropped.
	return new Point((int)x,(int)y);
}

/**
 * Provide a hashCode.
 */
public int hashCode()
{
	// Both coordinates are truncated before the XOR, so (1.2, 3.0) and (1.7, 3.0) share hash 1 ^ 3
	// = 2. Points that are equal always get the same hash.
	return (int)this.getX() ^ (int)this.getY();
}
/**
 * Compare an Object to this object.
 * 
 * @param o the object to compare
 * @return boolean results
 */

public boolean equals(Object o)
{
	if ( (o != null) && (o instanceof DPoint) ) 
	{
		DPoint tmp = (DPoint)o;	

		// Coordinates are compared exactly, with no tolerance.
		if (tmp.getX() == this.getX() &&
			tmp.getY() == this.getY())
		{
			return true;
		} else
		{
			return false;		
		}
	} 
	else
	{
		return false;		
	}
}

public String toString()
{
	return "DPoint[" + x + "," + y + "]";
}
}
