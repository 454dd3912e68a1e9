/*
 * A RationalTestException subclass whose constructors are package-private, so from Java only code
 * in this package can create it.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class NoSuchRegistryKeyException extends RationalTestException
	{
		NoSuchRegistryKeyException()
		{
			super();
		}
		NoSuchRegistryKeyException(String msg)
		{
			super(msg);
		}
	}
