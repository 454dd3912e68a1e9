package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

/**
 * 
 * Thrown when an attempt to find or execute the converter fails.
 * 
 */
public class ConverterException extends RationalTestException {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public ConverterException() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param	message	string containing pertinent information.
	 */
	public ConverterException(String message) {
		super(message);
	}
}
