package com.bravoria.test.ft.value;

/**
 * A class representing a geometric shape.
 *
 */
public class Geometry
{
protected DRectangle bounds;
/**
 * Create a Geometry object. 
 * Defines the geometry of the control.
 */
public Geometry(DRectangle bounds)
{
	// The rectangle is stored by reference. If it is null, toString throws NullPointerException.
	this.bounds = bounds;
}
/**
 * Create a Geometry object. 
 * Defines the x-axis and y-axis of Geometry object and also
 * width and height of the bounding rectangle. 
 */
public Geometry(double x, double y, double width, double height)
{
	this.bounds = new DRectangle(x,y,width,height);
}

public DRectangle getBounds()
{
	// Returns the stored rectangle itself, so changing it changes this geometry.
	return bounds;
}

public void setBounds(DRectangle value)
{
	bounds = value;
}

public String toString()
{
	return "Geometry[" + bounds.getX() + "," +
	   bounds.getY() + "," + bounds.getWidth() + "," +
	   bounds.getHeight() + "]";
}
}
