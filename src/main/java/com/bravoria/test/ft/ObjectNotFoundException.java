/*
 * Declares the exception for a test object identifier that maps to no object in the application
 * under test. It is also the parent of AmbiguousRecognitionException, so catching it catches that
 * case as well.
 */
package com.bravoria.test.ft;

/**
 * The ObjectNotFoundException is thrown whenever the Rational TestManager
 * attempts to map a test object identifier to an object in the application
 * under test, but no such object exists.
 */
public class ObjectNotFoundException extends RationalTestException { 

/**
* Constructs a ObjectNotFoundException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public ObjectNotFoundException(String s) {
	super(s);
  }

/**
* Constructs a ObjectNotFoundException with no detail message.
*/
  public ObjectNotFoundException() {
  }
}
