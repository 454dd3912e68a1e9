/*
 * Exception that can be retried, as marked by IAutomaticRetry, carrying an optional message and
 * nothing else.
 */
package com.bravoria.test.ft;

public class UnableToHookException extends RationalTestException
implements IAutomaticRetry
{
	public UnableToHookException() { super(); }
	public UnableToHookException(String theMessage) { super(theMessage); }

	/**
	 * @param errorType the hook failure code (10: the process was not found)
	 */
	public UnableToHookException(String theMessage, int errorType) { super(theMessage); this.errorType = errorType; }

	private int errorType = 0;

	public int getErrorType() { return errorType; }
}
