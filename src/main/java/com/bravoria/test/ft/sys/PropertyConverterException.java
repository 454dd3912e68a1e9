/*
 * A RationalTestException subtype for property converter failures, which can carry a message or
 * none.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class PropertyConverterException extends RationalTestException {
	
	public PropertyConverterException() {
		super();
	}
	public PropertyConverterException(String s) {
		super(s);
	}
}
