package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.sys.LoadNative;

/**
 * A keyboard or mouse event as the native recorder hands it over (NativeRecorderThread
 * getNextEvent fills the fields), and the native way to play a key event back.
 */
public class NativeKeyMouseEvent
{
	static
	{
		LoadNative.load();
	}

	/** Set by the native side for keyboard events; mouse events leave it false. */
	private boolean keyEvent;
	private int timestamp;
	private int kind;
	private int keycode;
	private int scancode;
	private int flags;
	private int modifiers;
	private int x;
	private int y;
	private long windowHandle;
	private long topWindowHandle;

	public boolean isKeyEvent()
	{
		return keyEvent;
	}

	public int getTimestamp()
	{
		return timestamp;
	}

	public int getKind()
	{
		return kind;
	}

	public int getKeycode()
	{
		return keycode;
	}

	public int getScancode()
	{
		return scancode;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getModifiers()
	{
		return modifiers;
	}

	public java.awt.Point getPoint()
	{
		return new java.awt.Point(x, y);
	}

	public Window getWindow()
	{
		return windowHandle != 0 ? new Window(windowHandle) : null;
	}

	public TopLevelWindow getTopWindow()
	{
		return topWindowHandle != 0 ? new TopLevelWindow(topWindowHandle) : null;
	}

	public static native void emitLLKeyEvent(long windowHandle, long topWindowHandle, int kind, int keycode);
}
