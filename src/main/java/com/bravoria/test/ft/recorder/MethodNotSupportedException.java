/*
 * A RationalTestException subtype that offers only a default constructor and a message
 * constructor.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.RationalTestException;

public class MethodNotSupportedException extends RationalTestException {
   public MethodNotSupportedException() {
        super();
   }
   public MethodNotSupportedException(String msg) {
      super(msg);
   }
}
