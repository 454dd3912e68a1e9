/*
 * Exception for a failed command-line command, whose text combines the command name with a message
 * the caller has already formatted.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
 <p>
 This class is thrown when an error occurs during processing of certain
 command line commands. The arguments to this exception are the name
 of the main command (cm, open, etc) followed by a General message.
 */

public class CommandLineProcessingException extends RationalTestException {

  //
  // construct a CommandLineProcessingException with the command name and the passed error message
  // the message string should be already formated (such as with Messages.fmt)
  //
  public CommandLineProcessingException(String sCommand, String sMsg) {

    // Message.fmt fills the "commandlineprocessingexception" pattern with both arguments.
    // DisplayFile, for example, passes "display" together with the message of the
    // RationalTestException it caught.
    super(Message.fmt("commandlineprocessingexception", sCommand, sMsg));

  }

}
