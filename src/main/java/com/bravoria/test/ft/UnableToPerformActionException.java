/*
 * Declares the exception for an action that cannot be played back against a test object. The
 * no-argument constructor takes its message from Message.fmt with a fixed key; the other uses the
 * given text.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

/**
* The UnableToPerformActionException is thrown whenever the RFT internal agent
* attempts to play back an incompatible action against a test object.
*/
public class UnableToPerformActionException extends RationalTestException {

/**
* Constructs a UnableToPerformActionException with a detail message.
*/
  public UnableToPerformActionException() {
	super(Message.fmt("cantdoaction"));
  }

/**
* Constructs a UnableToPerformActionException with the specified detail 
* message. A detail message is a String that describes this particular 
* exception.
* @param s the detail message.
*/
  public UnableToPerformActionException(String s) {
	super(s);
  }
}
