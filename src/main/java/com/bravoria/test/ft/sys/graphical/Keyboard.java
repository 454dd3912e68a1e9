package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.sys.LoadNative;

/**
 * Interface to the Java Native Interface for the Keyboard.
 */
public class Keyboard {
    static { LoadNative.load(); }
    
    // these bits can be OR'ed or AND'ed from a modifier field
    public static final int NO_MODIFIERS = 0x00;
    /**
     * Bit flags to be combined, e.g. SHIFT_KEY_DOWN | CTRL_KEY_DOWN gives 0x03 for
     * setModifierKeys.
     */
    public static final int SHIFT_KEY_DOWN = 0x01;
    public static final int CTRL_KEY_DOWN = 0x02;
    public static final int ALT_KEY_DOWN = 0x04;

    public static native boolean isKeyDown(int vkCode);
    public static native int getKeyState(int vkCode);
    public static native int getPressedKey();
    public static native void setModifierKeys(int modifiers);
    public static native int getKeyCode(String key);
}
