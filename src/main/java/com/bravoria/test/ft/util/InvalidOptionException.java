/*
 * Exception type that extends RationalTestException. It offers no-argument and message
 * constructors and adds no further state.
 */
package com.bravoria.test.ft.util;

/**
* This is the exception thrown if the development tools 
* ask the tool support to use an option that doesn't exist.
*
*/

public class InvalidOptionException extends com.bravoria.test.ft.RationalTestException
{
   public InvalidOptionException() {
      super();
   }
   
   public InvalidOptionException( String message ) {
      super(message);
   }
}
