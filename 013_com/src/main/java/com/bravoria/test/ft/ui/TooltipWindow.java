/*
 * Wraps a native tooltip window identified by a long handle, which the native create call returns.
 * Every instance method passes that handle to its native counterpart.
 */
package com.bravoria.test.ft.ui;

public class TooltipWindow {

	long handle = 0L;

	public TooltipWindow() {
		// Starts hidden, with no text, at (-1,-1).
		handle = create(-1,-1,"",false);
	}
	public TooltipWindow(int x, int y, String text) {
		handle = create(x,y,text, true);
	}

	public boolean move(int x, int y) {
		return move(handle, x,y);
	}
	public boolean setText(String text) {
		return setText(handle, text);
	}
	public void destroy() {
		destroy(handle);
		// After destroy the handle is 0, and any later call passes 0 to the native methods.
		handle = 0L;
	}

	public void hide() {
		hide(handle);
	}
	public void show() {
		show(handle);
	}

	native long create(int x, int y, String text, boolean visible);

	native boolean move(long handle, int x, int y);
	native boolean setText(long handle, String text);
	native void hide(long handle);
	native void show(long handle);

	native void destroy(long handle);
}
