/*
 * Declares the exception for an operation that is not available on UNIX. Both constructors build
 * the message through Message.fmt, and the second passes the operation or method name to a
 * separate key.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

/**
* The NotSupportedOnUnixException is thrown whenever the current operation
* is not support in a UNIX version of RFT.
*/
public class NotSupportedOnUnixException extends RationalTestException {

/**
* Constructs a NotSupportedOnUnixException with a default detail message.
*/
  public NotSupportedOnUnixException() {
	super(Message.fmt("ft.notsupportedonunix"));
  }

/**
* Constructs a NotSupportedOnUnixException with a detail message related
* to the specified operation or method.
* @param method operation or method not supported in UNIX.
*/
  public NotSupportedOnUnixException(String method) {
	super(Message.fmt("ft.notsupportedonunix.withmethod", method));
  }
}
