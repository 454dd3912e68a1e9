/*
 * Exception type with optional message text and no fields of its own, for a map that is not
 * located.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.RationalTestException;

/** Object Map cannot be found in search directories
  */

public class ObjectMapNotFoundException extends RationalTestException {
	public ObjectMapNotFoundException() {
	}

	public ObjectMapNotFoundException(String text) {
		super(text);
	}
}
