/*
 * Declares the exception for a test object property call that failed at once, for example a read
 * the application refused. Both constructors pass straight through to RationalTestException.
 */
package com.bravoria.test.ft;

/**
* The PropertyAccessException is thrown by the script library provided by 
* RFT whenever a call to a test object property method returns an
* immediate error. For example, this exception is thrown if a request to read
* a particular property is rejected by the underlying application.
*/
public class PropertyAccessException extends RationalTestException {

/**
* Constructs a PropertyAccessException with no detail message.
*/
  public PropertyAccessException() {
  }

/**
* Constructs a PropertyAccessException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public PropertyAccessException(String s) {
	super(s);
  }
}
