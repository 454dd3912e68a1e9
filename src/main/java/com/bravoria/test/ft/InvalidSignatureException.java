/*
 * Declares the exception for a reflective action whose target class does not support the requested
 * method. Both constructors pass straight through to RationalTestException, and the no-argument
 * one leaves the message null.
 */
package com.bravoria.test.ft;

/**
 * The InvalidSignatureException is thrown whenever the RFT runtime library 
 * attempts to complete an action using Java reflection, but the specified
 * class does not support the target method. This exception occurs in some 
 * cases when a subclass name is used in a call to a superclass method.
 * @see com.bravoria.test.ft.MethodNotFoundException
 */
public class InvalidSignatureException extends RationalTestException {

/**
* Constructs an InvalidSignatureException with no detail message.
*/
  public InvalidSignatureException() {
  }

/**
* Constructs an InvalidSignatureException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public InvalidSignatureException(String s) {
	super(s);
  }
}
