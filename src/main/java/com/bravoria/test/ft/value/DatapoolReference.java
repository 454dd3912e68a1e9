package com.bravoria.test.ft.value;

/**
 * A reference to a datapool column together with its current and original values.
 * 
 *  @see Pattern 
 */
public class DatapoolReference extends Pattern {

  /**
   * Package-private, so other classes in this package can read these fields directly. The original
   * value is kept by the Pattern superclass.
   */
  String column       = null;
  Object activeValue  = null;

  /**
   * Constructs a DatapoolReference
   */
  public DatapoolReference() {
    }

  /**
   * Constructs a DatapoolReference
   * @param column The expression representing the column in the datapool that contains the current value.
   * @param originalValue The original value of the field.
   */
  public DatapoolReference(String column, Object originalValue) {
    // This constructor leaves activeValue null. The no-argument constructor leaves every field
    // null.
    setOriginalValue(originalValue);
    this.column = column;
    }

  /**
   * Constructs a DatapoolReference
   * @param column The expression representing the column in the datapool that contains the current value.
   * @param activeValue The current value of the datapool.
   * @param originalValue The original value of the field.
   */
  public DatapoolReference(String column, Object activeValue, Object originalValue) {
    setOriginalValue(originalValue);
    this.column = column;
    this.activeValue = activeValue;
    }

  /**
   * Returns the column expression containing the current value of this DatapoolValue Object.
   * @return The column expression.
   * @see #setColumn
   */
  public String getColumn() {
    return column;
    }

  /**
   * Sets the column expression containing the current value of this DatapoolValue Object.
   * @param column The column expression.
   * @see #getColumn
   */
  public void setColumn(String column) {
    this.column = column;
    }

  /**
   * Returns the current data value in the datapool column.
   * @return The current value in the datapool column.
   */
  public Object getActiveValue() {
    return activeValue;
    }

  /**
   * Sets the current data value in the datapool column.
   * @param activeValue The current value in the datapool column.
   */
  public void setActiveValue(Object activeValue) {
    this.activeValue=activeValue;
    }
}
