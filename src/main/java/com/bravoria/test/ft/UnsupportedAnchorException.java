/*
 * Declares the exception for a playback action that cannot be completed as anchored. Its single
 * constructor passes the given message straight through.
 */
package com.bravoria.test.ft;

/**
* The UnsupportedAnchorException is thrown by a component's layout manager 
* whenever a playback action cannot be completed as anchored. This condition
* can occur for example if an object is placed in an underlying parent
* (typically a screen region, or window) that lies outside the area occupied
* by the parent.
*/
public class UnsupportedAnchorException extends RationalTestException {

/**
* Constructs a UnsupportedAnchorException with the specified detail message.
* @param s the detail message.
*/
  public UnsupportedAnchorException(String s) {
	super(s);
  }
}
