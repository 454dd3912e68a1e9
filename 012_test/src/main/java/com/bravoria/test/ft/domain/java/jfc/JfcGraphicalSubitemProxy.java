/*
 * Turns a sub-item of a component into screen coordinates and performs mouse gestures there.
 * Subclasses supply the sub-item's absolute screen rectangle, and getScreenPoint clips it and
 * picks either its centre or an offset inside it. Each gesture method raises the top window,
 * resolves its point or points, and returns quietly if any point is null. Otherwise it hands the
 * points to a new Screen instance, which performs the click, drag, move or hover. Overloads
 * without modifiers pass LEFT, and hover overloads without a time read the
 * "rt.time.mouse_hover_time" option.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class JfcGraphicalSubitemProxy extends JComponentProxy implements IGraphicalSubitem {

	public JfcGraphicalSubitemProxy(Object theObjectInTheSUT){
		super(theObjectInTheSUT);
	}

	/* Used to decide which test object class is created on proxy creation, can be overwritten if subclass has a more specific test object */
	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}
	/* Subclasses need to implement:
	* 		getScreenRectangle() -returns absolute screen rect for the given subitem
	*/

	public abstract Rectangle getScreenRectangle(Subitem subitem);
	
	/*
	 * Subclasses get point for rect, by default use middle for click points
	 */
	public Point getScreenPoint(Subitem subitem){
		Rectangle rect = getScreenRectangle(subitem);
		// A null rectangle means the sub-item cannot be located, and the null result makes every
		// gesture method skip its action.
		if(rect == null) return null;
		// getClippedRect can also yield null, which is handled the same way as an unlocatable
		// sub-item.
		rect = getClippedRect(rect);
		if(rect == null) return null;
		// Integer division picks the centre, rounding down; for example, rect (100,50,21,10) gives
		// (110,55).
		return new Point(rect.x + rect.width/2, rect.y + rect.height/2);
	}	

	/*
	 * Subclasses get point at point, by default use point relative to subitem
	 */
	public Point getScreenPoint(Subitem subitem, Point pt){
		Rectangle rect = getScreenRectangle(subitem);
		if(rect == null) return null;
		rect = getClippedRect(rect);
		if(rect == null) return null;
		// The offset pt is applied to the clipped rectangle's top-left corner, and pt must not be
		// null. Example: clipped rect (100,50,40,20) with pt (5,30) gives (105,80). The y value
		// exceeds 70, so y falls back to the centre 60, giving (105,60).
		Point screenPt = new Point(rect.x + pt.x, rect.y + pt.y);
		// The bounds are inclusive, so an offset equal to the width is kept. Each axis falls back
		// to the centre independently of the other.
		if(screenPt.x < rect.x || screenPt.x > rect.x + rect.width) screenPt.x= rect.x + rect.width/2;
		if(screenPt.y < rect.y || screenPt.y > rect.y + rect.height) screenPt.y= rect.y + rect.height/2;
		return screenPt;		
	}

	public Object getSubitem(Subitem subitem){
		return null;
	}
//IGraphicalSubitem impl

	public void click(Subitem subitem){
		click(LEFT, subitem);
	}

	public void click(MouseModifiers modifiers, Subitem subitem){
		// The window is activated before the point is computed, so the coordinates are read with
		// the window already raised.
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		// An unresolvable sub-item makes the click a no-op rather than an error.
		if(pt==null) return;
		new Screen().click(modifiers, pt);
	}

	public void click(Subitem subitem, Point pt){
		click(LEFT, subitem, pt);
	}
	public void click(MouseModifiers modifiers, Subitem subitem, Point pt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt==null) return;
		new Screen().click(modifiers, pt);
	}

	public void doubleClick(Subitem subitem){
		doubleClick(LEFT, subitem);
	}

	public void doubleClick(MouseModifiers modifiers, Subitem subitem){
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		if(pt==null) return;
		new Screen().doubleClick(modifiers, pt);
	}
	public void doubleClick(Subitem subitem, Point pt){
		doubleClick(LEFT, subitem, pt);
	}
	public void doubleClick(MouseModifiers modifiers,  Subitem subitem, Point pt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt==null) return;
		new Screen().doubleClick(modifiers, pt);
	}

	/**
	 * Only the relative-point form exists here, and count is passed unchanged to Screen.nClick.
	 */
	public void nClick(int count, MouseModifiers modifiers, Subitem subitem, Point pt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt==null) return;
		new Screen().nClick(count,modifiers, pt);
	}

	public void drag(Subitem subitem){
		drag(LEFT, subitem);
	}

	public void drag(MouseModifiers modifiers, Subitem subitem){
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		if(pt==null) return;
		// Dragging a single sub-item moves from one pixel above-left of its centre to one pixel
		// below-right. For example, centre (110,55) drags from (109,54) to (111,56).
		Point ptTL = new Point(pt.x-1, pt.y-1);
		Point ptBR = new Point(pt.x+1, pt.y+1);
		new Screen().drag(modifiers, ptTL, ptBR);
	}

	public void drag(Subitem subitemTL, Subitem subitemBR){
		drag(LEFT, subitemTL, subitemBR);
	}

	public void drag(MouseModifiers modifiers, Subitem subitemTL, Subitem subitemBR){
		activateTopWindow();
		// Both endpoints are resolved before the null check, and if either is missing the whole
		// drag is abandoned.
		Point ptTL = getScreenPoint(subitemTL);
		Point ptBR = getScreenPoint(subitemBR);
		if(ptTL == null || ptBR == null) return;
		new Screen().drag(modifiers, ptTL, ptBR);
	}

	public void drag(Subitem subitemTL, Point pt, Subitem subitemBR, Point pt2){
		drag(LEFT, subitemTL, pt, subitemBR, pt2);
	}

	public void drag(MouseModifiers modifiers, Subitem subitemTL, Point pt, Subitem subitemBR, Point pt2){
		activateTopWindow();
		// Each endpoint uses its own offset against its own sub-item's clipped rectangle, so the
		// two sub-items may differ.
		Point ptTL = getScreenPoint(subitemTL, pt);
		Point ptBR = getScreenPoint(subitemBR, pt2);
		if(ptTL == null || ptBR == null) return;
		new Screen().drag(modifiers, ptTL, ptBR);
	}

	public void nClickDrag(int clickCount,MouseModifiers modifiers, Subitem subitemTL, Subitem subitemBR){
		activateTopWindow();
		Point ptTL = getScreenPoint(subitemTL);
		Point ptBR = getScreenPoint(subitemBR);
		if(ptTL == null || ptBR == null) return;
		new Screen().nClickDrag(clickCount,modifiers, ptTL, ptBR);
	}

	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitemTL, Point pt, Subitem subitemBR, Point pt2){
		activateTopWindow();
		Point ptTL = getScreenPoint(subitemTL, pt);
		Point ptBR = getScreenPoint(subitemBR, pt2);
		if(ptTL == null || ptBR == null) return;
		new Screen().nClickDrag(clickCount,modifiers, ptTL, ptBR);
	}

	public void dragToScreenPoint(Subitem subitem, Point screenPt){
		dragToScreenPoint(LEFT, subitem, screenPt);
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt){
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		if(pt == null) return;
		// Only the start point comes from the sub-item. screenPt is absolute and is passed on
		// without clipping or checking.
		new Screen().dragToScreenPoint(modifiers, pt, screenPt);
	}
	public void dragToScreenPoint(Subitem subitem, Point pt, Point screenPt){
		dragToScreenPoint(LEFT, subitem, pt, screenPt);
	}

	public void dragToScreenPoint(MouseModifiers modifiers,Subitem subitem,  Point pt,Point screenPt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt == null) return;
		new Screen().dragToScreenPoint(modifiers, pt, screenPt);
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt){
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		if(pt == null) return;
		// clickCount goes straight to Screen, after the same null check as a plain drag.
		new Screen().nClickDragToScreenPoint(clickCount, modifiers, pt, screenPt);
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt, Point screenPt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt == null) return;
		new Screen().nClickDragToScreenPoint(clickCount, modifiers, pt, screenPt);
	}		

	public void mouseMove(Subitem subitem){
		mouseMove(LEFT, subitem);
	}

	/**
	 * The mouse moves with modifiers held; the no-modifier overload supplies LEFT.
	 */
	public void mouseMove(MouseModifiers modifiers, Subitem subitem){
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		if(pt == null) return;
		new Screen().mouseMove(modifiers, pt);
	}

	public void mouseMove(Subitem subitem, Point pt){
		mouseMove(LEFT, subitem, pt);
	}
	public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt == null) return;
		new Screen().mouseMove(modifiers, pt);
	}

	public void hover(double seconds, Subitem subitem){
		activateTopWindow();
		Point pt = getScreenPoint(subitem);
		if(pt == null) return;
		// seconds is passed directly to Screen.hover at the sub-item's centre.
		new Screen().hover(seconds, pt);
	}

	public void hover(double seconds, Subitem subitem, Point pt){
		activateTopWindow();
		pt = getScreenPoint(subitem, pt);
		if(pt == null) return;
		new Screen().hover(seconds, pt);
	}

	public void hover(Subitem subitem){
		// The hover duration comes from the runtime option and is cast to double before the timed
		// overload is called.
		hover((double)OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
	}
	public void hover(Subitem subitem, Point pt){
		hover((double)OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt);
	}
}
