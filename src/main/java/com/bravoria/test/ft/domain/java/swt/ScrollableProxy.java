/*
 * Wraps an SWT Scrollable control so that mouse actions on its scroll bars are recorded as scroll
 * commands, and so that those commands can be played back. Bar and client-area lookups cast
 * directly and fall back to reflection when the cast fails. processSingleMouseEvent saves both
 * bars' selections on mouse-down in initVValue and initHValue. On a later event it compares them
 * with the current selections and records a line, page or absolute scroll method; the playback
 * methods apply it by clamping the target into the bar's range and firing a Selection event.
 * scrollRectToVisible works out which directions need scrolling, hands the request to the nearest
 * scrollable ancestor when this control cannot help, and then scrolls itself with the relative
 * hScroll and vScroll.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

/**
 * Proxy for SWT <CODE>Scrollable</CODE> controls.
 */
public class ScrollableProxy extends ControlProxy
{
   //
   // Scroll bar action codes.
   //
   static final int             SB_LINEUP = 0;
   /**
    * Horizontal and vertical names share codes: line up and line left are both 0, page down and
    * page right both 3, top and left both 6, bottom and right both 7.
    */
   static final int           SB_LINELEFT = 0;
   static final int             SB_LINEDOWN = 1;
   static final int           SB_LINERIGHT = 1;
   static final int             SB_PAGEUP = 2;
   static final int           SB_PAGELEFT = 2;
   static final int            SB_PAGEDOWN = 3;
   static final int          SB_PAGERIGHT = 3;
   static final int       SB_THUMBPOSITION = 4;
   static final int          SB_THUMBTRACK = 5;
   static final int                 SB_TOP = 6;
   static final int                SB_LEFT = 6;
   static final int              SB_BOTTOM = 7;
   static final int               SB_RIGHT = 7;
   static final int           SB_ENDSCROLL = 8;
   
   /**
    * Bar selections taken at mouse-down; when a bar is absent its value is left as it was, and the
    * current value later defaults to it, so no change is seen in that direction.
    */
   private int initVValue = 0;
   private int initHValue = 0;

   /**
    * Constructs a new instance of this class given its real object
    * in the SUT.
    * 
    * @param theObjectInTheSUT  An SWT Scrollable object.
    */
   public ScrollableProxy(Object theObjectInTheSUT)
   {
      super(theObjectInTheSUT);
   }

   public String getTestObjectClassName()
   {
     return "ScrollTestObject";
   }

  /**
   * Retrieve the horizontal scroll bar
   * @return org.eclipse.swt.widgets.ScrollBar - the horizontal scroll bar;
   * null if there is none
   */
   public org.eclipse.swt.widgets.ScrollBar getHorizontalBar() {

      try {

         // Returns null when the control has no horizontal bar; the callers below check for null
         // before using it.
         return ((org.eclipse.swt.widgets.Scrollable) theTestObject
            ).getHorizontalBar();

      } catch (ClassCastException e) {

         return (org.eclipse.swt.widgets.ScrollBar)FtReflection.invokeMethod(
            "getHorizontalBar", theTestObject);
   
      }     

   }

  /**
   * Retrieve the vertical scroll bar
   * @return org.eclipse.swt.widgets.ScrollBar - the vertical scroll bar;
   * null if there is none
   */
   public org.eclipse.swt.widgets.ScrollBar getVerticalBar() {

      try {

         return ((org.eclipse.swt.widgets.Scrollable) theTestObject
            ).getVerticalBar();

      } catch (ClassCastException e) {

         return (org.eclipse.swt.widgets.ScrollBar)FtReflection.invokeMethod(
            "getVerticalBar", theTestObject);
   
      }     

   }

   public org.eclipse.swt.graphics.Rectangle getClientArea() {

      try {

         return ((org.eclipse.swt.widgets.Scrollable) theTestObject
            ).getClientArea();

      } catch (ClassCastException e) {

         return (org.eclipse.swt.graphics.Rectangle)FtReflection.invokeMethod(
            "getClientArea", theTestObject);
   
      }     

   }


   /**
    * Records a scroll action when the mouse event changed a scroll bar's
    * position; otherwise defers to the superclass.
    */
   public void processSingleMouseEvent(IMouseActionInfo action)
   {


      Vector            args;

      args = new Vector( 20 );
      // Only the first event's position decides where the press happened; a press inside the
      // client area is an ordinary mouse action, not a scroll.
      IMouseEventInfo firstEvent = action.getEventInfo(0);         
      java.awt.Point pt = new java.awt.Point(firstEvent.getX(), firstEvent.getY());
  
    if(isPointInClientArea(pt)) {
		  super.processSingleMouseEvent(action);
		  return;
    }

    // On the first event the press landed outside the client area. Both selections are saved and
    // preDownState is set, and the event itself still goes to the superclass.
    if(action.getEventCount() == 1) { //mouse-down in scrollbar
      preDownState = getScriptCommandFlags();

      if(getVerticalBar() != null)
        initVValue = getVerticalBar().getSelection();
      if(getHorizontalBar() != null)
        initHValue = getHorizontalBar().getSelection();

      super.processSingleMouseEvent(action);
      return;
    }

    String method = "vScrollTo"; //default

     // A missing bar keeps its saved value, so only a bar that exists and moved can trigger a
     // scroll method.
     int currentVValue = initVValue, currentHValue = initHValue;
     if(getVerticalBar() !=null)
      currentVValue = getVerticalBar().getSelection();
     if(getHorizontalBar() !=null)
      currentHValue = getHorizontalBar().getSelection();

     // Horizontal change is tested first, so when both bars moved only the horizontal scroll is
     // recorded.
     if(currentHValue != initHValue) { //horizontal scroll

      int incr = getHorizontalBar().getIncrement();
      int page = getHorizontalBar().getPageIncrement();
      // The change is classified by its exact size: with start 10, increment 1 and page 30, a new
      // value of 40 records scrollPageRight, 9 records scrollLineLeft, and 25 records
      // hScrollTo(25). Page is checked before line, so when both increments are equal the page
      // method wins.
      if((currentHValue - initHValue) ==  page)
        method = "scrollPageRight";
      else if((initHValue - currentHValue) ==  page)
        method = "scrollPageLeft";
      else if ((currentHValue - initHValue) ==  incr)
        method = "scrollLineRight";
      else if ((initHValue - currentHValue) ==  incr)
        method = "scrollLineLeft";
      else {
        method = "hScrollTo";
        args.addElement( new Integer(currentHValue) );
      }
    }
    else if (currentVValue != initVValue) { //vertical scroll

      // Same classification as the horizontal case, with a larger value mapped to down and a
      // smaller one to up.
      int incr = getVerticalBar().getIncrement();
      int page = getVerticalBar().getPageIncrement();
      if((currentVValue - initVValue) ==  page)
        method = "scrollPageDown";
      else if((initVValue - currentVValue) ==  page)
        method = "scrollPageUp";
      else if((currentVValue - initVValue) ==  incr)
        method = "scrollLineDown";
      else if((initVValue - currentVValue) ==  incr)
        method = "scrollLineUp";
      else {
        method = "vScrollTo";
        args.addElement( new Integer(currentVValue) );
      }
    }
    else {
     // Neither bar moved, so the event is treated as a plain mouse action.
     super.processSingleMouseEvent(action);
     return;
    }

    if ( FtDebug.DEBUG )
      debug.verbose( "swt.Scrollable::set spec in processSingleMouseEvent" );

      int argCount = args.size();
      Object[]          argsArr = new Object[argCount];
      for( int ii = 0; ii < argCount; ii++ )
      {
         argsArr[ii] = args.elementAt( ii );
      }


      if ( FtDebug.DEBUG ) {
          debug.debug( "ProxyMethod[" + method + "]" );
          for ( int ii = 0; ii < argsArr.length; ii++ )
              debug.debug( "\targ[" + argsArr[ii] + "]" );
      }
  
      try
      {
          // Only the four line and page methods of one direction or hScrollTo and vScrollTo reach
          // here; the absolute forms carry the target selection as their single argument, and the
          // others carry none.
          action.setActionMethodSpecification(
             MethodSpecification.proxyMethod( this, method, argsArr, preDownState ) );
      }
      catch( Throwable exc )
      {
          // A failure is only logged, and the method still returns without calling the superclass.
          debug.error( "Exception constructing proxy method spec[" + exc + "]" );
      }


    return;

   }
   
   public void hScrollTo(int value) {
	  org.eclipse.swt.widgets.ScrollBar hBar = getHorizontalBar();
	  if(hBar == null)
		  return;
	  int max = hBar.getMaximum();
	  int min = hBar.getMinimum();
	  // The target is clamped into minimum..maximum: with a range of 0..100, 150 becomes 100 and
	  // -5 becomes 0.
	  if ((value <= max) && (value >= min)) {
         hBar.setSelection(value);
      } else if (value > max) {
         hBar.setSelection(max);
      } else if (value < min) {
         hBar.setSelection(min);
      }     
      // The top window is activated and a Selection event with detail NONE is sent, because
      // setSelection alone does not notify the SUT's listeners.
      activateTopWindow();
      org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
      event.detail = org.eclipse.swt.SWT.NONE;
      hBar.notifyListeners(org.eclipse.swt.SWT.Selection, event);

	   
   }

   public void hScroll(int value) {
	  org.eclipse.swt.widgets.ScrollBar hBar = getHorizontalBar();
	  if(hBar == null)
		  return;
	  // Relative form: the argument is an offset added to the current selection before clamping;
	  // from 20, an offset of -30 gives -10, which clamps to a minimum of 0.
	  int origValue = hBar.getSelection();
	  value +=origValue;
	  int max = hBar.getMaximum();
	  int min = hBar.getMinimum();
	  if ((value <= max) && (value >= min)) {
         hBar.setSelection(value);
      } else if (value > max) {
         hBar.setSelection(max);
      } else if (value < min) {
         hBar.setSelection(min);
      }     
      activateTopWindow();
      org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
      event.detail = org.eclipse.swt.SWT.NONE;
      hBar.notifyListeners(org.eclipse.swt.SWT.Selection, event);
	   
   }

   public void vScrollTo(int value) {
	  org.eclipse.swt.widgets.ScrollBar vBar = getVerticalBar();
	  if(vBar==null)
		  return;
	  int max = vBar.getMaximum();
	  int min = vBar.getMinimum();
	  if ((value <= max) && (value >= min)) {
         vBar.setSelection(value);
      } else if (value > max) {
        vBar.setSelection(max);
      } else if (value < min) {
        vBar.setSelection(min);
      }     
      activateTopWindow();
      org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
      event.detail = org.eclipse.swt.SWT.NONE;
      vBar.notifyListeners(org.eclipse.swt.SWT.Selection, event);
   }
   public void vScroll(int value) {
	  org.eclipse.swt.widgets.ScrollBar vBar = getVerticalBar();
	  if(vBar==null)
		  return;
	  // Same offset-then-clamp steps as hScroll, applied to the vertical bar, with the original
	  // and target values written to the debug log.
	  int origValue = vBar.getSelection();
	  value +=origValue;
      debug.debug( "In VScroll origValue " + origValue);        
      debug.debug( "In VScroll value " + value);        
	  int max = vBar.getMaximum();
	  int min = vBar.getMinimum();
	  if ((value <= max) && (value >= min)) {
         vBar.setSelection(value);
      } else if (value > max) {
        vBar.setSelection(max);
      } else if (value < min) {
        vBar.setSelection(min);
      }     
      activateTopWindow();
      org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
      event.detail = org.eclipse.swt.SWT.NONE;
      vBar.notifyListeners(org.eclipse.swt.SWT.Selection, event);
   }
   
   public void scrollPageUp() {
	   org.eclipse.swt.widgets.ScrollBar vBar = getVerticalBar();
	   if(vBar==null)
		   return;
	   // Steps one page up from the current selection, and vScrollTo clamps the result; at
	   // selection 5 with page 20 the bar goes to its minimum.
	   int value = vBar.getSelection() - vBar.getPageIncrement();      
	   vScrollTo(value);
   }

   public void scrollPageDown() {
	   org.eclipse.swt.widgets.ScrollBar vBar = getVerticalBar();
	   if(vBar==null)
		   return;
	   int value = vBar.getSelection() + vBar.getPageIncrement();      
	   vScrollTo(value);
   }

   public void scrollPageLeft() {
	   org.eclipse.swt.widgets.ScrollBar hBar = getHorizontalBar();
	   if(hBar==null)
		   return;
	   int value = hBar.getSelection() - hBar.getPageIncrement();      
	   hScrollTo(value);
   }

   public void scrollPageRight() {
	   org.eclipse.swt.widgets.ScrollBar hBar = getHorizontalBar();
	   if(hBar==null)
		   return;
	   int value = hBar.getSelection() + hBar.getPageIncrement();      
	   hScrollTo(value);
   }

   public void scrollLineUp() {
	   org.eclipse.swt.widgets.ScrollBar vBar = getVerticalBar();
	   if(vBar==null)
		   return;
	   // Line steps use the bar's increment instead of its page increment; otherwise they follow
	   // the same compute-then-clamp path as the page methods.
	   int value = vBar.getSelection() - vBar.getIncrement();      
	   vScrollTo(value);
   }

   public void scrollLineDown() {
	   org.eclipse.swt.widgets.ScrollBar vBar = getVerticalBar();
	   if(vBar==null)
		   return;
	   int value = vBar.getSelection() + vBar.getIncrement();      
	   vScrollTo(value);
   }

   public void scrollLineLeft() {
	   org.eclipse.swt.widgets.ScrollBar hBar = getHorizontalBar();
	   if(hBar==null)
		   return;
	   int value = hBar.getSelection() - hBar.getIncrement();      
	   hScrollTo(value);
   }
   
   public void scrollLineRight() {
	   org.eclipse.swt.widgets.ScrollBar hBar = getHorizontalBar();
	   if(hBar==null)
		   return;
	   int value = hBar.getSelection() + hBar.getIncrement();      
	   hScrollTo(value);
   }
   
   public boolean canBeScrolled() {

      // Answers true without looking at the style or the bars; the finer checks are isScrollable,
      // isHorizontalScrollable and isVerticalScrollable.
      return true;
      
   }   

   
   protected boolean isPointInClientArea(java.awt.Point pointInScreen) {
	   // The screen point is shifted by this control's screen origin before the client-area test;
	   // with the control at (100, 100), screen point (130, 140) is tested as (30, 40).
	   java.awt.Rectangle rthis = getScreenRectangle();
	   java.awt.Point pointInProxy = new java.awt.Point(pointInScreen.x - rthis.x,
	                                        pointInScreen.y - rthis.y);

	   return getClientArea().contains(pointInProxy.x, pointInProxy.y);
	}   
	
	/**
	 * True when the given style has HORIZONTAL or VERTICAL set; scrollRectToVisible uses it to
	 * choose the ancestor it hands a request to.
	 */
	public boolean isScrollable(int style) {

	  // See if at least one of the scroll bars is scrollable.

	  if ( (style & (org.eclipse.swt.SWT.HORIZONTAL | org.eclipse.swt.SWT.VERTICAL)) != 0 ) {
	    return (true);
	  } else {
	    return (false);
	  }
	   
	}

	public boolean isHorizontalScrollable(int style) {

	   // Check if this object can be scrolled horizontally.

	   // Verify that this is a scrollable component with a horizontal scroll bar.
	   if ((style & (org.eclipse.swt.SWT.HORIZONTAL)) == 0) {
	      return (false);
	   }

	   org.eclipse.swt.widgets.ScrollBar bar = getHorizontalBar();
	   if(bar==null)
		   return false;
	   // A horizontal scroll needs the style bit, an existing bar and a maximum above 1; a bar
	   // whose maximum is 0 or 1 counts as unable to scroll.
	   int max = bar.getMaximum();
	   if(max<=1)
		   return false;
	  return (true);

	}

   	public boolean isVerticalScrollable(int style) {

	   // Check if this object can be scrolled vertically.

	   // Verify that this is a scrollable component with a vertical scroll bar.
	   if ((style & (org.eclipse.swt.SWT.VERTICAL)) == 0) {
	      return (false);
	   }
	   org.eclipse.swt.widgets.ScrollBar bar = getVerticalBar();
	   if(bar==null)
		   return false;
	   int max = bar.getMaximum();
	   if(max<=1)
		   return false;

		return (true);

	}

   /**
    * Scrolls a specified rectangle to visible, if it is in the SUT.  If this
    * component can't be scrolled, then the rectangle is passed to it's parent for
    * scrolling, and it will continue recursively until it finds a Scrollable object.
    *
    * @param requestedRect
    *
    */
	public void scrollRectToVisible(java.awt.Rectangle requestedRect) {

	   // Okay, let's scroll the rectangle into view.
		
	   java.awt.Rectangle theScreenRect = getScreenRectangle();
	   // The clipped rectangle may be null, which both checks below treat as not visible; when the
	   // request is this control's own rectangle, the clipped one is reused instead of being
	   // computed again.
	   java.awt.Rectangle theClippedRect = getClippedRect(theScreenRect);
		
	   java.awt.Rectangle visibleRect;
	   if (theScreenRect.equals(requestedRect)) {
	     visibleRect = theClippedRect;
	   } else {
	     visibleRect = getClippedRect(requestedRect);
	   }
		 
	   // More than 2 pixels visible in both directions counts as visible enough, so nothing
	   // scrolls; a visible area of 3 by 3 returns at once.
	   if (
	     (visibleRect != null) && (visibleRect.width > 2) &&
	     (visibleRect.height > 2)
	   ) {
			
	     // Okay, that's visible enough.
	     return;
	   }
		
	   // Hmm, we need to scroll, but maybe not this component.
	   // Check if we're Scrollable, i.e. have scroll bars.
	   boolean iamVisible = ((theClippedRect != null) &&
	     (theClippedRect.width > 1) && (theClippedRect.height > 1));
		
	   // When nothing of this control is visible, its full screen rectangle serves as the bounds
	   // for the direction tests.
	   java.awt.Rectangle tempRect =
	     (theClippedRect == null) ? theScreenRect : theClippedRect;
		
	   boolean scrollVertical = false;
	   boolean scrollHorizontal = false;
	   boolean askParent = false;
		
	   // Figure out what directions we need to scroll in.
	   if (
	     (requestedRect.y < tempRect.y) ||
	     (requestedRect.y >= (tempRect.y + tempRect.height))
	   ) {
			
	     // The request's top edge lies above the bounds or at or below their bottom edge; this
	     // control scrolls vertically if it can, and otherwise the parent is asked.
	     if (isVerticalScrollable(getStyle())) {
	       scrollVertical = true;
	     } else {
	       askParent = true;
	     }
	   }
		
	   if (
	     (requestedRect.x < tempRect.x) ||
	     (requestedRect.x >= (tempRect.x + tempRect.width))
	   ) {
			
	     // Same test on the left edge: horizontal scrolling here if possible, otherwise the parent
	     // is asked.
	     if (isHorizontalScrollable(getStyle())) {
	       scrollHorizontal = true;
	     } else {
	       askParent = true;
	     }
	   }
		
	   // The request is handed on when a needed direction cannot be scrolled here or when this
	   // control is itself hidden.
	   if (askParent || !iamVisible) {
			
	     // Recursively ask our parent scrollable to help out.
	     ProxyTestObject parent = getParent();
	     // Climbs past ancestors that are not ScrollableProxy, or whose style has neither scroll
	     // direction, until one qualifies or no parent is left.
	     do {
	       if (parent == null) {
	         break;
	       } else if (parent instanceof ScrollableProxy) {
	         if (isScrollable(((ScrollableProxy)parent).getStyle())) {
	           break;
	         }
	       }
	       parent = parent.getParent();
	        
	     } while (true);
	        
	     // The loop stops only on null or a ScrollableProxy, so the casts hold. When this control
	     // is hidden but will scroll itself, the parent first reveals this control's own
	     // rectangle; otherwise it is given the requested one.
	     if (parent != null) {
			
				if (!iamVisible && (scrollHorizontal || scrollVertical)) {
					((ScrollableProxy)parent).scrollRectToVisible(theScreenRect);
				}
				else {				
	     			((ScrollableProxy)parent).scrollRectToVisible(requestedRect);
				}
	   }

	   }
		
		
	   // Okay, now scroll to make the rectangle visible.
	   if (scrollVertical) {
	     // Scrolling runs after any parent has scrolled and is relative: the request's offset from
	     // this control's top edge is added to the current selection, so at screen y 100 a request
	     // at y 350 adds 250 before clamping.
	     vScroll(requestedRect.y - theScreenRect.y);
	   }
	   if (scrollHorizontal) {
	     hScroll(requestedRect.x - theScreenRect.x);
	   }
		
	}
}
