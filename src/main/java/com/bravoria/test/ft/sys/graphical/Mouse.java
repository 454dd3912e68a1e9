/*
 * Queries and controls the mouse through native calls and runs at most one mouse capture at a
 * time. The static block loads the native library, and the static queries return the cursor
 * position, button state and system drag and double-click thresholds. isDrag and isDoubleClick
 * compare two points against those thresholds. capture starts a MouseCaptureThread that feeds
 * events to a listener until release stops it; the thread is kept in a static field, so one
 * capture is shared across all Mouse instances.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;

/**
 * Class used to control the mouse.
 */
public class Mouse {
  static {
    // Runs once when the class is first used, before any native method here can be called.
    LoadNative.load();
  }

  static private FtDebug debug = new FtDebug("Mouse");


  // reserved cursor values
  public final static int CURSOR_NONE = -1;
  /**
   * Finger is the cursor used by the two-argument capture; the other values are passed through to
   * the capture thread.
   */
  public final static int CURSOR_FINGER = 0;
  public final static int CURSOR_CROSSHAIR = 1;


  /**
   * Return the location of the current cursor
   */
  public native static Point getCursorPos();

  /**
   * Return the current mouse state.
   */
  public native static int getMouseState();

  /**
   * Get the double click interval (in milliseconds).
   */
  public native static int getDoubleClickInterval() throws NotSupportedOnUnixException;

  /**
   * Get the "drag threshold".
   * A drag is such that (x,y) coordinates of down and up events are different by
   * more than the drag threshold value.
   */
  public native static int getDragThresholdX() throws NotSupportedOnUnixException;
  public native static int getDragThresholdY() throws NotSupportedOnUnixException;

  /** public native static long createCaptureWindow(long)
   * Creates and installs a window to capture mouse events.
   *
   * @param handle window handle the capture window is created for.
   *
   * @return Invisible capture window.
   */
  public native static long createCaptureWindow (long handle);

  /**
   * @param p1, p2 - two points are to compare
   * @return true if either distance is greater than the drag threshold
   */
  public static boolean isDrag(Point p1, Point p2) {
    // Either axis alone is enough: with a threshold of 4, points 5 pixels apart in x and 0 in y
    // count as a drag. Both points must be non-null.
    return Math.abs(p1.x - p2.x) > getDragThresholdX() || Math.abs(p1.y - p2.y) > getDragThresholdY();
  }

  /**
   * Get the "double click" threshold.
   */
  public native static int getDoubleClickThresholdX() throws NotSupportedOnUnixException;
  public native static int getDoubleClickThresholdY() throws NotSupportedOnUnixException;

  /**
   * @param p1, p2 - two points to compare
   * @return true if both distances are within half the double click thresholds
   */
  public static boolean isDoubleClick(Point p1, Point p2) {
     // Both axes must pass, and the threshold is halved with integer division: a threshold of 5
     // allows at most 2 pixels on each axis.
     return Math.abs(p1.x - p2.x) <= getDoubleClickThresholdX()/2 && Math.abs(p1.y - p2.y) <= getDoubleClickThresholdY()/2;
  }

  /**
   * Static, so a capture started through one Mouse instance blocks capture and can be released
   * through any other.
   */
  private static MouseCaptureThread mouseCaptureThread = null;

  /**
   * Captures the mouse moves to the specefied window
   * @param window is the windows
   * @param listener is the listener
   */
  public void capture(Window window ,MouseCaptureListener listener)
    throws MouseAlreadyCapturedException{
      capture(window, listener, CURSOR_FINGER);
  }
  /**
   * The capture thread starts asynchronously; a bad window or listener, or a native failure, is
   * handled inside the thread and not reported here.
   */
  public void capture(Window window ,MouseCaptureListener listener, int cursor)
    throws MouseAlreadyCapturedException{

    if (FtDebug.DEBUG) {
            debug.verbose("Called Mouse.capture");
            if (mouseCaptureThread == null)
            debug.verbose("mouseCaptureThread is null");
            else
            debug.verbose("mouseCaptureThread is " + mouseCaptureThread);
    }

    // Checked before a new thread is built, so a second capture fails with
    // MouseAlreadyCapturedException until release clears the field.
    if (mouseCaptureThread != null) {
            throw new MouseAlreadyCapturedException();
    }
    mouseCaptureThread = new MouseCaptureThread();

    if (FtDebug.DEBUG) {
            debug.verbose("created mouseCaptureThread = " + mouseCaptureThread);
    }

    // A new thread is created for each capture, since a thread can be started only once.
    mouseCaptureThread.pleaseStart(window, listener, cursor);
  }

  public void release() {
    if (FtDebug.DEBUG) {
            debug.verbose("called Mouse.release");
            if (mouseCaptureThread == null)
            debug.verbose("mouseCaptureThread is null");
            else
            debug.verbose("mouseCaptureThread is " + mouseCaptureThread);
    }

    // Releasing with no capture active is allowed and does nothing.
    if (mouseCaptureThread == null) {
        return;
    }
    // pleaseStop only clears the thread's flag, so the thread may still run briefly after the
    // field is cleared here.
    mouseCaptureThread.pleaseStop();
    mouseCaptureThread = null;
  }


}
