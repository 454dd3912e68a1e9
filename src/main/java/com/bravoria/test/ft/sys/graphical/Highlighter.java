/*
 * Draws a coloured rectangle outline on screen through a native window addressed by the handle
 * field. The public create overloads fill in defaults (red, line width 5, flash and display time
 * 0). They replace a null colour with red and null bounds with an empty rectangle at the origin.
 * Then they pass the colour as separate RGB components to the private native create, which returns
 * the Highlighter. The native instance methods then show, hide, move or destroy that window.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.RationalTestException;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A rectangle displayed to help pinpoint and eyeball
 * an area of the screen. Calling create() opens a native
 * window wrapped by handle methods.
 */

public class Highlighter {
    protected long handle = 0;
    private static final int DEFAULT_LINE_WIDTH = 5;
    private static final int DEFAULT_FLASH = 0;
    private static final int DEFAULT_DISPLAY_TIME = 0;

    public Highlighter() {
        handle = 0;
    }

    public Highlighter(long h) {
        handle = h;
    }

    public static Highlighter create(Rectangle bounds) {
        // Example: create(r) becomes create(r, Color.red, 5, 0, 0).
        return create (bounds,
                       Color.red,
                       DEFAULT_LINE_WIDTH,
                       DEFAULT_FLASH,
                       DEFAULT_DISPLAY_TIME);
    }

    public static Highlighter create(Rectangle bounds,
                                     Color color,
                                     int lineWidth) {
        return create (bounds,
                       color,
                       lineWidth,
                       DEFAULT_FLASH,
                       DEFAULT_DISPLAY_TIME);
    }

    public static Highlighter create(Rectangle bounds,
                                     Color color,
                                     int lineWidth,
                                     int flash,
                                     int displayTime) {
        Color c = color != null ? color : Color.red ;
        Rectangle r = (bounds != null) ? bounds : new Rectangle(0,0,0,0);
        // The colour crosses to native code as three 0 to 255 components; Color.red, for instance,
        // becomes 255, 0, 0.
        return create(r,
                      c.getRed(),
                      c.getGreen(),
                      c.getBlue(),
                      lineWidth,
                      flash,
                      displayTime) ;
    }

    private static native Highlighter create(Rectangle bounds,
                                             int red, int green, int blue,
                                             int lineWidth,
                                             int flash,
                                             int displayTime);
    public native void destroy();
    public native void show();
    public native void hide();
    public native boolean isVisible();
    public void move(Rectangle bounds) {
        // A null rectangle does nothing instead of reaching the native move.
        if (bounds != null) move(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public native void move(int x, int y, int width, int height);
    public native int joinNativeThread();

    public static class HighlighterGoneException extends RationalTestException {
        public HighlighterGoneException() { }
        public HighlighterGoneException(String msg) { super(msg); }
    }
}
