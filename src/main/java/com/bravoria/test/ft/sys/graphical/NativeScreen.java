package com.bravoria.test.ft.sys.graphical;

import java.awt.Rectangle;

/** Native methods for screen-level operations. */
public class NativeScreen {
  public static native void highlight(Rectangle r);	
  /**
   * The result is an int, so any fractional pixel count is lost.
   */
  public static native int getPixelsFromPoints(int numPoints);
}
