/*
 * Decides whether a value's text parses as a number within ±Float.MAX_VALUE, and supplies the same
 * format error as the double validator.
 */
package com.bravoria.test.ft.value.swt;

import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.test.ui.datapool.internal.interfaces.IValidateValueClass;

/**
   Ensures that the object being validated is either a valid Double
   object, or String to parse as a Double. This validator has to check that the Double
   object falls within the min and max bounds specified.
 */
public class FloatValidatorValueClass implements IValidateValueClass {
  /**
   * Takes in either a Double object, or a String that must
   * parse into a double. This method will return false
   * if the String cannot be parsed or if the value is beyond the range.
    * @see com.bravoria.test.ft.value.swt.FloatDisplay
   */
  public boolean checkValue(Object o) {
    try  {
        // convert given string to a float as a test.
        double dValue = (new Double(o.toString())).doubleValue();
        // For example, "3.4e38" passes and "3.5e38" fails. Unparsable text or a null o falls to
        // the catch and gives false, while NaN passes.
        return (dValue > Float.MAX_VALUE || dValue < -Float.MAX_VALUE) ? false : true;
    } catch (Throwable e) {
        return false;
    }
  }

  /**
   * Create an error object containing the message that should show up to the user.
   */
  public Error getError() {
    return new Error(Message.fmt("doubledisplay.format.errormsg"));
  }

}
