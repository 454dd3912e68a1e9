/*
 * Declares the error raised to stop a running script when the user presses Control-Break. As a
 * RationalTestError rather than an exception, it passes through catch blocks that handle only
 * Exception.
 */
package com.bravoria.test.ft;

/**
 * The UserStoppedScriptError is thrown by a RFT agent to halt script execution
 * whenever the Rational TestManager Control-Break kill function is enabled.
 * End-users can generate this exception by pressing Control-Break during
 * execution of a test script.
 */

public class UserStoppedScriptError extends RationalTestError {

/**
* Constructs a UserStoppedScriptError with no detail message.
*/
  public UserStoppedScriptError() {
  }

/**
* Constructs a UserStoppedScriptError with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message
*/
  public UserStoppedScriptError(String s) {
	super(s);
  }
}
