/*
 * Gets and sets an object's text as a single String.
 */
package com.bravoria.test.ft.object.interfaces;

public interface IText
{
  public String getText();
  public void setText(String text);
}
