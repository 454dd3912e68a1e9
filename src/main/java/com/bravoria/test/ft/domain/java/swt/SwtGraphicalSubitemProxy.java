/*
 * Turns mouse actions on a subitem of an SWT control into screen-level mouse actions. Every action
 * first brings the top window forward. It then converts the subitem, and an optional offset, into
 * a screen point through getScreenRectangle, which subclasses supply. That point goes to a fresh
 * Screen for the click, drag, move or hover. Overloads without modifiers pass JavaGuiProxy.LEFT,
 * and overloads without an offset aim at the centre of the subitem's rectangle.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A concrete subclass only has to provide getScreenRectangle(Subitem). getSubitem returns null
 * unless a subclass overrides it.
 */
public abstract class SwtGraphicalSubitemProxy extends ControlProxy implements IGraphicalSubitem {
  public SwtGraphicalSubitemProxy(Object to) {super(to);}

  // Override to invoke the GuiSubitem constructor on the Remote VM
  public String getTestObjectClassName() { return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject"; }

  // These methods must be implemented by the specific proxies.
  public abstract Rectangle getScreenRectangle(Subitem subitem);

  /**
   * The centre is found by integer division, and the rectangle must not be null here. For example,
   * a rectangle at (100, 40) sized 31x20 gives (115, 50).
   */
  public Point getScreenPoint(Subitem suba_subitem) {
    Rectangle screen_rect = getScreenRectangle(suba_subitem);
    return new Point(screen_rect.x + (screen_rect.width / 2), screen_rect.y + (screen_rect.height / 2));
  }

  /**
   * The offset is relative to the rectangle's top-left corner. Each axis falls back to the centre
   * on its own when it lands outside the rectangle, and the edges count as inside. For example,
   * rect (100,40,30,20) with offset (50,5) gives x=150>130, so x becomes 115, while y=45 stays,
   * giving (115,45).
   */
  public Point getScreenPoint(Subitem subitem, Point offset) {
    Rectangle screen_rect = getScreenRectangle(subitem);
    // Returns null when the subclass cannot locate the subitem; callers pass that null straight on
    // to Screen.
    if (screen_rect == null)
      return null;
    Point point = new Point(screen_rect.x + offset.x, screen_rect.y + offset.y);
    if ((point.x < screen_rect.x) || (point.x > screen_rect.x + screen_rect.width))
      point.x = screen_rect.x + (screen_rect.width / 2);
    if ((point.y < screen_rect.y) || (point.y > screen_rect.y + screen_rect.height))
      point.y = screen_rect.y + (screen_rect.height / 2);
    return point;
  }

  public Object getSubitem(Subitem subitem) { return null; }

  public void click(Subitem subitem) {
    click(JavaGuiProxy.LEFT, subitem);
  }

  public void click(MouseModifiers start, Subitem subitem) {
    // activateTopWindow runs before getScreenPoint in every action, so the subitem's rectangle is
    // measured after the window has been activated.
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem);
    new Screen().click(start, screen_point);
  }

  public void click(Subitem subitem, Point offset) {
    click(JavaGuiProxy.LEFT, subitem, offset);
  }

  public void click(MouseModifiers start, Subitem subitem, Point offset) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem, offset);
    new Screen().click(start, screen_point);
  }

  public void doubleClick(Subitem subitem) {
    doubleClick(JavaGuiProxy.LEFT, subitem);
  }

  public void doubleClick(MouseModifiers start, Subitem subitem) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem);
    new Screen().doubleClick(start, screen_point);
  }

  public void doubleClick(Subitem subitem, Point offset) {
    doubleClick(JavaGuiProxy.LEFT, subitem, offset);
  }

  public void doubleClick(MouseModifiers start, Subitem subitem, Point offset) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem, offset);
    new Screen().doubleClick(start, screen_point);
  }

  /**
   * count is handed to Screen.nClick unchanged; no range check is made here.
   */
  public void nClick(int count, MouseModifiers start, Subitem subitem, Point offset) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem, offset);
    new Screen().nClick(count, start, screen_point);
  }

  public void drag(Subitem subitem) {
    drag(JavaGuiProxy.LEFT, subitem);
  }

  public void drag(MouseModifiers start, Subitem subitem) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem);
    // With a single subitem, the drag runs diagonally from one pixel up-left to one pixel
    // down-right of its centre. For example, centre (115,50) drags from (114,49) to (116,51).
    Point drag_start = new Point(screen_point.x - 1, screen_point.y - 1);
    Point drag_end = new Point(screen_point.x + 1, screen_point.y + 1);
    new Screen().drag(start, drag_start, drag_end);
  }

  public void drag(Subitem subitem_start, Subitem subitem_end) {
    drag(JavaGuiProxy.LEFT, subitem_start, subitem_end);
  }

  /**
   * Both endpoints are subitem centres resolved through this proxy's own getScreenRectangle, so
   * both subitems are taken to belong to this control.
   */
  public void drag(MouseModifiers start, Subitem subitem_start, Subitem subitem_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start);
    Point screen_end = getScreenPoint(subitem_end);
    new Screen().drag(start, screen_start, screen_end);
  }

  public void drag(Subitem subitem_start, Point offset_start, Subitem subitem_end, Point offset_end) { drag(JavaGuiProxy.LEFT, subitem_start, offset_start, subitem_end, offset_end); }

  public void drag(MouseModifiers start, Subitem subitem_start, Point offset_start, Subitem subitem_end, Point offset_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start, offset_start);
    Point screen_end = getScreenPoint(subitem_end, offset_end);
    new Screen().drag(start, screen_start, screen_end);
  }

  public void nClickDrag(int count, MouseModifiers start, Subitem subitem_start, Subitem subitem_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start);
    Point screen_end = getScreenPoint(subitem_end);
    new Screen().nClickDrag(count, start, screen_start, screen_end);
  }

  public void nClickDrag(int count, MouseModifiers start, Subitem subitem_start, Point offset_start, Subitem subitem_end, Point offset_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start, offset_start);
    Point screen_end = getScreenPoint(subitem_end, offset_end);
    new Screen().nClickDrag(count, start, screen_start, screen_end);
  }

  /**
   * screen_end is already an absolute screen point and passes through unchanged; only the start is
   * resolved from the subitem.
   */
  public void dragToScreenPoint(Subitem subitem_start, Point screen_end) {
    dragToScreenPoint(JavaGuiProxy.LEFT, subitem_start, screen_end);
  }

  public void dragToScreenPoint(MouseModifiers start, Subitem subitem_start, Point screen_end) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem_start);
    new Screen().dragToScreenPoint(start, screen_point, screen_end);
  }

  public void dragToScreenPoint(Subitem subitem_start, Point offset_start, Point screen_end) {
    dragToScreenPoint(JavaGuiProxy.LEFT, subitem_start, offset_start, screen_end);
  }

  public void dragToScreenPoint(MouseModifiers start, Subitem subitem_start, Point offset_start, Point screen_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start, offset_start);
    new Screen().dragToScreenPoint(start, screen_start, screen_end);
  }

  public void nClickDragToScreenPoint(int count, MouseModifiers start, Subitem subitem_start, Point screen_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start);
    new Screen().nClickDragToScreenPoint(count, start, screen_start, screen_end);
  }

  public void nClickDragToScreenPoint(int count, MouseModifiers start, Subitem subitem_start, Point offset_start, Point screen_end) {
    activateTopWindow();
    Point screen_start = getScreenPoint(subitem_start, offset_start);
    new Screen().nClickDragToScreenPoint(count, start, screen_start, screen_end);
  }

  public void mouseMove(Subitem subitem) {
    mouseMove(JavaGuiProxy.LEFT, subitem);
  }

  public void mouseMove(Subitem subitem, Point offset) {
    mouseMove(JavaGuiProxy.LEFT, subitem, offset);
  }

  public void mouseMove(MouseModifiers start, Subitem subitem) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem);
    new Screen().mouseMove(start, screen_point);
  }

  public void mouseMove(MouseModifiers start, Subitem subitem, Point offset) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem, offset);
    new Screen().mouseMove(start, screen_point);
  }

  public void hover(double seconds, Subitem subitem) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem);
    new Screen().hover(seconds, screen_point);
  }

  public void hover(double seconds, Subitem subitem, Point offset) {
    activateTopWindow();
    Point screen_point = getScreenPoint(subitem, offset);
    new Screen().hover(seconds, screen_point);
  }

  public void hover(Subitem subitem) {
    // The default hover duration comes from the rt.time.mouse_hover_time option, read on every
    // call.
    double seconds = OptionManager.getDouble("rt.time.mouse_hover_time");
    hover(seconds, subitem);
  }

  public void hover(Subitem subitem, Point offset) {
    double seconds = OptionManager.getDouble("rt.time.mouse_hover_time");
    hover(seconds, subitem, offset);
  }
}
