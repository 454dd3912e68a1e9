package com.bravoria.test.util.regex.internal;

/**
 * Thrown when a regular expression can't be compiled.
 */
public class RESyntaxException extends RuntimeException {

   public RESyntaxException(String message) {
      super("Syntax error: " + message);
   }
}
