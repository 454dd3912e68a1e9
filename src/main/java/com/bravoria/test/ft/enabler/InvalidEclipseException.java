/*
 * Exception for an invalid EclipseShell, optionally carrying a message that it passes on to
 * RationalTestException.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

/**
 * This exception is thrown when an {@link EclipseShell} is invalid.
 */
public class InvalidEclipseException extends RationalTestException 
{
	public InvalidEclipseException()
	{
	}
	
	public InvalidEclipseException( String s )
	{
		super( s );
	}
}
