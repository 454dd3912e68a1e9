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
}
