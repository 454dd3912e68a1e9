/*
 * Decides whether a value's text parses as a double within ±Double.MAX_VALUE, and supplies the
 * matching format error for rejected input.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IValidateValueClass;

/**
   Ensures that the object being validated is either a valid Double
   object, or String to parse as a Double. This validator has to check that the Double
   object falls within the min and max bounds specified.
   <p>
   Double.MIN_VALUE  = 4.9e-324
   Double.MAX_VALUE  = 1.79769313486231570e+308
   <p>
   Double.NaN
   Double.POSITIVE_INFINITY   infinity
   Double.NEGATIVE_INFINITY

   @see com.bravoria.test.ft.value.swt.DoubleDisplay
 */
public class DoubleValidatorValueClass implements IValidateValueClass {

  /**
   * Takes in either a Double object, or a String that must
   * parse into a double. This method will return false
   * if the String cannot be parsed or if the value is beyond the range.
   * @param o Object
	  * the value to validate; not null
    * @see com.bravoria.test.ft.value.swt.DoubleDisplay
   */
  public boolean checkValue(Object o) {
    // Any object is accepted through its toString, so a Double and the String "2.5" validate
    // alike. A null o throws inside the try and yields false.
    try {
        // convert given string to a double as a test.
        double longValue = (new Double(o.toString())).doubleValue();
        // Only infinities fail this test: "1e309" parses to Infinity and is rejected, while NaN
        // compares false both ways and passes.
        boolean b = (longValue > Double.MAX_VALUE ||
            longValue < -Double.MAX_VALUE) ? false : true;
        return b;
    } catch (Throwable e) {
        return false;
    }
  }
  /**
   * Create an error object containing the message that should show up to the user.
   */
  public Error getError() {
    // Uses the same format message key as DoubleDisplay, with no argument.
    return new Error(Message.fmt("doubledisplay.format.errormsg"));
  }
}
