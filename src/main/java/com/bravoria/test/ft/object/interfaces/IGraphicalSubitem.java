/*
 * Mirrors the IGraphical geometry and mouse-action contract, with every operation aimed at a
 * Subitem of the object rather than at the whole object. getSubitem returns the addressed subitem
 * as a plain Object and leaves its concrete type to the implementer. Action overloads layer
 * MouseModifiers and a relxy point over the subitem argument. Drag forms start at one subitem and
 * end either at a second subitem or at a screen point.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;
import java.awt.Rectangle;

public interface IGraphicalSubitem
{
   public Rectangle getScreenRectangle(Subitem subitem);
   public Point getScreenPoint(Subitem subitem);
   public Point getScreenPoint(Subitem subitem, Point relxy);
   public Object getSubitem(Subitem subitem);

  //****Action APIs****
  public void click(Subitem subitem);
  public void click(MouseModifiers modifiers, Subitem subitem);
  public void click(Subitem subitem, Point relxy);
  public void click(MouseModifiers modifiers, Subitem subitem, Point relxy);

  public void doubleClick(Subitem subitem);
  public void doubleClick(MouseModifiers modifiers, Subitem subitem);
  public void doubleClick(Subitem subitem, Point relxy);
  public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point relxy);

  /**
   * This is the fullest click form: quantity, modifiers, subitem and relxy together. The shorter
   * click and doubleClick overloads each name a subset of these.
   */
  public void nClick(int quantity, MouseModifiers modifiers, Subitem subitem, Point relxy);

  public void drag(Subitem subitem);
  public void drag(MouseModifiers modifiers, Subitem subitem);
  /**
   * These drags run from subitem1 to subitem2, both subitems of this object; the longer forms add
   * a relxy point for each end.
   */
  public void drag(Subitem subitem1, Subitem subitem2);
  public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2);
  public void drag(Subitem subitem1, Point relxy1, Subitem subitem2, Point relxy2);
  public void drag(MouseModifiers modifiers, Subitem subitem1, Point relxy1, Subitem subitem2, Point relxy2);

  public void nClickDrag(int quantity, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2);
  public void nClickDrag(int quantity, MouseModifiers modifiers, Subitem subitem1, Point relxy1, Subitem subitem2, Point relxy2);

  public void dragToScreenPoint(Subitem subitem1, Point screenPoint2);
  public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point screenPoint2);
  public void dragToScreenPoint(Subitem subitem1, Point relxy1, Point screenPoint2);
  public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point relxy1, Point screenPoint2);

  public void nClickDragToScreenPoint(int quantity, MouseModifiers modifiers, Subitem subitem1, Point relxy1);
  public void nClickDragToScreenPoint(int quantity, MouseModifiers modifiers, Subitem subitem1, Point relxy1, Point screenPoint2);

  public void mouseMove(Subitem subitem);
  public void mouseMove(Subitem subitem, Point relxy);
  public void mouseMove(MouseModifiers modifiers, Subitem subitem);
  public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point relxy);

  /**
   * Seconds is a double, so fractional durations are allowed; the overloads without it leave the
   * duration to the implementer.
   */
  public void hover(double seconds, Subitem subitem);
  public void hover(double seconds, Subitem subitem, Point relxy);
  public void hover(Subitem subitem);
  public void hover(Subitem subitem, Point relxy);
}
