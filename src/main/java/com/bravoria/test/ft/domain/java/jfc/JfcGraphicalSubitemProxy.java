/*
 * Supplies the shared replay actions for components whose subitems each occupy a screen rectangle;
 * subclasses provide only getScreenRectangle(Subitem). Every action first activates the top
 * window, then turns a subitem into a screen point, either the rectangle's center or an offset
 * inside it. That point is passed to a new Screen to click, drag, move or hover. Overloads without
 * modifiers pass LEFT to the full form.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base proxy for jfc components whose subitems can be located on the screen.
 */
public abstract class JfcGraphicalSubitemProxy extends JComponentProxy implements IGraphicalSubitem {

public JfcGraphicalSubitemProxy(Object testObject) {
	super(testObject);
}


/**
 * Every subclass reports this class name, and JToolBarProxy's child enumerator also uses it as its
 * .classIndex counter key.
 */
public String getTestObjectClassName()
{
  return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
}


/**
 * Subclasses return the subitem's screen rectangle or null, and a null result makes the guarded
 * actions here do nothing. JToolBarProxy throws instead for subitems it cannot find or does not
 * support.
 */
public abstract Rectangle getScreenRectangle(Subitem st);


public Point getScreenPoint(Subitem st) {
	Rectangle rect = null;
	if ((rect = this.getScreenRectangle(st)) == null)
		return null;
	// The center is found with integer division; for example, a rectangle at (10,20) of size 40x16
	// gives (30,28).
	Point refPt = new Point(rect.x + (rect.width / 2), rect.y + (rect.height / 2));

	return refPt;
} 

public Point getScreenPoint(Subitem st, Point relLoc)
  {
    Point refPt = null;
    Rectangle rect = null;
    if ((rect = this.getScreenRectangle(st)) == null)
      return null;
    // Each axis falls back to the center on its own when the offset lands outside the rectangle,
    // with the edges counting as inside. For example, a rectangle at (10,20) of size 40x16 with
    // relLoc (50,5) gives x 60, beyond 50, so x becomes 30 and the point is (30,25); negative
    // offsets fall back the same way.
    refPt = new Point(rect.x + relLoc.x, rect.y + relLoc.y);
    // Points outside the subitem fall back to its center.
    if ((refPt.x < rect.x) || (refPt.x > rect.x + rect.width))
      refPt.x = rect.x + (rect.width / 2);
    if ((refPt.y < rect.y) || (refPt.y > rect.y + rect.height))
      refPt.y = rect.y + (rect.height / 2);
      
    return refPt;
  }


public Object getSubitem(Subitem st)
{
  return null;
}


public void click(Subitem st) {
	click(JavaGuiProxy.LEFT, st);
}


public void click(MouseModifiers pressMods, Subitem st) {
	activateTopWindow();
	// The rectangle is checked before getScreenPoint looks it up again, so a missing subitem
	// produces no click, although activateTopWindow has already run.
	if (this.getScreenRectangle(st) == null)
		return;

	Point refPt = this.getScreenPoint(st);
	Screen s = new Screen();
	s.click(pressMods, refPt);
}


public void click(Subitem st, Point relLoc)
  {
    click(LEFT, st, relLoc);
  }


public void click(MouseModifiers pressMods, Subitem st, Point relLoc)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st, relLoc);
    // Here the null check relies on getScreenPoint, which returns null for the same missing
    // rectangle.
    if (refPt == null)
      return;
    
    Screen s = new Screen();
    s.click(pressMods, refPt);
  }


public void doubleClick(Subitem st) {
	doubleClick(JavaGuiProxy.LEFT, st);
}


public void doubleClick(MouseModifiers pressMods, Subitem st) {
	activateTopWindow();
	if (this.getScreenRectangle(st) == null)
		return;

	Point refPt = this.getScreenPoint(st);
  Screen s = new Screen();
  s.doubleClick(pressMods, refPt);
}


public void doubleClick(Subitem st, Point relLoc)
  {
    doubleClick(LEFT, st, relLoc);
  }


public void doubleClick(MouseModifiers pressMods, Subitem st, Point relLoc)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st, relLoc);
    if (refPt == null)
      return;
    
    Screen s = new Screen();
    s.doubleClick(pressMods, refPt);
  }


/**
 * nClick exists here only in the relative-point form, and JToolBarProxy records nClick with
 * exactly these argument kinds.
 */
public void nClick(int nClicks, MouseModifiers pressMods, Subitem st, Point relLoc)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st, relLoc);
    if (refPt == null)
      return;
    
    Screen s = new Screen();
    s.nClick(nClicks, pressMods, refPt);
  }


public void drag(Subitem st)
  {
    drag(LEFT, st);
  }


public void drag(MouseModifiers pressMods, Subitem st)
  {
    activateTopWindow();
    Point p = getScreenPoint(st);
    if (p == null)
      return;
    // A single-subitem drag is a two-pixel diagonal stroke through the subitem's center; for
    // example, center (30,28) drags from (29,27) to (31,29).
    Point startPt = new Point(p.x - 1, p.y - 1);
    Point endPt = new Point(p.x + 1, p.y + 1);
    Screen s = new Screen();
    s.drag(pressMods, startPt, endPt);
  }


public void drag(Subitem fromSubitem, Subitem toSubitem)
  {
    drag(LEFT, fromSubitem, toSubitem);
  }


public void drag(MouseModifiers pressMods, Subitem fromSubitem, Subitem toSubitem)
  {
    activateTopWindow();
    // Both rectangles are checked before both points are computed.
    if ((getScreenRectangle(fromSubitem) == null) || (getScreenRectangle(toSubitem) == null))
      return;
    Point startPt = getScreenPoint(fromSubitem);
    Point endPt = getScreenPoint(toSubitem);
    Screen s = new Screen();
    s.drag(pressMods, startPt, endPt);
  }


public void drag(Subitem fromSubitem, Point startLoc, Subitem toSubitem, Point endLoc)
  {
    drag(LEFT, fromSubitem, startLoc, toSubitem, endLoc);
  }


public void drag(MouseModifiers pressMods, Subitem fromSubitem, Point startLoc, Subitem toSubitem, Point endLoc)
  {
    activateTopWindow();
    Point startPt = getScreenPoint(fromSubitem, startLoc);
    Point endPt = getScreenPoint(toSubitem, endLoc);
    // Both relative points must resolve, or nothing is dragged.
    if ((startPt == null) || (endPt == null))
      return;
    Screen s = new Screen();
    s.drag(pressMods, startPt, endPt);
  }


public void nClickDrag(int nClicks, MouseModifiers pressMods, Subitem fromSubitem, Subitem toSubitem)
  {
    activateTopWindow();
    Point startPt = getScreenPoint(fromSubitem);
    Point endPt = getScreenPoint(toSubitem);
    if ((startPt == null) || (endPt == null))
      return;
    Screen s = new Screen();
    s.nClickDrag(nClicks, pressMods, startPt, endPt);
  }


public void nClickDrag(int nClicks, MouseModifiers pressMods, Subitem fromSubitem, Point startLoc, Subitem toSubitem, Point endLoc)
  {
    activateTopWindow();
    Point startPt = getScreenPoint(fromSubitem, startLoc);
    Point endPt = getScreenPoint(toSubitem, endLoc);
    if ((startPt == null) || (endPt == null))
      return;
    Screen s = new Screen();
    s.nClickDrag(nClicks, pressMods, startPt, endPt);
  }


public void dragToScreenPoint(Subitem startSubitem, Point dropLoc)
{
  dragToScreenPoint(LEFT, startSubitem, dropLoc);
}


public void dragToScreenPoint(MouseModifiers pressMods, Subitem startSubitem, Point dropLoc)
  {
    activateTopWindow();
    Point startPt = getScreenPoint(startSubitem);
    if (startPt == null)
      return;
    Screen s = new Screen();
    // dropLoc is already absolute and is passed on unchanged; only the start point is derived from
    // the subitem.
    s.dragToScreenPoint(pressMods, startPt, dropLoc);
  }


public void dragToScreenPoint(Subitem startSubitem, Point startLoc, Point dropLoc)
{
  dragToScreenPoint(LEFT, startSubitem, startLoc, dropLoc);
}


public void dragToScreenPoint(MouseModifiers pressMods, Subitem startSubitem, Point startLoc, Point dropLoc)
{
  activateTopWindow();
  Point startPt = getScreenPoint(startSubitem, startLoc);
  if (startPt == null)
    return;
  Screen s = new Screen();
  s.dragToScreenPoint(pressMods, startPt, dropLoc);
}


public void nClickDragToScreenPoint(int nClicks, MouseModifiers pressMods, Subitem startSubitem, Point dropLoc)
{
  activateTopWindow();
  Point startPt = getScreenPoint(startSubitem);
  if (startPt == null)
    return;
  Screen s = new Screen();
  s.nClickDragToScreenPoint(nClicks, pressMods, startPt, dropLoc);
}


public void nClickDragToScreenPoint(int nClicks, MouseModifiers pressMods, Subitem startSubitem, Point startLoc, Point dropLoc)
  {
    activateTopWindow();
    Point startPt = getScreenPoint(startSubitem, startLoc);
    if (startPt == null)
      return;
    Screen s = new Screen();
    s.nClickDragToScreenPoint(nClicks, pressMods, startPt, dropLoc);
  }


public void mouseMove(Subitem st)
  {
    mouseMove(LEFT, st);
  }


public void mouseMove(Subitem st, Point relLoc)
  {
    mouseMove(LEFT, st, relLoc);
  }


public void mouseMove(MouseModifiers pressMods, Subitem st)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st);
    if (refPt == null)
      return;
    Screen s = new Screen();
    s.mouseMove(pressMods, refPt);
  }


public void mouseMove(MouseModifiers pressMods, Subitem st, Point relLoc)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st, relLoc);
    if (refPt == null)
      return;
    Screen s = new Screen();
    s.mouseMove(pressMods, refPt);
  }


public void hover(double time, Subitem st)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st);
    if (refPt == null)
      return;
    Screen s = new Screen();
    s.hover(time, refPt);
  }


public void hover(double time, Subitem st, Point relLoc)
  {
    activateTopWindow();
    Point refPt = getScreenPoint(st, relLoc);
    if (refPt == null)
      return;
    Screen s = new Screen();
    s.hover(time, refPt);
  }


public void hover(Subitem st)
  {
    // The hover time is read from the rt.time.mouse_hover_time option at the time of each call.
    double time = OptionManager.getDouble("rt.time.mouse_hover_time");
    hover(time, st);
  }


public void hover(Subitem st, Point relLoc)
  {
    double time = OptionManager.getDouble("rt.time.mouse_hover_time");
    hover(time, st, relLoc);
  }
}
