package com.bravoria.test.ft.value;

 /**
  * A test object property 'recognition pattern', containing the property pattern from a test
  * script; the special values are derived from this class.
  */

public abstract class Pattern {
  /**
   * May be null; NumericRange leaves it out of equals and uses it only as the last hashCode
   * fallback.
   */
  private Object original = null;

  /**
   * Retrieve the original property value.
   * @return the original property value.
   */
  public Object getOriginalValue() {
    return original;
  }

  /**
   * Set the original property value.
   * @param original the original value for this pattern.
   */
  public void setOriginalValue(Object original) {
    this.original = original;
  }

}//Pattern.java
