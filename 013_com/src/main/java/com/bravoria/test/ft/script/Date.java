/*
 * Holds a month, day and year as plain ints without range checks, and treats two Dates as equal
 * only when all three match.
 */
package com.bravoria.test.ft.script;

/**
 * Identification with the calendar date.
 * 
 * @see Time
 */
public class Date extends Subitem
{
  private int MM = 0, DD = 0, YYYY = 0;
  /**
   * Constructs a date.
   * @param MM int
   * @param DD int
   * @param YYYY int
   */
  public Date(int MM, int DD, int YYYY) { this.MM = MM; this.DD = DD; this.YYYY = YYYY; }

  public int GetMonth() { return MM; }

  public int GetDay() { return DD; }

  public int GetYear() { return YYYY; }

  public boolean equals(Object other) {
    // Any object that is not a Date, including null, is unequal.
    if (! (other instanceof Date)) return false;
    return GetMonth() == ((Date)other).GetMonth() && GetDay() == ((Date)other).GetDay() && GetYear() == ((Date)other).GetYear();
  }
  /**
   * Named with a capital T, this is an extra method; Object.toString is not overridden here.
   */
  public int hashCode() { return (GetYear() * 31 + GetMonth()) * 31 + GetDay(); }
  public String ToString() { return new StringBuffer().append("atDate(").append(GetMonth()).append(", ").append(GetDay()).append(", ").append(GetYear()).append(")").toString(); }
}
