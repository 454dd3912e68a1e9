package com.bravoria.test.ft.value;

/**
 * Class representing the likely value of a NULL when used in verification point and object property dialog data spreadsheets.
 */
public class NullObject {

  /**
   * Allocates a new <code>NullObject</code> string representing "NULL". This
   * class is used to represent null data value in data driven method arguments.
   */
  public NullObject() {
  }

  /** 
   * Returns a string representing the value "<code>NULL</code>".
   * @return "NULL".
  */
  public String toString() {
    // Every instance prints "NULL". equals is not overridden, so two instances are never equal.
    return "NULL";
  }
}
