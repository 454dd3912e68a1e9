/*
 * Reads and sets keyboard state through native calls, with bit flags for the modifier keys that
 * setModifierKeys accepts.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.sys.LoadNative;

public class Keyboard {
  // modifier keys
  public final static int NO_MODIFIERS = 0x0;
  /**
   * The flags are separate bits and combine with bitwise OR, for example SHIFT_KEY_DOWN |
   * CTRL_KEY_DOWN gives 3.
   */
  public final static int SHIFT_KEY_DOWN = 0x1;
  public final static int CTRL_KEY_DOWN = 0x2;
  public final static int ALT_KEY_DOWN = 0x4;
  static {
    // The native library must be loaded before any of the static native methods below can be
    // called.
    LoadNative.load();
  }
  public native static boolean isKeyDown(int virtKey);
  public native static int     getKeyState(int virtKey);

  public native static void setModifierKeys(int modifiers);

  public native static int getKeyCode(String tcl_keyname);
}
