/*
 * Holds a brush's AWT color, opacity and two transform strings, all mutable through setters, and
 * renders them in toString.
 */
package com.bravoria.test.ft.value;

import java.awt.Color;

/**
 * A class representing a solid color brush
 *
 */
public class SolidColorBrush
{
    private Color color;
    private double opacity;
    /**
     * The empty default is replaced by the constructor argument, which may be null.
     */
    private String transform = "";
    private String transformType = "";
    
public double getOpacity()
{
	return opacity;
}
public void setOpacity(double value)
{
	opacity = value;
}
public void setTransformType(String value)
{
	transformType = value;
}
public String getTransformType()
{
	return transformType;
}
public void setTransform(String value)
{
	transform = value;
}
public String getTransform()
{
	return transform;
}

public void setColor(Color value)
{
	color = value;
}

public Color getColor()
{
	return color;
}
/**
 * Create a SolidColorBrush object. 
 * 
 */
public SolidColorBrush(Color color,double opacity,String transformValues,String transformType)
{
	
	this.color = color;
	this.transform = transformValues;
	this.opacity = opacity;
	this.transformType = transformType;
}

public String toString()
{
	// Color prints through Color.toString, and a null transform prints as the word null.
	return "Brush[Color=" + color + ",Opacity=" + opacity + ",TransformType="
			+ transformType + ",TransformValue=" + transform + "]";
}
}
