package com.bravoria.test.ft.services;

public class LogCancelledException extends LogException
{
	public LogCancelledException()
	{
		super();
	}

	public LogCancelledException(String message)
	{
		super(message);
	}
}
