/*
 * Edits Float values by reusing DoubleDisplay's parsing and warnings with bounds ±Float.MAX_VALUE,
 * then narrowing the accepted Double to a Float.
 */
package com.bravoria.test.ft.value.swt;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IDisplayValueClass;

/**
   This is a private implementation of the IDisplayValueClass. This class
   allows editting of property fields. This class does not fork out child display
    fields, and so always uses null as a return vlalue for the getValueDisplay()
    method.
   <p>
   This display only accepts Float objects.
  */
public class FloatDisplay extends DoubleDisplay implements IDisplayValueClass {

  /**
    <p>
   Parses the input Double into a Float.
   @see com.bravoria.test.ft.value.swt.DoubleDisplay#getUpdatedObject
    */
    public Object getUpdatedObject(Object object, Object update) {

        Object retValue = super.getUpdatedObject(object, update);
        if (retValue instanceof Double) {
          // The range check keeps the value finite as a float, so only precision is lost; 0.1, for
          // example, becomes the nearest float. A rejected edit returns the original object, which
          // passes through unchanged.
          Float f = new Float(((Double) retValue).floatValue());
          retValue = f;
        }
        return retValue;
      }
  public FloatDisplay() {
    // Without these bounds, a value such as 1e39 would pass the parent's check and then become
    // Infinity when narrowed.
    super((double)-Float.MAX_VALUE, (double)Float.MAX_VALUE);
  }
}
