/*
 * Subclass of RationalTestException that adds only two constructors, one with and one without a
 * message.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class ConverterException extends RationalTestException
{
	public ConverterException ()
	{
       	super();
	}

	public ConverterException (String message)
	{
		super(message);
	}
}
