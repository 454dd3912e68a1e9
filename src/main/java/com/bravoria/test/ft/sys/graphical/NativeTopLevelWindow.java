/*
 * Represents a top-level window by a native long handle set at construction and read through
 * getHandle. Apart from the constructor, getHandle and minimize, every method is native. They find
 * windows over a rectangle, list owned windows, locate title-bar buttons and test points against
 * them, and change the window's state.
 */
package com.bravoria.test.ft.sys.graphical;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Native access to top-level windows: low-level window searches,
 * title bar geometry, and methods for iconifying, maximizing,
 * restoring, moving and closing a window. These methods are all native.
 */

public class NativeTopLevelWindow {

	public NativeTopLevelWindow(long h) {
		handle = h;
	}
	public long getHandle() { return handle; }
	protected long handle;

	/**
	 * Static, so it needs no instance, and it returns new wrapper objects rather than acting on
	 * this window.
	 */
	public static native NativeTopLevelWindow[] topLevelWindowsAtRectangle(Rectangle roi);
	public native NativeTopLevelWindow[] getOwnedWindows();

	public native Rectangle getTitleBarRectangle ();
	public native boolean isPointInCloseIcon (Point clickPt);
	public native boolean isPointInSystemMenu (Point clickPt);
	public native boolean isPointInMinimizeIcon (Point clickPt);
	public native boolean isPointInMaximizeIcon (Point clickPt);
    public native boolean isPointInHelpIcon (Point clickPt);
	public native Rectangle getCloseIconRectangle ();
	public native Rectangle getMinimizeIconRectangle ();
	public native Rectangle getMaximizeIconRectangle ();
	public native Rectangle getHelpIconRectangle ();
	public native boolean isMaximized ();
	public native void maximize ();
	public native void restore ();
	public native boolean isIconified ();
	public native void iconify ();
	/**
	 * Only an alias that calls the native iconify, so both behave the same.
	 */
	public void minimize () {iconify ();}
	public native void deiconify ();
	public native boolean moveWindow (int x, int y, int width, int height);
	public native void close ();
	protected  native void assertDisabledWindow ();

}
