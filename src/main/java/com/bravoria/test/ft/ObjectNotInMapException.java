/*
 * Declares the exception for a lookup of a test object reference that is not in the current object
 * map. The optional detail message describes the missing object.
 */
package com.bravoria.test.ft;

/**
* The ObjectNotInMapException is thrown by the ObjectMap class whenever 
* an attempt is made to lookup a test object reference which does not 
* exist in the current object map.
*/
public class ObjectNotInMapException extends RationalTestException {

/**
* Constructs a ObjectNotInMapException with no detail message.
*/
  public ObjectNotInMapException() {
  }

/**
* Constructs a ObjectNotInMapException with a description for the 
* non-existent object.
* @param s the detail message containing a description for the object.
*/
  public ObjectNotInMapException(String s) {
	super(s);
  }
}
