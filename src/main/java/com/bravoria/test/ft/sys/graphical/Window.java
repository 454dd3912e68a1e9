package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The generic class to represent a handle to any widget or window.
 * <p>
 * The class provides mechanisms for defining window handles to IGraphical
 * objects, as well as a large number of methods useful for working with the
 * {@link TopLevelWindow TopLevelWindow} class. When any of these methods are
 * invoked on a Window object, the value of the <code>this.handle</code> member 
 * determines the particular window. This value is set in a window's constructor.
 * <p>An instance of this class is an handle for a specified window.
 */
public class Window implements IGraphical {

    static {LoadNative.load();}
    
    public long getHandle() {return handle;}

    /**
     * The native window handle
     * <p>
     * @param handle  the native window handle
     */
    public Window(long handle) {
        this.handle=handle;
    }

    /**
     * Construct a Window object from a java.awt.Point.
     * <p>
     * @param point a Point object
     */
    public Window(Point point) {
        // A null point yields the null window (handle 0) instead of an exception.
        if (point == null) {
            this.handle=0;
            return;
        }
        Window w = windowAtPoint(point);
        // No window at the point also yields the null window.
        if (w == null)
            this.handle=0;
        else
            this.handle=w.handle;
    }

    /**
     * Construct a Window object from a java.awt.Rectangle.
     * <p>
     * @param rect the java.awt.Rectangle object
     */
    public Window(java.awt.Rectangle rect) throws AmbiguousWindowException, NoMatchingWindowException
    {
        // A null rectangle is reported as no match, and the exception receives the null rect.
        if (rect == null) {
            throw new NoMatchingWindowException(rect);
        }
        // When several windows meet the rectangle, only the ones that are showing count. Exactly
        // one showing window is accepted; none raises NoMatchingWindowException and two or more
        // raise AmbiguousWindowException. A single match is taken even if it is not showing.
        Window w[] = Window.windowsAtRectangle(rect);
        if (w.length == 0)
            throw new NoMatchingWindowException(rect);
        else if (w.length>1) {
            //Check first if there are more than one windows on the rect
            //This case for example is for checking if a dialog covers another
            int visibleWindows = 0;
            int showingWindow = -1;
            for (int i=0; i<w.length; i++)
            if (w[i].isShowing()) {
                showingWindow = i;
                visibleWindows++;
            }   
            // showingWindow is read only when visibleWindows is 1, so it then holds a valid index
            // and never the -1 start value.
            if (visibleWindows == 0) 
                throw new NoMatchingWindowException(rect);
            else if (visibleWindows > 1) 
                throw new AmbiguousWindowException(rect);
            else
                handle = w[showingWindow].handle;
        }
        else
            handle = w[0].handle; 
    }

    /**
     * Create a Window object handle.
     * <p>
     */
    public Window() {
        // Handle 0 is what isNullWindow treats as "no window".
        this.handle=0;
    }
    /**
     * define the native handle
     */
    protected long handle=0;

    /**
     * Get the native window handle of this component
     * <p>
     * @param c a java.awt.Component object
     * @return the native window handle for the given component
     */
    public static native long windowHandleFromComponent(Component c);

    /**
     * return the component reference from the handle
     */
    public static native Component componentFromWindowHandle(
            long handle);

    /**
     * May return null. The Point constructor turns that into the null window.
     */
    public static native Window windowAtPoint(java.awt.Point pt);

    /**
     * Get all objects handle which have intersection with given region.
     * <p>
     * @param rect a java.awt.Rectangle object which specifies rectangle in screen coordinates
     * @return a Window array
     */
    public static native Window[] windowsAtRectangle(java.awt.Rectangle rect);

    /**
     * Get the top level window that covers a rectangle
     */
    public static native Window TopLevelWindow(java.awt.Rectangle rect);

    public String toString() {
        // The hex handle is always shown. For example, handle 31 gives "hwnd_1f". Caption, class
        // name and rectangle are queried natively only for a non-zero handle.
        String s = "hwnd_" + Long.toHexString(handle);
        if (handle!=0) {
            s += " " + getWindowCaption();
            s += " " + getWindowClassname();
            s += " " + getRectangle();
        }
        return s;
    }

    public boolean isNullWindow() {
        // 0 is the only handle value treated as no window.
        if (this.handle==0)
            return true;
        else
            return false;
    }

    /**
     * Check equality of the native window handle
     */
    public boolean equals(Object other) {
        // Equality depends only on the handle. Any two Window objects, including subclasses, with
        // the same handle are equal, and null is never equal.
        if (other instanceof Window && this.handle==((Window)other).handle)
            return true;
        return false;
    }

    /**
     * Hash code consistent with equals, based on the native window handle
     */
    public int hashCode() {
        return (int)(handle ^ (handle >>> 32));
    }

    /**
     * Activate a window, bring it to the top and set the focus on it.
     * <p>
     * @return if the activation is successful
     */
    public native int nativeActivate();

    /**
     * Change the active window to another window.
     */
    public native void deactivate();

    /**
     * Identifies the foreground window.
     * <p>
     * The foreground window is the window with which the user is currently
     * working.
     *
     * @return foreground window
     */
    public static native Window getForeground();

    /**
     * Change the foreground window.
     */
    public native void setForeground();

    /**
     * Brings the window to the top of the screen.
     */
    public native void bringToTop();

    /**
     * Identifies the window with keyboard focus.
     *
     * @return Window with keyboard focus
     */
    public static native Window getFocus();

    /**
     * Set keyboard focus to the window.
     */
    public native void setFocus();

    /**
     * The window caption associate with the window.
     * <p>
     * @return the window caption
     */
    public native String getWindowCaption();

    /**
     * The window class associate with the window.
     * <p>
     * @return the window class name
     */
    public native String getWindowClassname();

    /**
     * Get the parent window
     * <p>
     * @return a Window object
     */
    public native Window getParentWindow();

    /**
     * Get the owner window
     * <p>
     * @return a Window object
     */
    public native Window getOwnerWindow();

    /**
     * Get the top level window containing this window. Returns a nullWindow if
     * this window has no parent.
     * <p>
     * @return a TopLevelWindow object
     */
    public TopLevelWindow getTopLevelWindow() {
        // The result starts with handle 0, so each early return below yields a null window rather
        // than null.
        TopLevelWindow ret = new TopLevelWindow();
        Window window = this;
        Window parent = window.getParentWindow();
        if (parent == null)
            return ret;
        Window root = RootWindow.get();
        // On Windows and Mac the walk climbs parents until one equals the root window and returns
        // the window just below it. If the chain ends without reaching the root, the null window
        // is returned.
        if (OperatingSystem.isWindows() || OperatingSystem.isMac()) {
            do {
                if (parent.equals(root)) {
                    ret.handle = window.handle;
                    return ret;
                }
                window = parent;
                parent = window.getParentWindow();
            } while (parent != null);
            return ret;
        } else {
            // On other systems the walk climbs only while the current window has an empty class
            // name and its parent is not the root. The first window with a class name is returned,
            // or the child of the root.
            while ((window.getWindowClassname().length() == 0)
                    && (!parent.equals(root))) {
                window = parent;
                parent = window.getParentWindow();
            }
            ret.handle = window.handle;
            return ret;
        }
    }

    /**
     * Get a top-level child window of this window.
     * <p>
     * @return a TopLevelWindow object
     */
    public TopLevelWindow getTopLevelChild() {
        // The search is depth first in child order and stops at the first hit. A child with a
        // non-empty class name is taken as the top-level child. A child without one is searched
        // recursively. The result is null, not a null window, when nothing matches.
        TopLevelWindow ret = null;
        Window[] children = enumChildWindows();
        // A null child array is treated like an empty one, so no loop runs and null is returned.
        int length = children != null ? children.length : 0;
        for (int ix = 0; (ix < length) && (ret == null); ix++) {
            if (children[ix].getWindowClassname().length() != 0) {
                ret = new TopLevelWindow(children[ix].handle);
            } else {
                ret = children[ix].getTopLevelChild();
            }
        }
        return ret;
    }

    /**
     * Returns the bounding rectangle of the specified window in screen coordinates
     * <p>
     * @return A Rectangle object
     */
    public native java.awt.Rectangle getRectangle();

    /**
     * Get an enumeration of all child windows
     * <p>
     */
    public native Window[] enumChildWindows();

    /**
     * Set the top most style of the window
     */
    public native void setStyleTopMost() throws NotSupportedOnUnixException;

    /**
     * Clear the top most style of the window
     */
    public native void clearStyleTopMost() throws NotSupportedOnUnixException;
    
    /**
     * Check if a window is visible.
     * <p>
     * @return true if the window is visible.
     */
    public native boolean isShowing();

    /**
     * Check if a window is enabled
     * <p>
     * @return true if the window is enabled
     */
    public native boolean isEnabled();


    public boolean hasFocus() {
        // getFocus may return null. equals then returns false, so no focus check throws here.
        if (this.equals(Window.getFocus()))
            return true;
        return false;
    }

	public boolean isOpaque() {
        // Always reported as opaque, whatever the native window looks like.
        return true;
    }

    /**
     * Returns true if the window is a popup or context menu
     * <p>
     * @return true or false
     */
    public native boolean isPopup();

    /**
     * Returns true if the window is a combo list box
     <p>
     @return true or false
     */
    public native boolean isComboListBox();

    /**
     * Returns true if the window is a menu
     * <p>
     * @return true or false
     */
    public native boolean isMenu();

    /**
     * Return the popup menu associated with the window.
     * <p>
     * @return a Menu object
     */
    public native Menu getPopupMenu();

    /**
     * Return the entire menu bar associated with the window object.
     * <p>
     * @return a Menu object
     */
    public native Menu getMenuBar();

    /**
     * Get the window which pops up menu from a menu window. Here the input
     * window is a menu window (represented by an independent window).
     * <p>
     * @return a Window object
     */
    public native Window getMenuParentWindow();

    /**
     * Get the top context menu window.
     * <p>
     * @return a Window object
     */
    public static native Window getTopContextMenu();

    /**
     * Enumerate an list of all popup menu windows.
     * <p>
     */
    public static native Window[] getPopupWindows();

    /**
     * Close all popup menu windows.
     */
    public static native void closeAllPopupWindows();

    /**
     * Determine if a window is actually a file dialog.
     */
    public native boolean isFileDialog();

    /**
     * Get the X window for the input widget
     * @param widget 
     */
    public static native long XtWindow(int widget);

    /**
     * Do we have the gtk+ widget ?
     */
    public static native boolean isGTK();

    /**
     * Get the GtkWidget widget for the input widget
     * @param widget 
     */
    public static native int GTK_WIDGET_WINDOW(int widget);

    /**
     * Get the X window for the input widget
     * @param window 
     */
    public static native long GDK_WINDOW_XID(int window);

    /**
     * Check if the window contains the given point.
     * <p>
     * @param pt the test point
     * @return true if the point is in the window
     */
    public boolean isPointInObject(java.awt.Point pt) {
        Rectangle r = getRectangle();
        // Both edges are inclusive, so the test covers width + 1 columns. With x = 10 and width =
        // 20, both 10 and 30 are inside, and 31 is not.
        if (pt.x >= r.x && pt.x <= r.x + r.width && pt.y >= r.y
                && pt.y <= r.y + r.height)
            return true;
        return false;
    }

    /**
     * Return the child location of the point in the window.
     * <p>
     * @param pt the point in the window coordinates
     * @return a null object
     */
    public Object getChildAtPoint(java.awt.Point pt) {
        // Child lookup is not done at this level. Every point yields null.
        return null;
    }

    /**
     * Returns the window rectangle in "true" screen coordinates
     * <p>
     * @return a Rectangle object in screen coordinates
     */
    public java.awt.Rectangle getScreenRectangle() {
        Rectangle r = getRectangle();
        // A new Rectangle is returned, so callers can change it without touching the value
        // getRectangle produced.
        return new java.awt.Rectangle(r.x, r.y, r.width, r.height);
    }

    /**
     * Get the true screen rectangle clipped from its parent's client area.
     * @return the clipped screen rectangle
     */
    public java.awt.Rectangle getClippedScreenRectangle() {
        // No clipping is done at this level. The result equals getScreenRectangle.
        return getScreenRectangle();
    }

    /**
     * Returns a point within the window in screen coordinates.
     * <p>
     * @return a point in the window in screen coordinates
     */
    public java.awt.Point getScreenPoint() {
        Rectangle r = getRectangle();
        // The point is horizontally centred and 5 pixels below the top edge. For r = (100, 200,
        // 80, 30) this gives (140, 205).
        return new java.awt.Point(r.x + (r.width / 2), r.y + 5);
    }

    /**
     * Translates a point in window coordinates to screen coordinates.
     * <p>
     * @param pt a point in window coordinates
     * @return a point in screen coordinates
     */
    public java.awt.Point getScreenPoint(java.awt.Point pt) {
        Rectangle r = getRectangle();
        // pt is offset by the window origin. For r.x = 100, r.y = 200 and pt = (3, 4), this gives
        // (103, 204).
        return new java.awt.Point(r.x + pt.x, r.y + pt.y);
    }

    /**
     * Returns the process id that owns the window
     * <p>
     * @return the pid
     */
    public native int getPid() throws NotSupportedOnUnixException;

    /**
     * Returns the thread id that owns the window
     * <p>
     * @return the tid
     */
    public native int getTid() throws NotSupportedOnUnixException;

    /**
     * Returns the control id
     * <p>
     * @return the control id
     */
    public native int getCtrlId();


    //* * * HEAVYWEIGHT MOUSE COMMANDS * * * 

    /**
     * Single left click in the middle of the window.
     * Performs a complex action of the left mouse button on a point inside the window.
     */
    public void click() {
        // With no point set, the event's default position inside the window is used. The same
        // applies to doubleClick and hover without a point.
        HLMouseEvent me = new HLMouseEvent();
        me.window = this;
        me.emit();
    }

    /**
     * Single left click in the middle of the window.
     * Performs a complex action of the the mouse button on a point inside the window.
     * @param modifiers modifier key names and mouse buttons to be turned on
     */
    public void click(MouseModifiers modifiers) {
        HLMouseEvent me = new HLMouseEvent();
        me.window = this;
        // modifiers must not be null. getBitmap is called on it directly, as in every overload
        // taking MouseModifiers.
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * Single left click at the point inside the window.
     * Performs a complex action of the left or right mouse button on a point inside the window.
     * @param pt the point inside the window in the component's local coordinates
     */
    public void click(Point pt) {
        HLMouseEvent me = new HLMouseEvent();
        me.point = pt;
        me.window = this;
        me.emit();
    }

    /**
     * Single click at the point inside the window.
     * Performs a complex action of the mouse button on a point inside the window.
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param pt the point inside the window in the component's local coordinates
     */
    public void click(MouseModifiers modifiers, Point pt) {
        HLMouseEvent me = new HLMouseEvent();
        me.point = pt;
        me.window = this;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * Double left click in the middle of the window.
     * Performs a complex action of the left mouse button on a point inside the window.
     */
    public void doubleClick() {
        HLMouseEvent me = new HLMouseEvent();
        // The only difference from click is a count of 2.
        me.count = 2;
        me.window = this;
        me.emit();
    }

    /**
     * Double click in the middle of the window.
     * Performs a complex action of the the mouse button on a point inside the window.
     * @param modifiers modifier key names and mouse buttons to be turned on
     */
    public void doubleClick(MouseModifiers modifiers) {
        HLMouseEvent me = new HLMouseEvent();
        me.count = 2;
        me.window = this;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * Double left click at the point inside the window.
     * Performs a complex action of the left mouse button on a point inside the window.
     * @param pt the point inside the window in the component's local coordinates
     */
    public void doubleClick(Point pt) {
        HLMouseEvent me = new HLMouseEvent();
        me.count = 2;
        me.point = pt;
        me.window = this;
        me.emit();
    }

    /**
     * Double click at the point inside the window.
     * Performs a complex action of the mouse button on a point inside the window.
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param pt the point inside the window in the component's local coordinates
     */
    public void doubleClick(MouseModifiers modifiers, Point pt) {
        HLMouseEvent me = new HLMouseEvent();
        me.count = 2;
        me.point = pt;
        me.window = this;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * n clicks at the point inside the window.
     * Performs a complex action of the mouse button on a point inside the window.
     * @param count the click count
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param pt the point inside the window in the component's local coordinates
     */
    public void nClick(int count, MouseModifiers modifiers, Point pt) {
        HLMouseEvent me = new HLMouseEvent();
        // count is passed through unchecked. Zero or negative values go to the event as given.
        me.count = count;
        me.point = pt;
        me.window = this;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * drag to the window.
     * 
     */
    public void drag() {
        // The no-argument drag uses the left button.
        drag(MouseModifiers.left());
    }

    /**
     * drag to the window.
     * 
     * @param modifiers modifier key names and mouse buttons to be turned on
     */
    public void drag(MouseModifiers modifiers) {
        // Only width and height are used, because drag points are relative to the window origin. A
        // window of 80 x 30 drags from (39, 14) to (41, 16), a 2-pixel move around the centre.
        Rectangle rect = getScreenRectangle();
        java.awt.Point pt1 = new java.awt.Point(rect.width / 2 - 1,
                rect.height / 2 - 1);
        java.awt.Point pt2 = new java.awt.Point(rect.width / 2 + 1,
                rect.height / 2 + 1);
        drag(modifiers, pt1, pt2);
    }

    /**
     * drag from one point to another point in the same window.
     * <p>
     * @param pt1 the start point, relative to the window origin
     * @param pt2 the end point, relative to the window origin
     */
    public void drag(java.awt.Point pt1, java.awt.Point pt2) {
        HLMouseEvent me = new HLMouseEvent();
        // All drag methods use this same kind value. Only the point, window, target and modifiers
        // differ.
        me.kind = LLMouseEvent.DRAG;
        me.point = pt1;
        me.window = this;
        me.to_point = pt2;
        me.to_window = this;
        me.emit();
    }

    /**
     * drag from one point to another point in the same window.
     * 
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param pt1 the start point, relative to the window origin
     * @param pt2 the end point, relative to the window origin
     */
    public void drag(MouseModifiers modifiers, java.awt.Point pt1, java.awt.Point pt2) {
        HLMouseEvent me = new HLMouseEvent();
        me.kind = LLMouseEvent.DRAG;
        me.point = pt1;
        me.window = this;
        me.to_point = pt2;
        me.to_window = this;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * drag from one point to another point in the same window.
     * 
     * @param clickCount number of mouse clicks
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param pt1 the start point, relative to the window origin
     * @param pt2 the end point, relative to the window origin
     */
    public void nClickDrag(int clickCount, MouseModifiers modifiers, java.awt.Point pt1, java.awt.Point pt2) {
        HLMouseEvent me = new HLMouseEvent();
        me.kind = LLMouseEvent.DRAG;
        me.point = pt1;
        me.window = this;
        me.to_point = pt2;
        me.to_window = this;
        me.modifiers = modifiers.getBitmap();
        // Count is set last but before emit. Only the values present at emit time matter.
        me.count = clickCount;
        me.emit();
    }

    /**
     * drag to a point in screen coordinates. The drag starts at the right
     * edge of the window, 5 pixels below its top.
     * <p>
     * @param screenPt the destination point in screen coordinates
     */
    public void dragToScreenPoint(java.awt.Point screenPt) {
        Rectangle r = getRectangle();
        // The start point (r.width, 5) is in window coordinates: the right edge, 5 pixels below
        // the top.
        dragToScreenPoint(new java.awt.Point(r.width, 5), screenPt);
    }

    /**
     * drag from a point in the object to a point in screen coordinates.
     * <p>
     * @param objectPt origin of the object
     * @param screenPt target in screen coordinates
     */
    public void dragToScreenPoint(java.awt.Point objectPt,java.awt.Point screenPt) {
        // A null target is rejected before any event is built, in every screen-point drag
        // overload.
        if (screenPt != null) {
            // The one-argument-modifiers drag passes a click count of 1 and MouseModifiers(MOUSE_LEFT).
            nClickDragToScreenPoint(1, new MouseModifiers(MouseModifiers.MOUSE_LEFT), objectPt, screenPt);
        } else {
            throw new UnableToPerformActionException(Message.fmt("dragcantbenull"));
        }
    }

    /**
     * drag from a point in the object to a point in screen coordinates.
     * <p>
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param objectPt origin of the object
     * @param screenPt target in screen coordinates
     */
    public void dragToScreenPoint(MouseModifiers modifiers, java.awt.Point objectPt, java.awt.Point screenPt) {
        if (screenPt != null) {
            nClickDragToScreenPoint(1,modifiers, objectPt, screenPt);
        } else {
            throw new UnableToPerformActionException(Message.fmt("dragcantbenull"));
        }
    }

    /**
     * drag from a point in the object to a point in screen coordinates.
     * <p>
     * @param count number of clicks
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param objectPt origin of the object
     * @param screenPt target in screen coordinates
     */
    public void nClickDragToScreenPoint(int count, MouseModifiers modifiers, java.awt.Point objectPt, java.awt.Point screenPt) {
        if (screenPt != null) {
            HLMouseEvent me = new HLMouseEvent();
            me.kind = LLMouseEvent.DRAG;
            me.point = objectPt;
            me.window = this;
            me.to_point = screenPt;
            // No destination window is set. screenPt is a screen position here, not a point
            // relative to a window.
            me.to_window = null;
            me.modifiers = modifiers.getBitmap();
            me.count=count;
            me.emit();
        } else {
            throw new UnableToPerformActionException(Message.fmt("dragcantbenull"));
        }
    }    

    /**
     * drag from one window to another.
     * <p>
     * @param w1 starting window
     * @param w2 ending window
     * @param pt1 starting point
     * @param pt2 ending point
     */
    public static void drag(Window w1, Window w2, java.awt.Point pt1,
            java.awt.Point pt2) {
        HLMouseEvent me = new HLMouseEvent();
        me.kind = LLMouseEvent.DRAG;
        me.point = pt1;
        me.window = w1;
        me.to_point = pt2;
        // w2 and pt2 describe the target, so the two windows may differ. Each point is read
        // against its own window.
        me.to_window = w2;
        me.emit();
    }

    /**
     * drag from one window to another.
     * 
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param w1 starting window
     * @param w2 ending window
     * @param pt1 starting point
     * @param pt2 ending point
     */
    public static void drag(MouseModifiers modifiers, Window w1, Window w2, java.awt.Point pt1, java.awt.Point pt2) {
        HLMouseEvent me = new HLMouseEvent();
        me.kind = LLMouseEvent.DRAG;
        me.point = pt1;
        me.window = w1;
        me.to_point = pt2;
        me.to_window = w2;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    //* * * LIGHTWEIGHT MOUSE COMMANDS * * * 

    /**
     * Move the cursor to a position in the window.
     * <p>
     * @param pt1 starting point
     */
    public void mouseMove(java.awt.Point pt1) {
        LLMouseEvent me = new LLMouseEvent();
        // Moves use the lightweight event type, unlike clicks and drags.
        me.kind = LLMouseEvent.MOVE;
        me.point = pt1;
        me.window = this;
        me.emit();
    }

    /**
     * Move the cursor to a position in the window.
     *
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param pt1 starting point
     */
    public void mouseMove(MouseModifiers modifiers, java.awt.Point pt1) {
        LLMouseEvent me = new LLMouseEvent();
        me.kind = LLMouseEvent.MOVE;
        me.point = pt1;
        me.window = this;
        me.modifiers = modifiers.getBitmap();
        me.emit();
    }

    /**
     * Move the cursor between 2 windows.
     * <p>
     * @param w1 starting window
     * @param w2 ending window
     * @param pt1 starting point in screen coordinates
     * @param pt2 ending point in screen coordinates
     */
    public static void mouseMove(Window w1, Window w2, java.awt.Point pt1, java.awt.Point pt2) {
        // One event object is emitted twice. The second emit changes only point and window, so
        // kind and any modifiers carry over to the move into w2.
        LLMouseEvent me = new LLMouseEvent();
        me.kind = LLMouseEvent.MOVE;
        me.point = pt1;
        me.window = w1;
        me.emit();
        me.point = pt2;
        me.window = w2;
        me.emit();
    }

    /**
     * Move the cursor between 2 windows.
     * <p>
     * @param modifiers modifier key names and mouse buttons to be turned on
     * @param w1 starting window
     * @param w2 ending window
     * @param pt1 starting point in screen coordinates
     * @param pt2 ending point in screen coordinates
     */
    public static void mouseMove(MouseModifiers modifiers, Window w1, Window w2, java.awt.Point pt1, java.awt.Point pt2) {
        // Modifiers are set before the first emit, so both moves carry them.
        LLMouseEvent me = new LLMouseEvent();
        me.kind = LLMouseEvent.MOVE;
        me.modifiers = modifiers.getBitmap();
        me.point = pt1;
        me.window = w1;
        me.emit();
        me.point = pt2;
        me.window = w2;
        me.emit();
    }

    //* * * MOUSE HOVER COMMANDS * * * 

    /**
     * Initiate a mouse hover in the middle of this window.
     * <p>
     * Simulates hovering the mouse over the test object.
     * <p>
     * @param secondDelay the delay in seconds
     */

    public void hover(double secondDelay) {
        HLMouseEvent me = new HLMouseEvent();
        // Hover uses its own kind value on the heavyweight event.
        me.kind = LLMouseEvent.HOVER;
        me.window = this;
        // Seconds become whole milliseconds, with the fraction truncated. 1.5 gives 1500, and
        // 0.0004 gives 0. Very large delays saturate at Integer.MAX_VALUE through the
        // double-to-int cast.
        me.millisecondDelay = (int)(1000*secondDelay);
        me.emit();
    }

    /**
     * Initiate a mouse hover on the point in a window.
     * <p>
     * @param secondDelay the delay in seconds
     * @param pt a point in the window in the component's local coordinates
     */
    public void hover(double secondDelay, java.awt.Point pt) {
        HLMouseEvent me = new HLMouseEvent();
        me.kind = LLMouseEvent.HOVER;
        me.point = pt;
        me.window = this;
        me.millisecondDelay = (int)(1000*secondDelay);
        me.emit();
    }

    /**
     * Initiate a mouse hover in the middle of this window.
     * <p>
     * The delay is taken from the rt.time.mouse_hover_time option.
     * <p>
     */

    public void hover() {
        // The delay comes from the rt.time.mouse_hover_time option each time this is called.
        hover(OptionManager.getDouble("rt.time.mouse_hover_time"));
    }

    /**
     * Initiate a mouse hover on the point in a window.
     * <p>
     * The delay is taken from the rt.time.mouse_hover_time option.
     * <p>
     * @param pt a point in the window in the component's local coordinates
     */
    public void hover(java.awt.Point pt) {
        hover(OptionManager.getDouble("rt.time.mouse_hover_time"),pt);
    }

    //* * * SCROLL COMMANDS * * *

    /**
     * Horizontal scrolling.
     *
     * @param units the scroll units
     * @param amount the amount to scroll
     */
    public void hscroll(int units, int amount) {
        // Horizontal and vertical scrolling differ only in the fourth constructor argument. The
        // relative-scroll methods use the same third argument, which differs from the one in the
        // scroll-to methods.
        ScrollEvent se=new ScrollEvent(0,this,1,1, units, amount);
        se.emit();
    }

    /**
     * Vertical scrolling.
     *
     * @param units the scroll units
     * @param amount the amount to scroll
     */
    public void vscroll(int units, int amount) {
        ScrollEvent se=new ScrollEvent(0,this,1,2, units, amount);
        se.emit();
    }

    /**
     * Horizontal scrolling to a position.
     *
     * @param units the scroll units
     * @param position the position to scroll to
     * @param bToLeft if true, scroll to the left end
     * @param bToRight if true, scroll to the right end
     */
    public void hscrollto(int units, int position, boolean bToLeft,boolean bToRight) {
        ScrollEvent se=new ScrollEvent(0,this,2,1, units, position);
        // bToLeft wins when both flags are set. Either flag replaces the units argument, and
        // position is still passed.
        if (bToLeft) se.units=3;
        else if (bToRight) se.units=4;
        se.emit();

    }

    /**
     * Vertical scrolling to a position.
     *
     * @param units the scroll units
     * @param position the position to scroll to
     * @param bToTop if true, scroll to the top
     * @param bToBottom if true, scroll to the bottom
     */
    public void vscrollto(int units, int position, boolean bToTop,boolean bToBottom) {
        ScrollEvent se=new ScrollEvent(0,this,2,2,units, position);
        // bToTop wins when both flags are set. Either flag replaces the units argument, and
        // position is still passed.
        if (bToTop) se.units=3;
        else if (bToBottom) se.units=4;
        se.emit();
    }

    //* * * SCROLL CHECKS * * *
    
    /**
     * Returns the scrollbar position
     * <p>
     * @param hv the scrollbar orientation
     * @return position
     */

    public native int getScrollPosition(int hv);
    
    /**
     * Returns the scrollbar minimum
     * <p>
     * @param hv the scrollbar orientation
     * @return minimum
     */

    public native int getScrollMin(int hv);
    /**
     * Returns the scrollbar maximum
     * <p>
     * @param hv the scrollbar orientation
     * @return maximum
     */

    public native int getScrollMax(int hv);

 
    /**
     * 
     * @param window
     * @return handleless element for macos
     */
    public static native long AXUIElementCreateWithHIObject(long window);
    
    /**
     * Release native resources.
     */
    public static native void cleanupResource();
    
    public static native long AXUIElementGetHIObject(long element);
}
