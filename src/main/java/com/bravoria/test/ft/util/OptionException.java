/*
 * Base exception type for option errors; it adds only RationalTestException's no-message and
 * message constructors.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * OptionException is the base class for all exceptions thrown by the OptionManager and related classes.
 */
public class
OptionException extends RationalTestException
{
	/**
	 * Constructs a new OptionException with no detail message.
	 **/
	public
	OptionException()
	{
	}

	/**
	 * Constructs a new OptionException with the specified detail message.
	 * @param s Detail message.
	 **/
	public
	OptionException(String s)
	{
		// The detail message is passed to RationalTestException unchanged.
		super(s);
	}
}
