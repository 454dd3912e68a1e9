/*
 * Error holding an optional underlying throwable in its own field, not passed to the superclass,
 * returned by getRealException.
 */
package com.bravoria.test.ft;

public class ManualModeError extends RationalTestError
{
	Throwable realException = null;
	
	public ManualModeError()
	{ 
	}
	
	public ManualModeError(Throwable e)
	{
		realException = e;
	}
	
	public ManualModeError(String msg, Throwable e)
	{
		super(msg);
		realException = e;
	}
	
	public Throwable getRealException()
	{
		return realException;
	}
}
