package com.bravoria.test.ft;

/**
 * Base of the exceptions raised by the application under test's state (an object that is not
 * visible and the like) rather than by the tool itself.
 */
public class RationalAutTestException extends RationalTestException
{
	public RationalAutTestException()
	{
	}

	public RationalAutTestException(String description)
	{
		super(description);
	}
}
