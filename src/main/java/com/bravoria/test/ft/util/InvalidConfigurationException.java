/*
 * Exception type that extends RationalTestException. It adds no state of its own beyond the
 * optional message passed to the superclass.
 */
package com.bravoria.test.ft.util;

/**
* 
* This is the exception thrown if an option has an invalid configuration,
* this could be because it's datatype is invalid, the default value
* is invalid, etc.
*
*/

public class InvalidConfigurationException extends com.bravoria.test.ft.RationalTestException
{
   public InvalidConfigurationException() {
      super();
   }
   
   public InvalidConfigurationException( String message ) {
      super(message);
   }

}
