/*
 * Reads the selected or full text and selects an item by String or by int.
 */
package com.bravoria.test.ft.object.interfaces;

public interface ISelect
{
  public String getSelectedText();
  public String getText();
  public void select(String item);
  public void select(int item);
}
