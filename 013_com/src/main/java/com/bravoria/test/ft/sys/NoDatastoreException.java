/*
 * A RationalTestException subclass that adds only a no-argument and a message constructor.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class NoDatastoreException extends RationalTestException
{
	public NoDatastoreException()
	{
		super();
	}
	public NoDatastoreException(String msg)
	{
		super(msg);
	}
}
