/*
 * Exception type that extends RationalTestException. It offers no-argument and message
 * constructors and adds no further state.
 */
package com.bravoria.test.ft.util;

/**
* This is the exception thrown if the development tool passes in an incorrect
* option type to getOption. 
*
*/

public class InvalidOptionTypeException extends com.bravoria.test.ft.RationalTestException
{
   public InvalidOptionTypeException() {
      super();
   }
   
   public InvalidOptionTypeException( String message ) {
      super(message);
   }
}
