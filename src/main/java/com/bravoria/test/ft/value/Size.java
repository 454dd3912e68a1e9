package com.bravoria.test.ft.value;

/**
 * A width and height in doubles, as the WPF and Silverlight domains report sizes.
 */
public class Size 
{
	private double width;
	private double height;

public Size(double width, double height)
{
	this.width = width;
	this.height = height;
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
	return (int)width ^ (int)height;
}

public boolean equals(Object o)
{
	if (!(o instanceof Size))
		return false;
	Size s = (Size)o;
	return s.width == width && s.height == height;
}

public String toString()
{
	return "Size[" + width + "," + height + "]";
}
}
