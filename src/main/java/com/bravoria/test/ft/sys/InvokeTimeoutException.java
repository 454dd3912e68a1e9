/*
 * An exception for an invoke timeout; both constructors are package-private, so only code in this
 * package can create it.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class InvokeTimeoutException extends RationalTestException {
   InvokeTimeoutException() {
   }

   InvokeTimeoutException(String s) {
      super(s);
   }
}
