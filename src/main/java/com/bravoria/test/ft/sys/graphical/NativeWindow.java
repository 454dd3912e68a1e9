package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.NotSupportedOnUnixException;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Native access to windows for low-level window searches and queries.
 */

public class NativeWindow {
	/**
	 * Public and mutable; zero means no window, which is what the no-argument constructor sets.
	 */
	public long handle;
	public NativeWindow() {
		handle = 0;
	}
	public NativeWindow(long h) {
		handle = h;
	}
	public long getHandle() { return handle; }


	/** Get the list of all windows whose rectangle intersects with the given rectangle. */
	public static	 native NativeWindow[]	nativeWindowsAtRectangle(Rectangle roi);


	/**  Given a window handle get an AWT/SWT Component object */
	public static	 native Component		nativeComponentFromWindowHandle(long handle);

	/**  Given a Component object get a window handle */
	public static	 native long		nativeWindowHandleFromComponent(Component c);

	/** Get the window at the given point. */
	public static	 native NativeWindow nativeWindowAtPoint(Point p);
	/** Get a top level window. */
	public static	 native NativeWindow	nativeTopLevelWindow(Rectangle bounds);


    /** Activates the window. */

    public native int 		nativeNativeActivate();

    /** Deactivates the window. */

    public native void		nativeDeactivate();
    public static native NativeWindow		nativeGetForeground();
    public native void		nativeSetForeground();
	public native void		nativeBringToTop();
	public static native NativeWindow		nativeGetFocus();
	public native String    nativeGetWindowCaption();

	public		 native String    nativeGetWindowClassname();
    public native NativeWindow		nativeGetParentWindow();
	public		 native NativeWindow		nativeGetOwnerWindow();
	public		 native NativeWindow		nativeGetGwWinOwner();

	public native Rectangle	nativeGetRectangle();
	public native NativeWindow[]	nativeEnumChildWindows();


	/**
	 * Setting and clearing the top-most style may both throw NotSupportedOnUnixException where the
	 * platform does not support it.
	 */
	public native void	nativeSetStyleTopMost () throws NotSupportedOnUnixException;
    public native void   nativeClearStyleTopMost() throws NotSupportedOnUnixException;
	public		 native boolean 	nativeIsShowing();

	public native boolean 	nativeisWinVisible();
	public native Object 	nativeGetProperty(String prop);
	public native boolean   nativeIsEnabled();
	public native boolean   nativeIsPopup ();
	public  native boolean   nativeIsComboListBox ();
    public native  boolean   nativeIsMenu();
	public native Menu	nativeGetPopupMenu();
	public native Menu	nativeGetMenuBar();
    public native NativeWindow	nativeGetMenuParentWindow();
    public static native NativeWindow nativeGetTopContextMenu();
	public native static NativeWindow[] nativeGetPopupWindows();
	public native static void nativeCloseAllPopupWindows();




	public  native boolean nativeIsFileDialog ();


/////
// Unix native functions

	public native static long  nativeXtWindow(long handle);
    /**
     * The helpers below pass X and GTK widget and window handles as plain long values.
     */
    public native static boolean nativeIsGTK();
	public native static long  nativeGTK_WIDGET_WINDOW(long w);
	public native static long  nativeGDK_WINDOW_XID(long handle);
	public native static long  nativeGtkWidget_get_toplevel_XID(long handle);


    /**
     * These return int, while nativeEnumerateWindowHandles and nativeGetMainWindowForProcessId
     * take the process id as long, so the value must be widened when passed on.
     */
    public native int   nativeGetPid() throws NotSupportedOnUnixException;
    public native int   nativeGetTid() throws NotSupportedOnUnixException;
	public native int   nativeGetCtrlId();
	/**
	 * The same barType should be passed to the position, minimum and maximum calls so that all
	 * three describe one scroll bar.
	 */
	public native int   nativeGetScrollPosition( int barType);
	public native int   nativeGetScrollMin( int barType);
	public native int   nativeGetScrollMax(int barType);

	//MAC OSX
    public native static long nativeAXUIElementCreateWithHIObject(long h);
	/**
	 * The reverse direction of nativeAXUIElementCreateWithHIObject; both exchange native
	 * references as long values.
	 */
	public native static long nativeAXUIElementGetHIObject(long elementRef);
	protected native static NativeWindow nativeGetRootNativeWindow();
	public native static void nativeCleanupResource();

	//enumerate window handles of specified classNames for a process
	public static native long[] nativeEnumerateWindowHandles(long pid, String[] classNames);

	/**
	 * Takes the process id as long, like nativeEnumerateWindowHandles.
	 */
	public static native NativeWindow nativeGetMainWindowForProcessId(long pid);
}
