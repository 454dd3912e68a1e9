/*
 * Unchecked exception for configuration load, store and format errors; ConfigFile and
 * ConfigFileValue throw it with a message built by Message.fmt.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * Thrown during configuration file reading to report configuration
 * file inconsistencies in syntax, or failing to contain the required
 * mappings that need to be accessed.
 * 
 */
public class ConfigReadException extends RationalTestException {

	/**
	 * Constructs a ConfigReadException object.
	 */
	public ConfigReadException() {
		super();
	}

	/**
	 * Constructs a ConfigReadException object.
	 * @param message the message to report.
	 */
	public ConfigReadException(String message) {
		super(message);
	}
}
