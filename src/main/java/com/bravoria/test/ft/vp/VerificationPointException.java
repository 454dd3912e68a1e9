/*
 * Adds no state or behaviour of its own. Both constructors delegate to RationalTestException, so a
 * handler for that base type also catches this one.
 */
package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.RationalTestException;

/**
<p>This exception denotes a verification-point generated error, such as an object
could not be found for a verification point, or a verification-point object
could not be processed properly.
 @see	RationalTestException
*/
public class VerificationPointException extends RationalTestException {
	public VerificationPointException() {
		super();
	}

	public VerificationPointException(String in_msg) {
		super(in_msg);
	}
}
