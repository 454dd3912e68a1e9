/*
 * Wraps a Subitem as a Header value, compares two ColumnHeaders by their Subitems, and prints as
 * atColumnHeader(...).
 */
package com.bravoria.test.ft.script;

/**
 * The argument type for {@code columnHeader} methods.
 *
 * @see Grid
 */
public class ColumnHeader extends Header
{
  public ColumnHeader(Subitem subitem) { super(subitem); }
  /** Returns the {@code Subitem} representing this header. */
  public Subitem getHeader() { return (Subitem)getValue(); }
  public boolean equals(Object other) {
    if (other == null)
      return getValue() == null;
    // Equality of two ColumnHeaders reduces to Subitem.equals on their headers; any other type
    // goes to Header.equals.
    if (other instanceof ColumnHeader)
      return getHeader() == null ? ((ColumnHeader)other).getHeader() == null : getHeader().equals(((ColumnHeader)other).getHeader());
    return super.equals(other);
  }
  public String toString() { return new StringBuffer().append("atColumnHeader(").append(getValue()).append(")").toString(); }
}
