/*
 * Unchecked RationalTestException subtype with an optional message; it adds no fields or behaviour
 * to the base class.
 */
package com.bravoria.test.ft;

/**
 * The UnableToDeleteCookieException class thrown by the Functional Tester for     
 * cookie-related errors.
 */
public class UnableToDeleteCookieException extends RationalTestException {
	public UnableToDeleteCookieException() { super(); }
	public UnableToDeleteCookieException(String theMessage) { super(theMessage); }
}
