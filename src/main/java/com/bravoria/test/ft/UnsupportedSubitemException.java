/*
 * Declares the exception for a playback request naming a Subitem class that is not supported. The
 * message is either the given text or the subitem's toString().
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.script.Subitem;

/**
* The UnsupportedSubitemException is thrown whenever an internal playback 
* subitem request occurs for an unsupported Subitem class.
*/
public class UnsupportedSubitemException extends RationalTestException {

/**
* Constructs an UnsupportedSubitemException with a detail message describing
* the specified subitem.
* @param s the unsupported subitem.
*/
  public UnsupportedSubitemException(Subitem s) {
	// The message is the Subitem's toString(); a null Subitem throws NullPointerException.
	super(s.toString());
  }

/**
* Constructs an UnsupportedSubitemException with the specified detail message.
* A detail message is a String that describes this particular exception.
* @param s the detail message.
*/
  public UnsupportedSubitemException(String s) {
	super(s);
  }
}
