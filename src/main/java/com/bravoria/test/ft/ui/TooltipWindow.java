/*
 * Wraps a native tooltip window behind a long handle: constructors create it, each public method
 * passes the stored handle to its native counterpart, and destroy releases it.
 */
package com.bravoria.test.ft.ui;

import java.awt.Rectangle;

public class TooltipWindow 
{
    long handle = 0;

    public TooltipWindow()
    {
		// Created hidden, at -1,-1 with empty text, until show, move or setText is called.
		handle = create(-1, -1, "", false);
    }

    public TooltipWindow(int x, int y, String text)
    {
		handle = create(x, y, text, true);
    }

    public boolean move(int x, int y)
    {
    	return move(handle, x, y);
    }

    public boolean setText(String text)
    {
    	return setText(handle, text);
    }

    public void destroy()
    {
		destroy(handle);
		// Later calls pass 0 rather than the released handle.
		handle = 0;
    }

    public void hide()
    {
    	hide(handle);
    }

    public void show()
    {
    	show(handle);
    }

    public Rectangle getBounds()
    {
		return getBounds(handle);
    }

	native Rectangle getBounds(long handle);
	native long create(int x, int y, String text, boolean visible);
	native boolean move(long handle, int x, int y);
	native boolean setText(long handle, String text);
	native void hide(long handle);
	native void show(long handle);
	native void destroy(long handle);
}
