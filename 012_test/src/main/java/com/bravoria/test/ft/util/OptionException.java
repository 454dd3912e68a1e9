package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 *  Root class for some option-related exceptions.
 *
 */
public class OptionException extends RationalTestException {

  public OptionException() { }

  /**
   * The message is handed to RationalTestException as given.
   */
  public OptionException( String message )
  { super(message); }
}
