package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.RationalTestException;

/**
 * Thrown when an object is not found in the visual object map.
 */
public class VisualObjectNotFoundException extends RationalTestException
{
	public VisualObjectNotFoundException()
	{
		super();
	}

	public VisualObjectNotFoundException(String message)
	{
		super(message);
	}
}
