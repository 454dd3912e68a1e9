package com.bravoria.test.ft;

/**
 * The object was there, but for some reason, now something has occurred so the
 * object is no longer there. Think of this condition as a 'can't ever do it'
 * situation versus 'not yet able'.
 */

public class TargetGoneException extends RationalTestException
{
	/**
	 * Create object of this class.
	 */
	public TargetGoneException()
	{
	}

	/**
	 * Create an object of this class
	 * 
	 * @param s
	 *            error description of the current test object
	 */
	public TargetGoneException(String s)
	{
		// The description is passed unchanged to RationalTestException.
		super(s);
	}
}
