package com.bravoria.test.ft.value;

/**
 * A rectangle whose position and size are doubles, as the WPF and Silverlight domains report
 * bounds.
 */
public class DRectangle 
{
	private double x;
	private double y;
	private double width;
	private double height;

public DRectangle(double x, double y, double width, double height)
{
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
}

public double getX()
{
	return x;
}

public void setX(double value)
{
	x = value;
}

public double getY()
{
	return y;
}

public void setY(double value)
{
	y = value;
}

public double getWidth()
{
	return width;
}

public void setWidth(double value)
{
	width = value;
}

public double getHeight()
{
	return height;
}

public void setHeight(double value)
{
	height = value;
}

public int hashCode()
{
	return (int)x ^ (int)y ^ (int)width ^ (int)height;
}

public boolean equals(Object o)
{
	if (!(o instanceof DRectangle))
		return false;
	DRectangle r = (DRectangle)o;
	return r.x == x && r.y == y && r.width == width && r.height == height;
}

public String toString()
{
	return "DRectangle[" + x + "," + y + "," + width + "," + height + "]";
}
}
