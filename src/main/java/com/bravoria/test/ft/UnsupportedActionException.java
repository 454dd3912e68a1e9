/*
 * Declares the exception for a playback action request that a test object does not support. The
 * message is either the given text or the Action's toString().
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.script.Action;

/**
* The UnsupportedActionException is thrown by the TestManager API
* whenever an internal playback action occurs for an unsupported test
* object IAction request.
*/
public class UnsupportedActionException extends RationalTestException {

/**
* Constructs an UnsupportedActionException with a detail message describing
* the specified action.
* @param s the unsupported action
*/
  public UnsupportedActionException(Action s) {
	// The message is the Action's toString(); a null Action throws NullPointerException.
	super(s.toString());
  }

/**
* Constructs an UnsupportedActionException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public UnsupportedActionException(String s) {
	super(s);
  }
}
