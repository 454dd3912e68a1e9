package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.object.interfaces.IScreen;
import com.bravoria.test.ft.object.interfaces.IWindow;

import java.awt.Point;

/**
 * The whole desktop as one graphical object: the root window, whose points are screen
 * coordinates. Mouse actions go through the Window methods; keys go to the window that has the
 * focus.
 */
public class Screen extends Window implements IScreen
{
    private static Screen screen = null;

    public Screen()
    {
        super(RootWindow.get() != null ? RootWindow.get().getHandle() : 0);
    }

    /**
     * Returns the screen shared by all callers.
     */
    public static synchronized Screen get()
    {
        if (screen == null)
            screen = new Screen();
        return screen;
    }

    /**
     * Converts a font size in points into pixels of this screen.
     */
    public static int getPixelsFromPoints(int numPoints)
    {
        return NativeScreen.getPixelsFromPoints(numPoints);
    }

    /**
     * Highlights the rectangle of the screen for a moment.
     */
    public void highlight(java.awt.Rectangle rect)
    {
        NativeScreen.highlight(rect);
    }

    public IWindow windowFromHandle(long handle)
    {
        return handle == 0 ? null : new TestWindow(handle);
    }

    public IWindow windowFromPoint(Point screenPoint)
    {
        Window w = windowAtPoint(screenPoint);
        return (w == null || w.isNullWindow()) ? null : new TestWindow(w);
    }

    public IWindow getActiveWindow()
    {
        Window w = getForeground();
        return w == null ? null : new TestWindow(w);
    }

    public Point getMousePosition()
    {
        return Mouse.getCursorPos();
    }

    public void inputKeys(String keys)
    {
        HLKeyEvent ke = new HLKeyEvent();
        ke.keystring = keys;
        ke.emit();
    }

    public void inputChars(String characters)
    {
        // key mode 4: the string is sent as is, without interpreting key names
        HLKeyEvent ke = new HLKeyEvent();
        ke.kind = LLKeyEvent.INPUTCHARS;
        ke.keystring = characters;
        ke.emit();
    }
}
