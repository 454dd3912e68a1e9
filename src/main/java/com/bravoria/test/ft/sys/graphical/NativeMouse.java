package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.NotSupportedOnUnixException;

import java.awt.Point;

/**
 * Interface to the JNI for the mouse.
 * <p>
 * getDoubleClickInterval, getDragThresholdX, getDragThresholdY, getDoubleClickThresholdX, getDoubleClickThresholdY
 *	may throw NotSupportedOnUnixException on platforms that do not support them.
  */
public class NativeMouse { 
	public static native Point getCursorPos();
	/**
	 * This and the four threshold getters below may throw NotSupportedOnUnixException, so callers
	 * need a fallback where the platform lacks the setting.
	 */
	public static native int getDoubleClickInterval()throws NotSupportedOnUnixException;
	public static native int getDragThresholdX()throws NotSupportedOnUnixException;
	public static native int getDragThresholdY()throws NotSupportedOnUnixException;
	public static native int getDoubleClickThresholdX()throws NotSupportedOnUnixException;
	public static native int getDoubleClickThresholdY()throws NotSupportedOnUnixException;
	public static native int getMouseState();
	
	/**
	 * Takes and returns raw native handles as plain long values.
	 */
	public static native long createCaptureWindow(long handle);
}
