/*
 * Declares the exception for a method argument that was null where a value was required. Both
 * constructors pass straight through to RationalTestException, so only the class name sets it
 * apart.
 */
package com.bravoria.test.ft;

/**
 * The BadArgumentException is thrown whenever a method argument which is 
 * expected to be non-<code>null</code> is instead <code>null</code>.
 */
public class BadArgumentException extends RationalTestException {

/**
* Constructs a BadArgumentException with no detail message.
*/
  public BadArgumentException() {
  }

/**
* Constructs a BadArgumentException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public BadArgumentException(String s) {
	super(s);
  }
}
