/*
 * Holds a rectangle of bounds, built either from a given DRectangle or from X, Y, width and
 * height, and prints it as Geometry[x,y,width,height].
 */
package com.bravoria.test.ft.value;

public class Geometry
{

    protected DRectangle bounds;

    public Geometry(DRectangle bounds)
    {
        this.bounds = bounds;
    }

    public Geometry(double X, double Y, double width, double height)
    {
        bounds = new DRectangle(X, Y, width, height);
    }

    public DRectangle getBounds()
    {
        return bounds;
    }

    public void setBounds(DRectangle value)
    {
        this.bounds = value;
    }

    @Override
    public String toString()
    {
    	 // Reads each coordinate from bounds, so a null passed to the constructor or to setBounds
    	 // makes this throw a NullPointerException.
    	 return new StringBuffer("Geometry[").append(bounds.getX()).append(",").append(
    			bounds.getY()).append(",").append(bounds.getWidth()).append(",").append(
    			bounds.getHeight()).append("]").toString();
    }
}
