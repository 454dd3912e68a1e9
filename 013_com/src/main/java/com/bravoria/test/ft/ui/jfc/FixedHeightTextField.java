/*
 * Keeps a text field from growing taller than its preferred height in layouts that honor maximum
 * size; if built with a column count, it also stops its width from growing.
 */
package com.bravoria.test.ft.ui.jfc;

import java.awt.Dimension;

import javax.swing.JTextField;

public class FixedHeightTextField extends JTextField
{
	boolean fixedWidth = false;
	
	public FixedHeightTextField()
	{
		fixedWidth = false;
	}
	
	public FixedHeightTextField(int width)
	{
		super(width);
		// Only this constructor sets fixedWidth, which makes getMaximumSize cap the width as well.
		fixedWidth = true;
	}
	
	public Dimension getMaximumSize()
	{
		Dimension maxSize = super.getMaximumSize();
		maxSize.height = getPreferredSize().height;
		if ( fixedWidth )
			maxSize.width = getPreferredSize().width;
		
		return maxSize;
	}
}
