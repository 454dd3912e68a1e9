/*
 * Declares clickTo actions aimed at a Subitem, overloaded to add MouseModifiers and then a relxy
 * point; implementers supply the behaviour.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;

public interface IClickTo
{
//****Action APIs****
  public void clickTo(Subitem subitem);
  public void clickTo(MouseModifiers modifiers, Subitem subitem);
  public void clickTo(MouseModifiers modifiers, Subitem subitem, Point relxy);
}
