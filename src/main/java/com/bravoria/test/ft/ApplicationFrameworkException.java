/*
 * Unchecked exception in the RationalTestException family, built with no message or with a
 * caller-supplied message.
 */
package com.bravoria.test.ft;

public class ApplicationFrameworkException extends RationalTestException
{
	public ApplicationFrameworkException() { super(); }
	public ApplicationFrameworkException(String theMessage) { super(theMessage); }
}
