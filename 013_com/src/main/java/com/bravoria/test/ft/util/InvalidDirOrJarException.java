/*
 * Thrown by FtClassLoader's DirOrJar for a class-path entry that cannot be used.
 */
package com.bravoria.test.ft.util;

/**
 * @invisible
 */

public class InvalidDirOrJarException extends com.bravoria.test.ft.RationalTestException {
   public InvalidDirOrJarException() {
      super();
   }

   public InvalidDirOrJarException(String message) {
      super(message);
   }
}
