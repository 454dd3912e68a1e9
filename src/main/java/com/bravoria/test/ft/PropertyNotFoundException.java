/*
 * Declares the exception for a named property request that cannot be satisfied, either because the
 * property is missing or its method signature cannot be determined. Both constructors pass
 * straight through.
 */
package com.bravoria.test.ft;

/**
* The PropertyNotFoundException is thrown by the script library provided by 
* RFT whenever playback request for a named test object property cannot 
* be satisfied. This might occur if the property is not found on the 
* specified object, or if the method signature cannot be determined. 
*/
public class PropertyNotFoundException extends RationalTestException {

/**
* Constructs a PropertyNotFoundException with no detail message. 
* A detail message is a String that describes this particular exception.
*/
  public PropertyNotFoundException() {
  }

/**
* Constructs an PropertyNotFoundException with the specified detail message.
* @param s the detail message.
*/
  public PropertyNotFoundException(String s) {
	super(s);
  }
}
