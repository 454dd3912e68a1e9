/*
 * Edits Short values by reusing LongDisplay's text editing and range checks with short bounds,
 * then narrowing the accepted Long to a Short.
 */
package com.bravoria.test.ft.value.swt;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;

/**
   <p>
   This is a private implementation of the IDisplayValueClass. This class
   allows editting of property fields. This class does not fork out child display
    fields, and so always uses null as a return vlalue for the getValueDisplay()
    method.
   <p>
   This display only accepts Short objects.
  */
public class ShortDisplay extends LongDisplay implements IDisplayValueClass {

  /**
    <p>Parses the described object into an Short. Throws out any overflow bits.
    @see com.bravoria.test.ft.value.swt.LongDisplay#getUpdatedObject
    */
  public Object getUpdatedObject(Object object, Object update) {

    Object retValue = super.getUpdatedObject(object, update);

    if (retValue instanceof Long) {
      // The parent has already rejected values outside -32768..32767, such as "40,000", so
      // shortValue() keeps the number. A rejected edit returns the original object untouched.
      Short i = new Short(((Long) retValue).shortValue());
      retValue = i;
    }
    return retValue;
  }

  public ShortDisplay() {
    super(Short.MIN_VALUE, Short.MAX_VALUE);
  }
}
