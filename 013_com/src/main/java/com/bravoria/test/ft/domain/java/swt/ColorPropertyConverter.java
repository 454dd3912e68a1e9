/*
 * Converts an SWT Color into a java.awt.Color by copying its red, green and blue components; the
 * source and target class names identify which property values it handles.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import org.eclipse.swt.graphics.Color;

/**
 * Converts SWT colors to AWT colors.
 */
public class ColorPropertyConverter implements IConvertPropertyClass {
	private static final String SOURCE_CLASSNAME = "org.eclipse.swt.graphics.Color";
	private static final String TARGET_CLASSNAME = "java.awt.Color";

	public String getSourceClassName() {
		return SOURCE_CLASSNAME;
	}

	public String getTargetClassName() {
		return TARGET_CLASSNAME;
	}
	/**
	 * 
	 * Converts from one value object to another.
	 * @param value The value
	 */
	public Object convert(Object value){
		Color colorObj	= (Color) value;
		// The three-argument AWT constructor makes a fully opaque color.
		return new java.awt.Color(colorObj.getRed(), colorObj.getGreen(), colorObj.getBlue());
	}
}
