/*
 * Declares the exception type for recording failures; both constructors only pass their arguments
 * to RationalTestException.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

/**
 * A record exception is thrown when there are problems recording.
 *
 */
public class RecordException extends RationalTestException
{

	/**
	 * <code>RecordException()</code> constructs an exception with a <code>null</code>
	 * message.
	 */
	public RecordException ()
	{
		super ();
	}

	/**
	 * <code>RecordException()</code> constructs an exception with the specified message.
	 * @param msg the message describing the nature of the problem
	 */
	public RecordException (String msg)
	{
		super (msg);
	}

}
