/*
 * Unchecked RationalTestException subtype, built with no message or a given one, with no state of
 * its own beyond the base class.
 */
package com.bravoria.test.ft;

/**
 * The CookieNotFoundException exception class thrown by the Functional Tester for
 * cookie-related errors.
 */
public class CookieNotFoundException extends RationalTestException {
	public CookieNotFoundException() { super(); }
	public CookieNotFoundException(String theMessage) { 
	    super(theMessage); 
	}; 
}
