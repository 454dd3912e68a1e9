/*
 * Declares the exception for playback that cannot go on because a window could not be activated.
 * It implements IAutomaticRetry, so code that checks for that interface can handle it apart from
 * other failures.
 */
package com.bravoria.test.ft;

/**
* The WindowActivateFailedException is thrown whenever playback execution
* cannot complete because a window cannot be activated. An example of a
* error possibily about activation, is an attempt to the set the active
* window colliding with a special modal dialog.
*/
public class WindowActivateFailedException extends RationalTestException 
                           implements IAutomaticRetry
{
/**
* Constructs a WindowActivateFailedException with no detail message.
*/
  public WindowActivateFailedException() {
  }

/**
* Constructs a WindowActivateFailedException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public WindowActivateFailedException(String s) {
	super(s);
  }
}
