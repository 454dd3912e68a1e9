/*
 * Declares the common contract for on-screen objects: state queries, hit testing, screen geometry
 * and mouse actions. Each action comes in overloads that add MouseModifiers, a relxy point, or
 * both. The n-prefixed methods take an explicit quantity and so carry every parameter the shorter
 * forms leave out. Drag forms take two points, while dragToScreenPoint ends at a separate
 * screenPoint2 argument.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.script.MouseModifiers;

import java.awt.Point;
import java.awt.Rectangle;

public interface IGraphical
{
   public boolean isShowing();
   public boolean isEnabled();
   public boolean isOpaque();
   public boolean hasFocus();
   public boolean isPointInObject(Point xy);
   public Object getChildAtPoint(Point xy);
   public Rectangle getScreenRectangle();
   public Rectangle getClippedScreenRectangle();
   public Point getScreenPoint();
   public Point getScreenPoint(Point relxy);

  //****Action APIs****
  public void click();
  public void click(MouseModifiers modifiers);
  public void click(Point relxy);
  public void click(MouseModifiers modifiers, Point relxy);

  public void doubleClick();
  public void doubleClick(MouseModifiers modifiers);
  public void doubleClick(Point relxy);
  public void doubleClick(MouseModifiers modifiers, Point relxy);

  /**
   * Takes every parameter that the click and doubleClick overloads vary, plus a quantity.
   */
  public void nClick(int quantity, MouseModifiers modifiers, Point relxy);

  public void drag();
  public void drag(MouseModifiers modifiers);
  public void drag(Point relxy1, Point relxy2);
  public void drag(MouseModifiers modifiers, Point relxy1, Point relxy2);

  public void nClickDrag(int quantity, MouseModifiers modifiers, Point relxy1, Point relxy2);

  public void dragToScreenPoint(Point screenPoint2);
  public void dragToScreenPoint(Point relxy1, Point screenPoint2);
  public void dragToScreenPoint(MouseModifiers modifiers, Point relxy1, Point screenPoint2);

  public void nClickDragToScreenPoint(int quantity, MouseModifiers modifiers, Point relxy1, Point screenPoint2);

  public void mouseMove(Point relxy);
  public void mouseMove(MouseModifiers modifiers, Point relxy);

  /**
   * The duration is a double, so fractional seconds are allowed; the overloads without it leave
   * the duration to the implementer.
   */
  public void hover(double seconds);
  public void hover();
  public void hover(Point relxy);
  public void hover(double seconds, Point relxy);

}
