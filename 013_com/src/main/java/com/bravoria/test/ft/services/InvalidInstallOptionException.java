/*
 * Signals an invalid install option; both constructors pass straight to RationalTestException.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

public class InvalidInstallOptionException extends RationalTestException
{
	public InvalidInstallOptionException()
	{
		super();
	}

	public InvalidInstallOptionException(String message)
	{
		super(message);
	}
}
