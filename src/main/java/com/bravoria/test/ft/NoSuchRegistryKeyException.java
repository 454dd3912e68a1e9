/*
 * Declares the exception for an unknown key identifier; by the constructor's own note, the detail
 * message holds the key. Both constructors pass straight through to RationalTestException.
 */
package com.bravoria.test.ft;

/**
 * The NoSuchRegistryKeyException is thrown whenever the TestManager API
 * encounters an unknown key identifier.
*/
public class NoSuchRegistryKeyException extends RationalTestException {

/**
* Constructs a NoSuchRegistryKeyException with no detail message.
*/
  public NoSuchRegistryKeyException() {
  }

/**
* Constructs a NoSuchRegistryKeyException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s will contain the unknown key identifier. 
*/
  public NoSuchRegistryKeyException(String s) {
	super(s);
  }
}
