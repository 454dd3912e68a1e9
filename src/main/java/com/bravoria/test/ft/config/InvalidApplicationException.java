/*
 * Signals an invalid application as a RationalTestException, with or without a message.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.RationalTestException;

/**
 * An exception object used to indicate an invalid application.
 * 
 */
public class InvalidApplicationException extends RationalTestException {
  public InvalidApplicationException() {
    
  }
  
  public InvalidApplicationException(String message) {
    super(message);
  }

}
