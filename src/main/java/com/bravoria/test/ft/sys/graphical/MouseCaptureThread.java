/*
 * A daemon thread that captures the mouse for one window and passes each captured event to a
 * MouseCaptureListener. pleaseStart stores the window, listener and cursor and starts the thread
 * once; run starts the native capture, loops while the captured flag is set, and always ends with
 * stopCapture once capture has begun. The loop ends through pleaseStop, a canceled event, or, when
 * reading with getNextEvent, a null event. A failed native start and an early end from the loop
 * are both reported to the listener through MouseCaptureFailed.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;

/** MouseCaptureThread
*  internal class used for mouse instrumentation
*/
public class MouseCaptureThread extends java.lang.Thread {
	private static FtDebug debug = new FtDebug("Mouse");
	public MouseCaptureThread() {
		super();
		// Overrides the field default of false, so the loop reads events with getLastEvent.
		useLastEvent = true;
		// As a daemon, an active capture does not keep the JVM running.
		setDaemon(true);
	}

	/**
	* public void pleaseStart(Window window ,MouseCaptureListener listener, int cursor)
	* @param window is a window obj
	* @param listener is the listener obj
	* @param cursor is the cursor to use while capturing
	*/
	public void pleaseStart(Window window ,MouseCaptureListener listener, int cursor) {
		if (FtDebug.DEBUG) {
			debug.verbose("Called MouseCaptureThread.pleaseStart");
		}

		// The flag guards start, which may only be called once per thread; a second pleaseStart
		// while capturing is ignored.
		if (!isCaptured) {
			isCaptured = true;
			this.cursor = cursor;
			this.window = window;
			this.mouseCaptureListener = listener;
			start();
		}
	}

	/**
	* public void pleaseStop()
	* ends the capture loop
	*/
	public void pleaseStop() {
		if (FtDebug.DEBUG) {
			debug.verbose("calling MouseCaptureThread.pleaseStop");
		}
		// Only clears the flag; the loop sees it on its next pass, and stopCapture then runs in
		// the finally block.
		isCaptured = false;
	}

	/**
	* native int startCapture(long window, int cursor)
	* native function that starts capturing the mouse
    * @param window handle
    * @param cursor mouse cursor
    * @return 0 if the capture could not be started
    */
	native int startCapture(long window, int cursor);

	/**
	* native void stopCapture()
	* native function that stops capturing the mouse
	*/
	native void stopCapture();

	/**
	* native Event getNextEvent()
	*/
	native Event getNextEvent();

	/**
	* native Event getLastEvent()
	*/
	native Event getLastEvent();

	/**
	* public void run() thread run function
	*
	*/
	public void run() {
		GlobalFtDebugLogging.logThreadStart(this);
		Event event = null;

		if (FtDebug.DEBUG)
			debug.verbose("in MouseCaptureThread.run");
		// With no usable window handle or no listener the thread ends at once, without starting a
		// capture or notifying anyone.
		if (window == null || window.getHandle() == 0 || mouseCaptureListener == null) {
			isCaptured = false;
			return;
		}

		// A return of 0 means capture did not start; the listener is told, and stopCapture is not
		// called because capture never began.
		if (startCapture(window.getHandle(), cursor) == 0) {
				// the capture could not be started
				try{
					mouseCaptureListener.MouseCaptureFailed();
				} catch (Exception e) {
					debug.warning("Exception in MouseCaptureFailed: " + e);
				}

				isCaptured = false;
				return;
		}

		try {
			if (FtDebug.DEBUG)
				debug.verbose("Going into mouse-capture loop");
			while (isCaptured) {
				// When reading through getLastEvent, a null event is neither a failure nor
				// delivered, so the loop simply polls again.
				if (useLastEvent) {
					event = getLastEvent();
				} else {
					event = getNextEvent();
				}
				// Events are cast to LLMouseEvent, so native code is expected to return only mouse
				// events here.
				if ((event == null && !useLastEvent) || (event != null && ((LLMouseEvent)event).isCanceledEvent())) {
					/*
					 * ends the capture so that we don't loop forever.
					 */
					debug.trace("getNextEvent returned null!");
					// The listener is told of the failure only if capture was not already being
					// stopped, so a pleaseStop racing this end gives no failure notice.
					if (isCaptured) {
						try {
							mouseCaptureListener.MouseCaptureFailed();
						} catch (Exception e) {
							debug.warning("Exception in MouseCaptureFailed: " + e);
						}
					}
					isCaptured = false;
				} else if (event != null) {
					// Rechecked because pleaseStop may run while the next event was being fetched;
					// events that arrive after that are dropped.
					if (isCaptured) {
						try {
							if (FtDebug.DEBUG && ((LLMouseEvent)event).kind != LLMouseEvent.MOVE) {
								debug.verbose("calling LLMouseEventOccurred: " + event);
							}
							// Exceptions from the listener are logged and the loop continues, so
							// one faulty callback does not end the capture.
							mouseCaptureListener.LLMouseEventOccurred((LLMouseEvent)event);
						} catch (Exception e) {
							debug.warning("Exception in LLMouseEventOccurred: " + e);
						}
					}
				}
			}
			if (FtDebug.DEBUG)
				debug.verbose("Fell out of mouse-capture loop");
		} finally {
			if (FtDebug.DEBUG) {
				debug.verbose("calling stopCapture");
			}
			// In the finally block, so native capture is released even if the loop ends with an
			// exception.
			stopCapture();
		}
		GlobalFtDebugLogging.logThreadEnd(this);
	}

	/**
	 * Set by pleaseStart and cleared by pleaseStop, by the loop itself, or when run fails to
	 * start.
	 */
	private volatile boolean isCaptured = false;
	private boolean useLastEvent = false;
	private Window window = null;
	private int cursor = 0;
	private MouseCaptureListener mouseCaptureListener = null;
}
