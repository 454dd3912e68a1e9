package com.bravoria.test.ft.value;

/**
 * A class representing an ellipse.
 *
 */
public class EllipseGeometry
{
	private double centerX;
	private double centerY;
	private double radiusX;
	private double radiusY;
public double getCenterX()
{
	return centerX;
}
public void setCenterX(double value)
{
	centerX = value;
}
public double getCenterY()
{
	return centerY;
}
public void setCenterY(double value)
{
	centerY = value;
}
public double getRadiusX()
{
	return radiusX;
}
public void setRadiusX(double value)
{
	radiusX = value;
}
public double getRadiusY()
{
	return radiusY;
}
public void setRadiusY(double value)
{
	radiusY = value;
}
/**
 * Create an ellipse
 * 
 * centerX  Defines the X-coordinate of the Ellipse center.
 * centerY  Defines the Y-coordinate of the Ellipse center.
 * radiusX  Defines the X-axis radius of the Ellipse.
 * radiusY  Defines the Y-axis radius of the Ellipse.
 */
public EllipseGeometry(double centerX, double centerY, double radiusX, double radiusY)
{
	this.centerX = centerX;
	this.centerY = centerY;
	this.radiusX = radiusX;
	this.radiusY = radiusY;
}
/**
 * Compare with another EllipseGeometry object to this object.
 * 
 * @param obj the object to compare
 * @return boolean results
 */
public boolean Equals(Object obj)
{
	if ( (obj != null) && (obj instanceof EllipseGeometry) ) 
	{
		EllipseGeometry tmp = (EllipseGeometry)obj;	

		if (centerX == tmp.getCenterX() &&
				centerY == tmp.getCenterY() &&
				radiusX == tmp.getRadiusX() &&
				radiusY == tmp.getRadiusY())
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
/**
 * Compare with another EllipseGeometry object to this object.
 * 
 * @param obj the object to compare
 * @return boolean results
 */
public boolean Equals(EllipseGeometry obj)
{
	if (obj == null)
		return false;
	
	if (centerX == obj.getCenterX() &&
		centerY == obj.getCenterY() &&
		radiusX == obj.getRadiusX() &&  
		radiusY == obj.getRadiusY())
	{
		return true;
	} else
	{
		return false;		
	}
}

/**
 * Return the object's hashCode
 */
public int GetHashCode()
{
	// Multiplication binds before XOR. With center (1, 2) and radii (3, 4) this gives 1 ^ (2*3) ^
	// 4 = 3.
	return (int)centerX ^ (int)centerY * (int)radiusX ^ (int)radiusY;
}
public String toString()
{
	
	return "EllipseGeometry[Center=(" + centerX + "," + centerY + ")," +
			"Radius=(" + radiusX + "," + radiusY + ")]";
}
}
