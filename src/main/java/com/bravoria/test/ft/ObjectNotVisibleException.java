package com.bravoria.test.ft;

/**
 * Indicates that an object is not visible.
 */
public class ObjectNotVisibleException extends RationalAutTestException
{
	/**
	 * Create an object of this class.
	 */
	public ObjectNotVisibleException()
	{
	}

	/**
	 * Create an object of this class.
	 * 
	 * @param description
	 *            error description
	 */
	public ObjectNotVisibleException(String description)
	{
		// The message goes to RationalAutTestException, not to RationalTestException like most
		// sibling types.
		super(description);
	}
}
