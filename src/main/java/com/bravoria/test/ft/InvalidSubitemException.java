/*
 * Declares the exception for a subitem name that is not in the current test object map. Its only
 * constructor builds the message with Message.fmt, passing the name as the key's argument.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.Message;

/**
 * The InvalidSubitemException is thrown whenever the RFT runtime library 
 * attempts to recognize a subitem and the specified name is not configured in
 * the current test object map.
 */

public class InvalidSubitemException extends RationalTestException {

/**
* Constructs an InvalidSubitemException with a specific detail message.
* @param s name of subitem which was used by a script but not found in 
 * the associated object map.
*/
  public InvalidSubitemException(String s) {
	super(Message.fmt("invalidsubitem", s));
  }
}
