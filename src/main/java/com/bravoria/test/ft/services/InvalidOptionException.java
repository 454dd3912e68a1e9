package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

/**
 * This exception signals an invalid option.
 * 
 */
public class InvalidOptionException extends RationalTestException {
/**
 * Construct an Exception with no specified detail message
 */
public InvalidOptionException() {
   super();
}
/**
 * Construct an Exception with the specified detail message in 'message'.
 * @param  message  A message describing the nature of the error.
 */
public InvalidOptionException(String message) {
	// The message is passed unchanged to RationalTestException.
	super(message);
}
}
