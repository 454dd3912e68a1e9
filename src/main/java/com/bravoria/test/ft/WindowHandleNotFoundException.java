/*
 * Exception that can be retried, as marked by IAutomaticRetry; it is built with no message or with
 * a given message.
 */
package com.bravoria.test.ft;

public class WindowHandleNotFoundException extends RationalTestException
implements IAutomaticRetry
{
	public WindowHandleNotFoundException() { super(); }
	public WindowHandleNotFoundException(String theMessage) { super(theMessage); }
}
