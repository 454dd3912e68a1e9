/*
 * Wraps a native window handle and offers queries and simulated input on that window. A handle of
 * 0 stands for "no window", and the handle is the only state each instance keeps. Most queries
 * (caption, class name, bounds, parent, focus, menus, scroll ranges) are native methods, which can
 * only run after the static initializer has loaded the native library. The constructors resolve a
 * handle from a raw value, a screen point or a rectangle. getTopLevelWindow walks the parent chain
 * up to the root window. Every input action builds an HLMouseEvent, LLMouseEvent or ScrollEvent,
 * fills in its fields and calls emit(), so the field values set decide what kind of action is
 * performed.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;

public class Window implements IGraphical
{

  /**
   * Runs once when the class is initialized, so the native library is loaded before any of the
   * native methods below can be called.
   */
  static
  {
    LoadNative.load();
  }

  private static boolean debugging = false;

  /**
   * Zero means a null window; toString, isNullWindow and equals all depend on that, and
   * getTopLevelWindow writes this field directly on the instance it returns.
   */
  protected long handle;

  public long getHandle()
  {
    return handle;
  }

  public Window()
  {
    handle = 0;
  }

  public Window( long handle )
  {
    this.handle = handle;
  }

  /**
   * A null point or a point with no window under it leaves the handle at 0 rather than throwing,
   * so callers must check isNullWindow().
   */
  public Window( Point point )
  {
    if ( point == null )
    {
      handle = 0;
      return;
    }
    Window w = windowAtPoint( point );
    if ( w == null )
      handle = 0;
    else
      handle = w.handle;
  }

  /**
   * With several matches only a showing window may win. For example, if three windows match and
   * one is showing, that one is taken; two showing throws AmbiguousWindowException; none showing
   * throws NoMatchingWindowException. A single match is taken even when it is not showing.
   */
  public Window( Rectangle rect ) throws AmbiguousWindowException, NoMatchingWindowException
  {
    if ( rect == null )
    {
      throw new NoMatchingWindowException( rect );
    }
    Window[] windows = windowsAtRectangle( rect );
    if ( windows.length == 0 )
    {
      throw new NoMatchingWindowException( rect );
    }
    if ( windows.length > 1 )
    {
      int found = 0;
      int index = -1;
      for ( int i = 0; i < windows.length; i++ )
      {
        if ( windows[ i ].isShowing() )
        {
          index = i;
          found++;
        }
      }
      if ( found == 0 )
      {
        throw new NoMatchingWindowException( rect );
      }
      if ( found > 1 )
      {
        throw new AmbiguousWindowException( rect );
      }
      else
      {
        handle = windows[ index ].handle;
      }
    }
    else
    {
      handle = windows[ 0 ].handle;
    }
  }

  public native static Window windowAtPoint( Point point );

  public native static Window[] windowsAtRectangle( Rectangle rect );

  public native static Window TopLevelWindow( Rectangle rect );

  /**
   * For example, handle 0x1a2b gives "hwnd_1a2b" followed by caption, class name and bounds; for
   * handle 0 only "hwnd_0" is returned and no native call is made.
   */
  public String toString()
  {
    String rc = "hwnd_" + Long.toHexString( handle );
    if ( handle != 0 )
    {
      rc += " " + getWindowCaption();
      rc += " " + getWindowClassname();
      rc += " " + getRectangle();
    }
    return rc;
  }

  public boolean isNullWindow()
  {
    if ( handle == 0 )
      return true;
    return false;
  }

  /**
   * Identity is the handle alone, so two Window objects built separately for the same native
   * window are equal, and any non-Window argument, including null, gives false.
   */
  public boolean equals( Object obj )
  {
    if ( obj instanceof Window )
    {
      if ( handle == ( (Window) obj ).handle )
        return true;
    }
    return false;
  }

  public native void nativeActivate();

  public native static Window getForeground();

  public native void setForeground();

  public native void bringToTop();

  public native static Window getFocus();

  public native void setFocus();

  public native String getWindowCaption();

  public native String getWindowClassname();

  public native Window getParentWindow();

  public native Window getOwnerWindow();

  /**
   * The result is always a fresh TopLevelWindow. If this window has no parent, it is returned
   * without its handle being set here.
   */
  public TopLevelWindow getTopLevelWindow()
  {
    TopLevelWindow rWin = new TopLevelWindow();

    //
    // get immediate parent.  If none, return an empty top-level window.
    //
    Window win = this;
    Window parent = win.getParentWindow();
    if ( parent == null )
      return rWin;

    //
    // get the root window
    //
    Window root = RootWindow.get();

    if ( OperatingSystem.isWindows() )
    {
      //
      // Since parents are real windows on Windows, continue upward
      // until the parent is the root, in which case our win is the
      // top-level.
      //
      while ( true )
      {
        // On Windows the top level is the window whose parent is the root, so the loop stops one
        // step below the root. If the chain ends in null first, the loop exits with rWin's handle
        // never assigned.
        if ( parent.equals( root ) )
        {
          rWin.handle = win.handle;
          break;
        }
        win = parent;
        parent = win.getParentWindow();
        if ( parent == null )
          break;
      }
    }
    else
    {
      //
      // for Unix, we have to look upward for a real parent
      //
      while ( true )
      {
        // On other systems the walk stops at the first window, starting with this one, that has a
        // non-empty class name, or at the child of the root. Whichever window it stops on becomes
        // the result.
        if ( win.getWindowClassname().length() != 0 )
          break;
        if ( parent.equals( root ) )
          break;
        win = parent;
        parent = win.getParentWindow();
      }
      rWin.handle = win.handle;
    }
    return rWin;
  }

  public native Rectangle getRectangle();

  public native Window[] enumChildWindows();

  public native void setStyleTopMost()
    throws NotSupportedOnUnixException;

  public native void clearStyleTopMost()
    throws NotSupportedOnUnixException;

  public native boolean isShowing();

  public native boolean isEnabled();

  /**
   * getFocus() may return a window or null; equals treats null as a mismatch, so no focus means
   * false.
   */
  public boolean hasFocus()
  {
    if ( this.equals( getFocus() ) )
      return true;
    return false;
  }

  public boolean isOpaque()
  {
    return true;
  }

  public native boolean isPopup();

  public native boolean isComboListBox();

  public native boolean isMenu();

  public native Menu getPopupMenu();

  public native Menu getMenuBar();

  public native Window getMenuParentWindow();

  public native static Window getTopContextMenu();

  public native static Window [] getPopupWindows();

  public native boolean isFileDialog();

  public native static void FakeScrollBarDrag( int button, int delta );

  public native static long XtWindow( int hwnd );

  /**
   * Both edges are inclusive: a rectangle at x=10 with width 100 accepts x from 10 through 110,
   * and the same applies vertically.
   */
  public boolean isPointInObject( Point screenPoint )
  {
    Rectangle r = getRectangle();
    if ( screenPoint.x >= r.x && screenPoint.x <= r.x + r.width &&
        screenPoint.y >= r.y && screenPoint.y <= r.y + r.height )
    {
      return true;
    }
    return false;
  }

  public Object getChildAtPoint( Point screenPoint )
  {
    return null;
  }

  /**
   * Builds a new Rectangle with the same bounds as getRectangle(), so the caller gets its own
   * object.
   */
  public Rectangle getScreenRectangle()
  {
    //first, get the rectangle
    Rectangle rect = getRectangle();
    //then, return the coordinates
    return new Rectangle( rect.x, rect.y, rect.width, rect.height );
  }

  public Rectangle getClippedScreenRectangle()
  {
    return getScreenRectangle();
  }

  /**
   * Picks the horizontal centre, 5 pixels below the top edge. For example, bounds (100,200,300,50)
   * give (250,205).
   */
  public Point getScreenPoint()
  {
    //first, get the rectangle
    Rectangle rect = getRectangle();
    //then, return the coordinates
    return new Point( rect.x + rect.width / 2, rect.y + 5 );
  }

  /**
   * Converts a window-relative point to screen coordinates by offsetting with the window origin.
   * For example, (10,20) in a window at (100,200) gives (110,220).
   */
  public Point getScreenPoint( Point localPoint )
  {
    //first, get the rectangle
    Rectangle rect = getRectangle();
    //then, return the coordinates
    return new Point( rect.x + localPoint.x, rect.y + localPoint.y );
  }

  public native int getPid()
    throws NotSupportedOnUnixException;

  public native int getCtrlId();

  /**
   * The click and doubleClick variants differ only in which fields they set. Any field left unset,
   * such as point or count, keeps whatever default HLMouseEvent gives it.
   */
  public void click()
  {
    HLMouseEvent event = new HLMouseEvent();
    event.window = this;
    event.emit();
  }

  public void click( MouseModifiers modifiers )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  public void click( Point localPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.point = localPoint;
    event.window = this;
    event.emit();
  }

  public void click( MouseModifiers modifiers, Point localPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.point = localPoint;
    event.window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  /**
   * Same as click() except that count is 2.
   */
  public void doubleClick()
  {
    HLMouseEvent event = new HLMouseEvent();
    event.count = 2;
    event.window = this;
    event.emit();
  }

  public void doubleClick( MouseModifiers modifiers )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.count = 2;
    event.window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  public void doubleClick( Point localPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.count = 2;
    event.point = localPoint;
    event.window = this;
    event.emit();
  }

  public void doubleClick( MouseModifiers modifiers, Point localPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.count = 2;
    event.point = localPoint;
    event.window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  /**
   * Generalises click and doubleClick by taking the click count, modifiers and point explicitly.
   */
  public void nClick( int count, MouseModifiers modifiers, Point localPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.count = count;
    event.point = localPoint;
    event.window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  public void drag()
  {
    drag( MouseModifiers.left() );
  }

  /**
   * Drags 2 pixels diagonally across the centre. For a 200x100 window, that is from local (99,49)
   * to (101,51).
   */
  public void drag( MouseModifiers modifiers )
  {
    Rectangle screen = getScreenRectangle();
    drag( modifiers,
      new Point( screen.width / 2 - 1, screen.height / 2 - 1 ),
      new Point( screen.width / 2 + 1, screen.height / 2 + 1 ) );
  }

  /**
   * kind 5 is the value used by every drag method here. With to_window set to this, both points
   * are taken relative to the same window.
   */
  public void drag( Point start, Point end )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 5;
    event.point = start;
    event.window = this;
    event.to_point = end;
    event.to_window = this;
    event.emit();
  }

  public void drag( MouseModifiers modifiers, Point start, Point end )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 5;
    event.point = start;
    event.window = this;
    event.to_point = end;
    event.to_window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  public void nClickDrag( int count, MouseModifiers modifiers, Point start, Point end )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 5;
    event.point = start;
    event.window = this;
    event.to_point = end;
    event.to_window = this;
    event.modifiers = modifiers.getBitmap();
    event.count = count;
    event.emit();
  }

  /**
   * Starts at the local point (width, 5), that is, the right edge 5 pixels down, and ends at the
   * given point.
   */
  public void dragToScreenPoint( Point localPoint )
  {
    Rectangle r = getRectangle();
    dragToScreenPoint( new Point( r.width, 5 ), localPoint );
  }

  /**
   * Uses one click and new MouseModifiers(1). A null end point throws
   * UnableToPerformActionException with the "dragcantbenull" message instead of emitting anything.
   */
  public void dragToScreenPoint( Point start, Point end )
  {
    if ( end != null )
    {
      nClickDragToScreenPoint( 1, new MouseModifiers( 1 ),
        start, end );
    }
    else
    {
      throw new UnableToPerformActionException( Message.fmt( "dragcantbenull" ) );
    }
  }

  public void dragToScreenPoint( MouseModifiers modifiers, Point start, Point end )
  {
    if ( end != null )
    {
      nClickDragToScreenPoint( 1, modifiers, start, end );
    }
    else
    {
      throw new UnableToPerformActionException( Message.fmt( "dragcantbenull" ) );
    }
  }

  /**
   * Unlike the window-relative drags, to_window is null here, so the end point is not tied to any
   * window. A null end is rejected before any event is built.
   */
  public void nClickDragToScreenPoint( int count, MouseModifiers modifiers, Point start, Point end )
  {
    if ( end != null )
    {
      HLMouseEvent event = new HLMouseEvent();
      event.kind = 5;
      event.point = start;
      event.window = this;
      event.to_point = end;
      event.to_window = null;
      event.modifiers = modifiers.getBitmap();
      event.count = count;
      event.emit();
    }
    else
    {
      throw new UnableToPerformActionException( Message.fmt( "dragcantbenull" ) );
    }
  }

  /**
   * Drag between two windows: sourcePoint is taken in source, destPoint in dest, and no modifiers
   * are set.
   */
  public static void drag( Window source, Window dest, Point sourcePoint, Point destPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 5;
    event.point = sourcePoint;
    event.window = source;
    event.to_point = destPoint;
    event.to_window = dest;
    event.emit();
  }

  public static void drag( MouseModifiers modifiers, Window source, Window dest, Point sourcePoint, Point destPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 5;
    event.point = sourcePoint;
    event.window = source;
    event.to_point = destPoint;
    event.to_window = dest;
    event.modifiers = modifiers.getBitmap();
    event.emit();
  }

  public void mouseMove( Point localPoint )
  {
    LLMouseEvent event = new LLMouseEvent();
    event.kind = 3;
    event.point = localPoint;
    event.window = this;
    event.emit();
  }

  public void mouseMove( MouseModifiers modifiers, Point localPoint )
  {
    LLMouseEvent event = new LLMouseEvent();
    event.kind = 3;
    event.point = localPoint;
    event.window = this;
    event.modifiers = modifiers.getBitmap();
    event.emit();

  }

  /**
   * One LLMouseEvent is reused and emitted twice: first at startPoint in start, then, after point
   * and window are replaced, at endPoint in end. The order gives a move from start to end, and
   * kind and modifiers carry over to the second emit.
   */
  public static void mouseMove( Window start, Window end, Point startPoint, Point endPoint )
  {
    LLMouseEvent event = new LLMouseEvent();
    event.kind = 3;
    event.point = startPoint;
    event.window = start;

    event.emit();

    event.point = endPoint;
    event.window = end;

    event.emit();
  }

  public static void mouseMove( MouseModifiers modifiers, Window start, Window end, Point startPoint, Point endPoint )
  {
    LLMouseEvent event = new LLMouseEvent();
    event.kind = 3;
    event.modifiers = modifiers.getBitmap();
    event.point = startPoint;
    event.window = start;
    event.emit();
    event.point = endPoint;
    event.window = end;
    event.emit();
  }

  /**
   * Seconds are converted to milliseconds with truncation: 1.5 gives 1500, and 0.0005 gives 0.
   */
  public void hover( double seconds )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 6;
    event.window = this;
    event.millisecondDelay = (int) ( 1000 * ( seconds ) );
    event.emit();
  }

  public void hover( double seconds, Point localPoint )
  {
    HLMouseEvent event = new HLMouseEvent();
    event.kind = 6;
    event.point = localPoint;
    event.window = this;
    event.millisecondDelay = (int) ( 1000 * ( seconds ) );
    event.emit();
  }

  /**
   * Uses the configured "rt.time.mouse_hover_time" option value as the hover duration in seconds.
   */
  public void hover()
  {
    this.hover( OptionManager.getDouble( "rt.time.mouse_hover_time" ) );
  }

  public void hover( Point localPoint )
  {
    this.hover( OptionManager.getDouble( "rt.time.mouse_hover_time" ), localPoint );
  }

  /**
   * hscroll and vscroll differ only in the fourth ScrollEvent argument (1 here, 2 in vscroll).
   * button and count are passed straight through.
   */
  public void hscroll( int button, int count )
  {
    ScrollEvent event = new ScrollEvent( 0, this,
      1,
      1, button, count );
    event.emit();
  }

  public void vscroll( int button, int count )
  {
    ScrollEvent event = new ScrollEvent( 0, this,
      1,
      2, button, count );
    event.emit();
  }

  /**
   * The third ScrollEvent argument is 2 here instead of the 1 used by hscroll. paged takes
   * precedence over focus: units becomes 3 if paged is true, 4 if only focus is true, and
   * otherwise keeps ScrollEvent's own value.
   */
  public void hscrollto( int position, int count, boolean paged, boolean focus )
  {
    ScrollEvent event = new ScrollEvent( 0, this,
      2,
      1, position, count );
    if ( paged )
      event.units = 3;
    else if ( focus )
      event.units = 4;
    event.emit();
  }

  /**
   * Vertical counterpart of hscrollto, with the same precedence of paged over focus.
   */
  public void vscrollto( int position, int count, boolean paged, boolean focus )
  {
    ScrollEvent event = new ScrollEvent( 0, this,
      2,
      2, position, count );
    if ( paged )
      event.units = 3;
    else if ( focus )
      event.units = 4;
    event.emit();
  }

  /**
   * These three native queries each take an orientation int and report the current scroll position
   * and range for that direction.
   */
  public native int getScrollPosition( int orientation );

  public native int getScrollMin( int orientation );

  public native int getScrollMax( int orientation );
}
