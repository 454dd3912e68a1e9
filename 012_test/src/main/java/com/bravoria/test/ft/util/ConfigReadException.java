/*
 * Raised by ConfigFile when loading or storing a configuration file fails, with or without a
 * message.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

public class ConfigReadException extends RationalTestException
{
  public ConfigReadException()
  {
    super();
  }

  public ConfigReadException(String message)
  {
    super(message);
  }
}
