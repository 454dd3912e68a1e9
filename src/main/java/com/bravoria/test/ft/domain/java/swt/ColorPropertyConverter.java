package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import org.eclipse.swt.graphics.Color;

/**
 * A convenience implementation of IConvertPropertyClass.
 */

public class ColorPropertyConverter implements IConvertPropertyClass 
{
	// This is the name of the SWT class we're converting from.
	private static final String SOURCE_CLASSNAME = 
		"org.eclipse.swt.graphics.Color";

	// This is the name of the class we're converting to.
	private static final String TARGET_CLASSNAME = "java.awt.Color";

	/**
	 * The name of the class from SWT.
	 *
	 * @return the name of the class from SWT
	 */

	public String getSourceClassName() 
	{
		return SOURCE_CLASSNAME;
	}

	/**
	 * The name of the target class.
	 *
	 * @return the name of the target class
	 */

	public String getTargetClassName() 
	{
		return TARGET_CLASSNAME;
	}

	/**
	 * Convert the source object to the target class. 
	 *
	 * @param theObject the object to be converted
	 * @return results of conversion
	 */

	public Object convert(Object theObject) 
	{
	    // Throws ClassCastException for anything that is not an SWT Color. The result has the same
	    // red, green and blue values and the default full alpha of java.awt.Color.
	    Color	swtColor;
	    
	    swtColor = (Color) theObject;
		return new java.awt.Color(swtColor.getRed(), swtColor.getGreen(), swtColor.getBlue());
	}
}
