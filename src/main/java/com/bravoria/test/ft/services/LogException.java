package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

public class LogException extends RationalTestException
{
	public LogException()
	{
		super();
	}

	public LogException(String message)
	{
		super(message);
	}
}
