package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * <code>InvalidDirOrJarException</code> is thrown by a
 * {@link FtClassLoader} to report an invalid directory or JAR file argument.
 **/
public class InvalidDirOrJarException extends RationalTestException {
  /**
   * A fixed serialVersionUID keeps the serialized form stable. FtClassLoader.parsePath throws only
   * the first of these exceptions, after it has processed every path entry.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Create an <code>InvalidDirOrJarException</code> object with no reason.
   */
  public InvalidDirOrJarException(){
    super();
  }

  /**
   * Create an <code>InvalidDirOrJarException</code> object with a reason.
   */
  public InvalidDirOrJarException(String reason){
    super(reason);
  }
}
