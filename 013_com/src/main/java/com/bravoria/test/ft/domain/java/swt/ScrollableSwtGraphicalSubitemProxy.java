/*
 * Abstract base for scrollable SWT controls whose subitems are located purely by screen geometry.
 * A subclass supplies getScreenRectangle(Subitem). Every mouse action turns a subitem, and
 * optionally an offset inside it, into a screen point through getScreenPoint, activates the top
 * window, and then drives a new Screen instance with that point. Overloads without modifiers
 * forward to the form that takes modifiers, using JavaGuiProxy.LEFT. setState moves the control's
 * own horizontal or vertical scroll bar and clamps out-of-range positions instead of refusing
 * them.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.widgets.ScrollBar;

public abstract class ScrollableSwtGraphicalSubitemProxy extends ScrollableProxy implements IGraphicalSubitem
{
	
	
	public ScrollableSwtGraphicalSubitemProxy(Object o)
	{
		super(o);
	}
	
	/**
	 * Get the String-encoded class name of the TestObject that is
	 * created to represent the subitems.
	 */
	public String getTestObjectClassName()
	{
		// all subitems are recorded and returned as a generic subitem TestObject
		return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
	}
	
	/**
	 * Set the state of the subitem represented by the SubitemInfo object
	 * passed to the method.
	 * @param action com.bravoria.test.ft.script.Action the action to execute
	 */
	public void setState(final Action action)
	{
		// check to see if the action is a valid set action for the direction of this scrollbar
		ScrollBar theBar = null;
		// actionPosition starts at -1, but every branch below either assigns it from the action or
		// throws before it is read.
		int actionPosition = -1; // position from the action object
		int barMax = -1;
		int barMin = -1;
		Throwable th = null;
		int returnValue = 0;
		
		// Direction comes from the action, not from a style bit. The bar for that direction must
		// exist; a missing bar raises UnsupportedActionException.
		if (action.isHScroll())
		{
			theBar = getHorizontalBar();
			if (theBar == null)
				throw new UnsupportedActionException(action);
			actionPosition = action.getHScrollPosition();
		}
		else if (action.isVScroll())
		{
			theBar = getVerticalBar();
			if (theBar == null)
				throw new UnsupportedActionException(action);
			actionPosition = action.getVScrollPosition();
		}
		else
			throw new UnsupportedActionException(action);
		
		barMax = theBar.getMaximum();
		barMin = theBar.getMinimum();
		// Out-of-range positions are clamped rather than rejected: with a bar range of 0 to 100, a
		// position of 150 sets 100 and -5 sets 0. A position inside the range, bounds included, is
		// applied as given.
		if (actionPosition > barMax || actionPosition < barMin)
		{
			// "position is out of range"
			// Passing the position out of range result in thefunction going
			// as far as it can - to the end of range. Maybe we can simulate
			// that here - if it's bigger use the max else use the min.
			if (actionPosition > barMax)
				theBar.setSelection(barMax);
			else if (actionPosition < barMin)
				theBar.setSelection(barMin);
		}
		else
		{
			theBar.setSelection(actionPosition);   
		}
	}
	
	/**
	 * Subclasses map a subitem to its screen rectangle in AWT coordinates; every click, drag, move
	 * and hover below depends on it.
	 */
	public abstract Rectangle getScreenRectangle(Subitem theItem);
	
	public Point getScreenPoint(Subitem theItem)
	{
		Rectangle theRect = getScreenRectangle(theItem);
		// Centre of the subitem's rectangle, using integer division: a rectangle at (10, 20) of
		// size 31 x 11 gives (25, 25).
		return new Point(theRect.x + (theRect.width / 2), theRect.y + (theRect.height / 2));   
	}
	
	public Point getScreenPoint(Subitem theItem, Point relPoint)
	{
		Rectangle theRect = getScreenRectangle(theItem);
		// relPoint is an offset from the rectangle's top-left corner. An offset beyond the width
		// or height is pulled to two pixels inside that edge: for a rectangle at (10, 20) of size
		// 50 x 30, the offset (70, 5) becomes (58, 25). Only offsets larger than the size are
		// adjusted.
		Point thePt = new Point(theRect.x + relPoint.x, theRect.y + relPoint.y);
		// check to make sure point is in the rectangle. If not, just return the
		// last pixel inside the rectangle.
		if (relPoint.x > theRect.width)
			thePt.x = theRect.x + theRect.width - 2;
		if (relPoint.y > theRect.height)
			thePt.y = theRect.y + theRect.height - 2;
		return thePt;
	}
	
	public Object getSubitem(Subitem theItem)
	{
		// The recorder calls this method when it is expecting to use the
		// subobject for recording getData. We don't implement any of the
		// get data stuff so we just need to return the subitem test object
		// and rely on no error behavior. This will do that - apparently.
		return null;
	}
	
	public void click(Subitem theItem)
	{
		// single click, left button by default
		click(JavaGuiProxy.LEFT, theItem);
	}
	
	public void click(MouseModifiers modifiers, Subitem theItem)
	{
		// The top window is activated before the point is computed and the Screen acts, so the
		// synthesized click is delivered with that window in front.
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem);
		Screen theScreen = new Screen();
		theScreen.click(modifiers, theCtr);
	}
	
	public void click(Subitem theItem, Point thePt)
	{
		// single click, left button by default
		click(JavaGuiProxy.LEFT, theItem, thePt);
	}
	
	public void click(MouseModifiers modifiers, Subitem theItem, Point coord)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem, coord);
		Screen theScreen = new Screen();
		theScreen.click(modifiers, theCtr);
	}
	
	public void doubleClick(Subitem theItem)
	{
		// double click, left button by default
		doubleClick(JavaGuiProxy.LEFT, theItem);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem theItem)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem);
		Screen theScreen = new Screen();
		theScreen.doubleClick(modifiers, theCtr);
	}
	
	public void doubleClick(Subitem theItem, Point thePt)
	{
		// double click, left button by default
		doubleClick(JavaGuiProxy.LEFT, theItem, thePt);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem theItem, Point coord)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem, coord);
		Screen theScreen = new Screen();
		theScreen.doubleClick(modifiers, theCtr);
	}
	
	public void nClick(final int nClicks, final MouseModifiers modifiers, final Subitem theItem, final Point thePt)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem, thePt); 
		Screen theScreen = new Screen();
		// nClicks is passed straight to Screen.nClick without checks here.
		theScreen.nClick(nClicks, modifiers, theCtr);
	}
	
	public void drag(Subitem theItem)
	{
		// drag, left button by default
		drag(JavaGuiProxy.LEFT, theItem);
	}
	
	public void drag(MouseModifiers modifiers, Subitem theItem)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem);
		// Drags across three pixels diagonally through the centre: a centre of (50, 40) drags from
		// (49, 39) to (51, 41).
		Point dragFrom = new Point(theCtr.x - 1, theCtr.y - 1);
		Point dragTo = new Point(theCtr.x + 1, theCtr.y + 1);
		Screen theScreen = new Screen();
		theScreen.drag(modifiers, dragFrom, dragTo);
	}
	
	public void drag(Subitem sourceItem, Subitem destItem)
	{
		// drag, left button by default
		drag(JavaGuiProxy.LEFT, sourceItem, destItem);
	}
	
	public void drag(MouseModifiers modifiers, Subitem sourceItem, Subitem destItem)
	{
		activateTopWindow();
		Point theFrom = getScreenPoint(sourceItem);
		// Both ends are subitem centres, so the drag runs from the centre of the source subitem to
		// the centre of the destination subitem.
		Point theTo = getScreenPoint(destItem);
		Screen theScreen = new Screen();
		theScreen.drag(modifiers, theFrom, theTo);
	}
	
	public void drag(Subitem sourceItem, Point fromPt, Subitem destItem, Point toPt)
	{
		// drag, left button by default
		drag(JavaGuiProxy.LEFT, sourceItem, fromPt, destItem, toPt);
	}
	
	public void drag(MouseModifiers modifiers, Subitem sourceItem, Point fromPt, Subitem destItem, Point toPt)
	{
		activateTopWindow();
		Point theFrom = getScreenPoint(sourceItem, fromPt);
		Point theTo = getScreenPoint(destItem, toPt);
		Screen theScreen = new Screen();
		theScreen.drag(modifiers, theFrom, theTo);
	}
	
	public void nClickDrag(final int nClicks, final MouseModifiers modifiers, final Subitem sourceItem, final Subitem destItem)
	{
		activateTopWindow();
		Point theFrom = getScreenPoint(sourceItem);
		Point theTo = getScreenPoint(destItem);
		Screen theScreen = new Screen();
		theScreen.nClickDrag(nClicks, modifiers, theFrom, theTo);
	}
	
	public void nClickDrag(final int nClicks, final MouseModifiers modifiers, final Subitem sourceItem, final Point sourcePt, final Subitem destItem, final Point destPt)
	{
		activateTopWindow();
		Point theFrom = getScreenPoint(sourceItem, sourcePt); 
		Point theTo = getScreenPoint(destItem, destPt); 
		Screen theScreen = new Screen();
		theScreen.nClickDrag(nClicks, modifiers, theFrom, theTo);
	}
	
	public void dragToScreenPoint(Subitem theItem, Point coord)
	{
		// drag, left button by default
		dragToScreenPoint(JavaGuiProxy.LEFT, theItem, coord);
	}
	
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem theItem, Point coord)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem);
		Screen theScreen = new Screen();
		// Only the starting point is resolved from the subitem; coord is passed through as a
		// screen point, not as an offset within the item.
		theScreen.dragToScreenPoint(modifiers, theCtr, coord);
	}
	
	public void dragToScreenPoint(Subitem theItem, Point fromPt, Point toPt)
	{
		// drag, left button by default
		dragToScreenPoint(JavaGuiProxy.LEFT, theItem, fromPt, toPt);
	}
	
	public void dragToScreenPoint(MouseModifiers modifiers, Subitem theItem, Point fromPt, Point toPt)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem, fromPt);
		Screen theScreen = new Screen();
		theScreen.dragToScreenPoint(modifiers, theCtr, toPt);
	}
	
	public void nClickDragToScreenPoint(final int nClicks, final MouseModifiers modifiers, final Subitem theItem, final Point coord)
	{
		activateTopWindow();
		Point theFrom = getScreenPoint(theItem); 
		// The destination is already a screen coordinate and is used unchanged, unlike the origin,
		// which is the subitem centre.
		Point theTo = coord; 
		Screen theScreen = new Screen();
		theScreen.nClickDragToScreenPoint(nClicks, modifiers, theFrom, theTo);
	}
	
	public void nClickDragToScreenPoint(final int nClicks, final MouseModifiers modifiers, final Subitem theItem, final Point fromPt, final Point toPt)
	{
		activateTopWindow();
		Point theFrom = getScreenPoint(theItem, fromPt); 
		// toPt is taken as an absolute screen point, while fromPt is an offset inside the subitem.
		Point theTo = toPt; 
		Screen theScreen = new Screen();
		theScreen.nClickDragToScreenPoint(nClicks, modifiers, theFrom, theTo);
	}
	
	public void mouseMove(Subitem theItem)
	{
		// move left button by default
		mouseMove(JavaGuiProxy.LEFT, theItem);
	}
	
	public void mouseMove(Subitem theItem, Point coord)
	{
		// move left button by default
		mouseMove(JavaGuiProxy.LEFT, theItem, coord);
	}
	
	public void mouseMove(MouseModifiers modifiers, Subitem theItem)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem);
		Screen theScreen = new Screen();
		theScreen.mouseMove(modifiers, theCtr);
	}
	
	public void mouseMove(MouseModifiers modifiers, Subitem theItem, Point coord)
	{
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem, coord);
		Screen theScreen = new Screen();
		theScreen.mouseMove(modifiers, theCtr);
	}
	
	public void hover(double seconds, Subitem theItem)
	{
		// move to the center of the subitem and hover for the given # of seconds
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem);
		Screen theScreen = new Screen();
		theScreen.hover(seconds, theCtr);
	}
	
	public void hover(double seconds, Subitem theItem, Point coord)
	{
		// move to the given point and hover for the given # of seconds
		activateTopWindow();
		Point theCtr = getScreenPoint(theItem, coord);
		Screen theScreen = new Screen();
		theScreen.hover(seconds, theCtr);
	}
	
	
	public void hover(Subitem theItem)
	{
		// move to the center of the subitem and hover for the ,
		// default hover time, in seconds
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), theItem);
	}
	
	public void hover(Subitem theItem, Point coord)
	{
		// move to the given point and hover for the
		// default hover time, in seconds
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), theItem, coord);
	}
	
}
