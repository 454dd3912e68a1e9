/*
 * Edits Integer values by reusing LongDisplay's text editing and range checks with int bounds,
 * then narrowing the accepted Long to an Integer.
 */
package com.bravoria.test.ft.value.swt;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;

/**
   This is a private implementation of the IDisplayValueClass. This class
   allows editting of property fields. This class does not fork out child display
    fields, and so always uses null as a return vlalue for the getValueDisplay()
    method.
   <p>
   This display only accepts Integer objects.
  */
public class IntegerDisplay extends LongDisplay implements IDisplayValueClass {
  /**
    <p>
    Parses the described object into an Integer. Throws out any overflow bits.
    @see com.bravoria.test.ft.value.swt.LongDisplay#getUpdatedObject
    */
  public Object getUpdatedObject(Object object, Object update) {

    Object retValue = super.getUpdatedObject(object, update);
    if (retValue instanceof Long) {
      // The parent has already rejected anything outside int range, such as "3,000,000,000", so
      // intValue() drops no bits here. A rejected edit returns the original object untouched.
      Integer i = new Integer(((Long) retValue).intValue());
      retValue = i;
    }
    return retValue;
  }
  public IntegerDisplay() {
    super(Integer.MIN_VALUE, Integer.MAX_VALUE);
  }
}
