/*
 * Edits Byte values by reusing LongDisplay's text editing, comma handling and range checks with
 * bounds -128..127, then narrowing the accepted Long to a Byte.
 */
package com.bravoria.test.ft.value.swt;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;

/**
   This is a private implementation of the IDisplayValueClass. This class
   allows editting of property fields. This class does not fork out child display
   fields, and so always uses null as a return vlalue for the getValueDisplay()
   method.
   <p>
   This display only accepts Byte objects.
 */
public class ByteDisplay extends LongDisplay implements IDisplayValueClass {
  /**
    <p>
    Returns the Byte value of the resultant edit text
    */
  public Object getUpdatedObject(Object object, Object value) {
    Object obj = super.getUpdatedObject(object, value);
    if (obj instanceof Long) {
      // The parent has already rejected anything outside byte range, so byteValue() keeps the
      // number intact; "200", for example, never gets here as a Long. When an edit is rejected,
      // the parent returns the original object, which passes through unchanged.
      obj = new Byte(((Long) obj).byteValue());
    }
    return obj;

  }

  public ByteDisplay() {
    super(Byte.MIN_VALUE, Byte.MAX_VALUE);
  }
}
