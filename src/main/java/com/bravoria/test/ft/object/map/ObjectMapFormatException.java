/*
 * Exception type with optional message text and no fields of its own, for map data that cannot be
 * parsed.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.RationalTestException;

/** Object Map file cannot be parsed due to invalid format.
  */

public class ObjectMapFormatException extends RationalTestException {
   public ObjectMapFormatException() {
   }

   public ObjectMapFormatException(String text) {
      super(text);
   }
}
