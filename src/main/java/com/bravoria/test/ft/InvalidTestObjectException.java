/*
 * Unchecked RationalTestException subtype with an optional message and no extra state.
 */
package com.bravoria.test.ft;

public class InvalidTestObjectException extends RationalTestException
{
	public InvalidTestObjectException() { super(); }
	public InvalidTestObjectException(String theMessage) { super(theMessage); }
}
