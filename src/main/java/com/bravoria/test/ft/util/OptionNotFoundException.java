/*
 * Exception for a lookup of an option name that is not registered or has no value entry; it adds
 * only the no-message and message constructors of RationalTestException.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * OptionNotFoundException is thrown when a non-existing option is accessed.
 */
public class
OptionNotFoundException extends RationalTestException
{
	/**
	 * Constructs a new OptionNotFoundException with no detail message.
	 **/
	public
	OptionNotFoundException()
	{
	}

	/**
	 * Constructs a new OptionNotFoundException with the specified detail message.
	 * @param s Detail message.
	 **/
	public
	OptionNotFoundException(String s)
	{
		// The detail message is passed to RationalTestException unchanged.
		super(s);
	}
}
