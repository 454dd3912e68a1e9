package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

/**
 * UnknownRegisteredObjectException is thrown when a registered
 *   object that is unknown is requested.
 * 
 */

public class UnknownRegisteredObjectException extends RationalTestException
{
	/**
	 * Creates an <code>UnknownRegisteredObjectException</code> with
	 * no text associated with the exception object.
	 */
	public UnknownRegisteredObjectException()
	{
		// Both constructors only delegate; this exception carries no state beyond the optional
		// message.
		super();
	}

	/**
	 * Creates an <code>UnknownRegisteredObjectException</code> with
	 * the given descriptive text associated with the exception object.
	 * @param message the string of descriptive text that is associated 
	 * with the specified exception object
	 */
	public UnknownRegisteredObjectException(String message)
	{
		super(message);
	}
}
