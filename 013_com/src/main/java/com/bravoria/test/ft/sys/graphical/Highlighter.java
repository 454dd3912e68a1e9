/*
 * Draws a native highlight frame around a screen rectangle on Windows. The public create overloads
 * fill in defaults for color, line width, flashing and display time. They then hand the color's
 * red, green and blue parts to a native factory that builds the object around a native handle.
 * show, hide, move and destroy act on that handle. A null result from create means the platform is
 * not Windows.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Represents an object which can highlight an area of the screen.
 * Highlighters can only be created on Windows.
 */
public class Highlighter { 
    /** Native handle to the highlighter window */
    protected long handle = 0; 

    private static final int    DEFAULT_LINE_WIDTH   = 5;
    private static final int    DEFAULT_FLASH        = 0; // if non-zero, flash that number of times 
    private static final int    DEFAULT_DISPLAY_TIME = 0; // if non-zero, remain up that many milliseconds 
    /**
     * Creates the Highlighter object with an empty handle.
     */
    public Highlighter() {
        handle = 0;
    }

    /**
     * Creates the Highlighter object with the specified existing handle.
     * 
     * @param h Handle to the highlighter.
     */
    public Highlighter(long h) {
        handle = h;
    }

    /**
     * Creates the Highlighter object
     * @param rect the rectangle of the target area to highlight
     * @return the highlighter, or null when not running on Windows
     */
    public static Highlighter create(Rectangle rect) {
        // Uses a red frame, line width 5, no flashing and no timed display.
        return create(rect, Color.red, DEFAULT_LINE_WIDTH, DEFAULT_FLASH, DEFAULT_DISPLAY_TIME);
    }

    /**
     * Creates the Highlighter object
     * @param rect the rectangle of the target area to highlight
     * @return the highlighter, or null when not running on Windows
     */
    public static Highlighter create(Rectangle rect,Color color, int width) {
        return create(rect, color, width, DEFAULT_FLASH, DEFAULT_DISPLAY_TIME); 
    }

    /**
     * Creates the Highlighter object
     * @param rect the rectangle of the target area to highlight
     * @return the highlighter, or null when not running on Windows
     */
    public static Highlighter create(Rectangle rect,Color color,int width,int nFlashes,int millis) {
        // Off Windows no native call is made and callers get null.
        if (false == OperatingSystem.isWindows())
            return null;
    
        if (color == null)
            color = Color.red;
    
        // A null rectangle becomes a zero-size one at the origin instead of failing.
        if (rect == null)
            rect = new Rectangle(0,0,0,0);

        // The native side takes the color as three integers from 0 to 255 instead of as a Color.
        return create(rect, color.getRed(),color.getGreen(),color.getBlue(),width,nFlashes,millis);
         
    }

    private static native Highlighter create(Rectangle rect, int red, int green, int blue, int width, int nFlashes, int millis);
    
    /**
     * Destroys this highlighter and frees its native resources.
     */
    public native void destroy();
    
    /**
     * Displays the highlighter on the screen.
     */
    public native void show();

    /**
     * <p>
     * The hide() method gets rid of the highlighter window on the screen.
     * </p>
     */
    public native void hide();

    public native boolean isVisible();

    public void move(Rectangle rect) {
        // A null rectangle is ignored and makes no native call.
        if (rect != null)
            move(rect.x,rect.y,rect.width,rect.height);

        return;
    }
    
    public native void move(int x, int y, int width,int height);
   
    /**
     * Nested exception whose two constructors pass straight through to RationalTestException, with
     * or without a message.
     */
    public static class HighlighterGoneException extends RationalTestException {
        public HighlighterGoneException() {
            super();
        }

        public HighlighterGoneException(String msg) {
            super(msg);
        }
    }
}
