/*
 * Signals an invalid option; both constructors pass straight to RationalTestException.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

public class InvalidOptionException extends RationalTestException
{
	public InvalidOptionException()
	{
		super();
	}

	public InvalidOptionException(String message)
	{
		super(message);
	}
}
