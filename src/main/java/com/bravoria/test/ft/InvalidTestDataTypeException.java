/*
 * Declares the exception for an unknown or unsupported record-time data type in a checkpoint. Both
 * constructors pass straight through to RationalTestException.
 */
package com.bravoria.test.ft;

/**
* The InvalidTestDataTypeException is thrown whenever the TestManager API
* encounters an unsupported or unknown record-time data type for a checkpoint.
*/
public class InvalidTestDataTypeException extends RationalTestException {

/**
* Constructs a InvalidTestDataTypeException with no detail message.
*/
  public InvalidTestDataTypeException() {
  }

/**
* Constructs a InvalidTestDataTypeException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public InvalidTestDataTypeException(String s) {
	super(s);
  }
}
