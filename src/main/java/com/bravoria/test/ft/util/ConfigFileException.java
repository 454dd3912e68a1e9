/*
 * Raised by the ConfigFile section getters when a stored section cannot be read as the requested
 * type.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

public class ConfigFileException extends RationalTestException
{
  public ConfigFileException()
  {
    super();
  }

  public ConfigFileException(String message)
  {
    super(message);
  }
}
