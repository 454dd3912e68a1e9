/*
 * A RationalTestException whose message is always the text Message.fmt gives for the
 * sys.notsupported key, with the caller's detail appended after a colon and space when given.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

public class NotSupportedException extends RationalTestException
{
	/**
	 * NotSupportedException constructor.
	 */
	public NotSupportedException() 
	{
		super(Message.fmt("sys.notsupported"));
	}
		
	/**
	 * NotSupportedException constructor.
	 */
	 public NotSupportedException(String message) 
	{
		super(Message.fmt("sys.notsupported") + ": " + message);
	}

}
