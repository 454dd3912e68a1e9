/*
 * Declares the exception for a script that refers to two or more test objects that resolve to the
 * same physical object. It extends ObjectNotFoundException, so a handler for that type catches
 * this one too.
 */
package com.bravoria.test.ft;

/**
 * The AmbiguousRecognitionException is thrown whenever the Rational TestManager
 * attempts to compile a script which references 2 or more test objects that map
 * to the same physical object identifier.
 */
public class AmbiguousRecognitionException extends ObjectNotFoundException { 

/**
* Constructs a AmbiguousRecognitionException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public AmbiguousRecognitionException(String s) {
	super(s);
  }

/**
* Constructs an AmbiguousRecognitionException with no detail message.
*/
  public AmbiguousRecognitionException() {
  }
}
