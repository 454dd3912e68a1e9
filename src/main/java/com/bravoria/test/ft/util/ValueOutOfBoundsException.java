/*
 * Exception for an option value that falls outside its lower or upper bound; like the other option
 * exceptions, it adds only RationalTestException's no-message and message constructors.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * ValueOutOfBoundsException is thrown when the value for a given option is
 * beyound the lower or upper bound
 * 
 */
public class ValueOutOfBoundsException extends RationalTestException {

	/**
	 * Constructs a new ValueOutOfBoundsException with no detail message.
	 **/
	public ValueOutOfBoundsException() {
	}

	/**
	 * Constructs a new ValueOutOfBoundsException with the specified detail message.
	 * 
	 * @param s
	 *            Detail message.
	 **/
	public ValueOutOfBoundsException(String s) {
		// The detail message is passed to RationalTestException unchanged.
		super(s);
	}
}
