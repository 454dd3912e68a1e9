package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

/**
 * This exception signals an invalid installation option.
 *
 */
public class InvalidInstallOptionException extends RationalTestException {
/**
 * Construct an Exception with no specified detail message
 */
public InvalidInstallOptionException() {
   super();
}
/**
 * Construct an Exception with the specified detail message in 'message'.
 * @param  message  A message describing the nature of the error.
 */
public InvalidInstallOptionException(String message) {
	// The message is passed unchanged to RationalTestException.
	super(message);
}
}
