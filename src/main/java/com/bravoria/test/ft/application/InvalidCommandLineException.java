/*
 * Exception for invalid command-line input or an unhandled condition during command-line
 * processing. It carries either no message or one the caller has already formatted.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 <p>
 This class is thrown when an error occurs during processing of command line.
 This is mainly already specified situations like invalid command-line args
 or unhandled error conditions.  Messages are made from the passed args
 or in the constructor already resolved into a message.
 <p>

 */

public class InvalidCommandLineException extends RationalTestException {

  //
  // construct a InvalidCommandLineException 
  //
  public InvalidCommandLineException() {

    // Used when there is no text to report; the message is whatever the RationalTestException
    // default constructor leaves.
    super();

  }

  //
  // construct a InvalidCommandLineException with the passed error message
  // the message string should be already formated (such as with Messages.fmt)
  //
  public InvalidCommandLineException(String sMsg) {

    // Activate and CreateScript pass a Message.fmt result here when no IDE client is connected.
    super(sMsg);

  }

}
