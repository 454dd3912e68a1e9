/*
 * Turns test-script gestures and scroll actions on a scrollable SWT control into screen-level
 * mouse events and native scroll steps. Subclasses map each subitem to its screen rectangle
 * through getScreenRectangle, and each gesture turns that rectangle into a point, either its
 * centre or an offset clamped inside it. Each gesture calls activateTopWindow first and then
 * passes the points to BaseChannelScreen. Overloads without modifiers delegate with LEFT, and
 * hovers without a delay read the delay from OptionManager. setState routes scroll actions to
 * hScrollTo or vScrollTo.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.IScrollable;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

import org.eclipse.swt.widgets.ScrollBar;

abstract public class ScrollableSwtGraphicalSubitemProxy extends 
ScrollableProxy implements IGraphicalSubitem, IScrollable 
{

	public ScrollableSwtGraphicalSubitemProxy (Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }
  
	/**
	 * Every instance of this proxy reports the same fixed test object class name.
	 */
	public String getTestObjectClassName() {
    return "ScrollGuiSubitemTestObject";
  }	

	/**
	 * The horizontal flag is checked first, so an action that is both a horizontal and a vertical
	 * scroll moves only the horizontal bar; any other action raises UnsupportedActionException.
	 */
	public void setState(Action action) {
         // only horizontal and vertical scroll actions are supported
         
            if( action.isHScroll()) {
                this.hScrollTo(action.getHScrollPosition());
            }
            else  if ( action.isVScroll() ) {
                this.vScrollTo(action.getVScrollPosition());
            }
            else {
                throw new UnsupportedActionException (action);
            }
			
		}
	
	
  /**
   * Gives a subitem's bounds in screen coordinates; both getScreenPoint overloads, and so every
   * gesture below, depend on it.
   */
  abstract public Rectangle getScreenRectangle(Subitem subitem);

  public Point getScreenPoint(Subitem subitem) {
    Rectangle rect = getScreenRectangle(subitem);
    // Centre by integer division: a rectangle at (10,20) of size 7x5 gives (13,22).
    return new Point (rect.x + (rect.width / 2),
                      rect.y + (rect.height / 2));
  }
  
  public Point getScreenPoint(Subitem subitem, Point pt) {
    Rectangle rect = getScreenRectangle(subitem);
    // pt is an offset from the subitem's top-left corner. A coordinate past the width or height is
    // pulled two pixels inside the far edge: a rectangle at (100,50) of size 40x20 with pt (60,5)
    // gives (138,55), while a coordinate equal to the width is kept on the edge.
    Point screenPt = new Point (rect.x + pt.x, rect.y + pt.y);
    
    // keep the point inside the subitem's rectangle
    if (pt.x > rect.width)
    	screenPt.x = rect.x + rect.width - 2;
    if (pt.y > rect.height)
    	screenPt.y = rect.y + rect.height - 2;
    return screenPt;
  }
  
  abstract public Object getSubitem(Subitem subitem);
  
  // implementation for IGraphicalSubitem defaults
  
  public void click(Subitem subitem) {
    click (LEFT, subitem);
  }
  /**
   * activateTopWindow runs before the point is computed and the click is sent; every gesture below
   * keeps that order.
   */
  public void click(MouseModifiers modifiers, Subitem subitem) {
    this.activateTopWindow();    
    Point pt = getScreenPoint(subitem);
    BaseChannelScreen.nClick (1, modifiers, pt);
  }
  public void click(Subitem subitem, Point pt) {
    click (LEFT, subitem, pt);
  }
  public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
    this.activateTopWindow();    
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.nClick (1, modifiers, pt);
  }
  public void doubleClick(Subitem subitem) {
    doubleClick (LEFT, subitem);
  }
  public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
    this.activateTopWindow();
    Point pt = getScreenPoint(subitem);
    BaseChannelScreen.nClick (2, modifiers, pt);
  }
  public void doubleClick(Subitem subitem, Point pt) {
    doubleClick (LEFT, subitem, pt);
  }
  public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
    this.activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.nClick (2, modifiers, pt);
  }
  /**
   * Like click and doubleClick but with any click count, e.g. 3 for a triple click; the point is
   * always an offset inside the subitem.
   */
  public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt) {
    this.activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.nClick (clickCount, modifiers, pt);    
  }
  
  public void drag(Subitem subitem) {
    drag (LEFT, subitem);
  }
  public void drag(MouseModifiers modifiers, Subitem subitem) {
    this.activateTopWindow();
    Point pt = getScreenPoint(subitem);
    // Moves from one pixel up-left of the centre to one pixel down-right, a two-pixel diagonal
    // drag that stays on the subitem.
    Point pt1 = new Point(pt.x - 1, pt.y - 1);
    Point pt2 = new Point(pt.x + 1, pt.y + 1);
    BaseChannelScreen.drag (modifiers, pt1, pt2);    
  }
  public void drag(Subitem subitem1, Subitem subitem2) {
    drag (LEFT, subitem1, subitem2);
  }
  public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
    this.activateTopWindow();
    Point pt1 = getScreenPoint(subitem1);
    Point pt2 = getScreenPoint(subitem2);
    BaseChannelScreen.drag (modifiers, pt1, pt2);    
  }
  public void drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
    drag (LEFT, subitem1, pt1, subitem2, pt2);
  }
  public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
    this.activateTopWindow();
    pt1 = getScreenPoint(subitem1,pt1);
    pt2 = getScreenPoint(subitem2,pt2);
    BaseChannelScreen.drag (modifiers, pt1, pt2);    
  }
  /**
   * Like drag between two subitem centres, but hands clickCount to BaseChannelScreen.nClickDrag.
   */
  public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
    this.activateTopWindow();
    Point pt1 = getScreenPoint(subitem1);
    Point pt2 = getScreenPoint(subitem2);
    BaseChannelScreen.nClickDrag (clickCount, modifiers, pt1, pt2);    
  }
  public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
    this.activateTopWindow();
    pt1 = getScreenPoint(subitem1, pt1);
    pt2 = getScreenPoint(subitem2, pt2);    
    BaseChannelScreen.nClickDrag (clickCount, modifiers, pt1, pt2);    
  }
  public void dragToScreenPoint(Subitem subitem, Point screenPt) {
    dragToScreenPoint(LEFT, subitem, screenPt);
  }
  /**
   * Only the start is mapped from the subitem; screenPt is already a screen coordinate and is
   * passed on unchanged.
   */
  public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt) {
    this.activateTopWindow();
    Point subitemPt = getScreenPoint(subitem);
    BaseChannelScreen.drag (modifiers, subitemPt, screenPt);
  }
  public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt) {
    dragToScreenPoint(LEFT, subitem, subitemPt, screenPt);
  }
  public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
    this.activateTopWindow();
    subitemPt = getScreenPoint(subitem, subitemPt);
    BaseChannelScreen.drag (modifiers, subitemPt, screenPt);
  }
  public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt) {
    this.activateTopWindow();
    Point subitemPt = getScreenPoint(subitem);
    BaseChannelScreen.nClickDrag (clickCount, modifiers, subitemPt, screenPt);
  }
  public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
    this.activateTopWindow();
    subitemPt = getScreenPoint(subitem, subitemPt);
    BaseChannelScreen.nClickDrag (clickCount, modifiers, subitemPt, screenPt);
  }  
 
  /**
   * Moving without modifiers still passes LEFT, the same default the click and drag overloads use.
   */
  public void mouseMove(Subitem subitem) {
    mouseMove(LEFT,subitem);
  }
  public void mouseMove(Subitem subitem, Point subitemPt) {
    mouseMove(LEFT, subitem, subitemPt);
  }
  public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
    this.activateTopWindow();
    Point pt = getScreenPoint(subitem);
    BaseChannelScreen.mouseMove(modifiers, pt);
  }  
  public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
    this.activateTopWindow();
    pt = getScreenPoint (subitem, pt);
    BaseChannelScreen.mouseMove(modifiers, pt);
  }
  public void hover(double secondDelay, Subitem subitem) {
    this.activateTopWindow();
    BaseChannelScreen.hover(secondDelay, getScreenPoint(subitem));
  }
  public void hover(double secondDelay, Subitem subitem, Point pt) {
    this.activateTopWindow();
    pt = getScreenPoint(subitem, pt);
    BaseChannelScreen.hover(secondDelay, pt);
  }

  /**
   * The delay comes from the option rt.time.mouse_hover_time, read on every call, so a changed
   * option applies to the next hover.
   */
  public void hover(Subitem subitem) {
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"),subitem);
  }
  public void hover(Subitem subitem, Point pt) {
    hover(OptionManager.getDouble("rt.time.mouse_hover_time"),subitem,pt);
  }

    /*
     * The following two methods emulate scrolling on Windows with page and line
     * scroll messages; on other platforms the superclass implementation is used.
     */
  
  public void hScrollTo (int value) {
	    // Returns without scrolling when there is no horizontal bar, when the current selection
	    // lies outside [min,max], or when it already equals the clamped target.
	    if ( OperatingSystem.isWindows()) {
    	  ScrollBar sb = getHorizontalBar();
    	  if ( sb ==  null ) {
    		  return;
    	  }
		  int max = sb.getMaximum();
		  int min = sb.getMinimum();
		  // Clamps the target to the bar's range: with min 0 and max 100, a request for 150
		  // becomes 100.
		  if ( value > max ) value = max;
		  if ( value < min ) value = min;
		  int currentValue = sb.getSelection();
		  if ( currentValue < min || currentValue > max ) {
			  return;
		  }
		  if ( currentValue == value ) {
			  return;
		  }
		  // step by pages while possible, then by lines; a remainder smaller than a line is left
		  
    	  int dx = value - currentValue;
		  int pageInc = sb.getPageIncrement();
		  int lineInc = sb.getIncrement();
		  if ( dx < 0 ) {
		      while ( dx < 0 ) {
		          if ( pageInc > 0 && (-dx) >= pageInc ) {
		        	  currentValue -= pageInc;
		        	  scrollPageLeft(); // scroll left by one page
		        	  // After each native step, setSelection sets the SWT bar's value to the
		        	  // tracked currentValue, so the two stay equal step by step.
		        	  sb.setSelection(currentValue);
		              dx += pageInc;
		          } else if ( lineInc > 0 && (-dx) >= lineInc ) {
		        	  currentValue -= lineInc;
		        	  scrollLineLeft(); // scroll left by one line
		        	  sb.setSelection(currentValue);
		              dx += lineInc;
		          } else {
		        	  return;
		          }
		      }	  
		  }
		  else {
		      while ( dx > 0 ) {
		          if ( pageInc > 0 && dx >= pageInc ) {
		        	  currentValue += pageInc;
		        	  scrollPageRight();  // scroll right by one page
		        	  sb.setSelection(currentValue);
		              dx -= pageInc;
		          } else if ( lineInc > 0 && dx >= lineInc ) {
		        	  currentValue += lineInc;
		        	  scrollLineRight();  // scroll right by one line
		        	  sb.setSelection(currentValue);
		              dx -= lineInc;
		          } else {
		        	  return;
		          }
		      }	  
		  }
    } else {
        // Off Windows the superclass handles the whole move, including clamping.
        super.hScrollTo(value);
      }
  }
  
  /**
   * Mirrors hScrollTo on the vertical bar with up and down messages; currentValue is advanced
   * after setSelection rather than before, giving the same selection.
   */
  public void vScrollTo (int value) {
	    if ( OperatingSystem.isWindows() ) {
    	  ScrollBar sb = getVerticalBar();
    	  if ( sb ==  null ) {
    		  return;
    	  }
		  int max = sb.getMaximum();
		  int min = sb.getMinimum();
		  if ( value > max ) value = max;
		  if ( value < min ) value = min;
		  int currentValue = sb.getSelection();
		  if ( currentValue > max || currentValue < min ) {
			  return;
		  }
		  if ( currentValue == value ) {
			  return;
		  }
		  // step by pages while possible, then by lines; a remainder smaller than a line is left
		  
    	  int dx = value - currentValue;
		  int pageInc = sb.getPageIncrement();
		  int lineInc = sb.getIncrement();
		  if ( dx < 0 ) {
			  while ( dx < 0 )
			  {
				  if ( pageInc > 0 && (-dx) >= pageInc ) {
					  scrollPageUp(); // scroll up by one page
					  sb.setSelection(currentValue - pageInc);
					  currentValue -= pageInc;
					  dx += pageInc;
				  } else if ( lineInc > 0 && (-dx) >= lineInc ) {
					  scrollLineUp(); // scroll up by one line
					  sb.setSelection(currentValue - lineInc);
					  currentValue -= lineInc;
					  dx += lineInc;
				  } else {
					  return;
				  }
			  }
		  }else{
			  while ( dx > 0 )
			  {
				  if ( pageInc > 0 && dx >= pageInc )
				  {
					  scrollPageDown(); // scroll down by one page
					  sb.setSelection(currentValue + pageInc);
					  currentValue += pageInc;
					  dx -= pageInc;
				  } else if ( lineInc > 0 && dx >= lineInc ) {
					  scrollLineDown();// scroll down by one line
					  sb.setSelection(currentValue + lineInc);
					  currentValue += lineInc;
					  dx -= lineInc;
				  } else {
					  return;
				  }
			  }
		  }
    }  else {
        super.vScrollTo(value);
      }
  }
  
  /**
   * On Windows sends a page-up message to the native handle, narrowed to int, through
   * SwtWin32Specific; elsewhere the superclass does it. The seven methods below follow the same
   * pattern for each direction and step size.
   */
  public void scrollPageUp() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollPageUp((int)getHandle());
    } else {
      super.scrollPageUp();
    }
  }
  
  public void scrollPageDown() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollPageDown((int)getHandle());
    } else {
      super.scrollPageDown();
    }
  }
  
  public void scrollPageLeft() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollPageLeft((int)getHandle());
    } else {
      super.scrollPageLeft();
    }
  }
  
  public void scrollPageRight() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollPageRight((int)getHandle());
    } else {
      super.scrollPageRight();
    }
  }
  
  public void scrollLineUp() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollLineUp((int)getHandle());
    } else {
      super.scrollLineUp();
    }
  }
  
  public void scrollLineDown() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollLineDown((int)getHandle());
    } else {
      super.scrollLineDown();
    }
  }
  
  public void scrollLineLeft() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollLineLeft((int)getHandle());
    } else {
      super.scrollLineLeft();
    }
  }
  
  public void scrollLineRight() {
    if ( OperatingSystem.isWindows()) {
      SwtWin32Specific.scrollLineRight((int)getHandle());
    } else {
      super.scrollLineRight();
    }
  }
}
