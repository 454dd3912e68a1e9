package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;

/**
 * Key event whose kind is KEYDOWN through INPUTCHARS. The KF_, LLKHF_ and LLMHF_ constants are
 * single-bit values.
 */
public class LLKeyEvent extends Event 
{
	public static final int KEYDOWN = 1;
	public static final int KEYUP = 2;
	public static final int KEYSTRING = 3;
	public static final int INPUTCHARS = 4;

	public static final int KF_EXTENDED = 0x0100;
	public static final int KF_DLGMODE = 0x0800;
	public static final int KF_MENUMODE = 0x1000;
	public static final int KF_ALTDOWN = 0x2000;
	public static final int KF_REPEAT = 0x4000;
    public static final int KF_UP = 0x8000;

    public static final int LLKHF_EXTENDED = 0x01;
	public static final int LLKHF_INJECTED = 0x10;
	public static final int LLKHF_ALTDOWN = 0x20;
	public static final int LLKHF_UP = 0x80; 

	public static final int LLMHF_INJECTED = 0x01;

	public int kind;
	public int keycode;
	public int scancode;
	public int flags;
	public Window window;
	public TopLevelWindow toplevelwindow;

	/**
	 * Any other value gives "(unknown)".
	 */
	public static String kindToString( int k )
	{
		if ( k == KEYDOWN ) return "KeyDown";
		if ( k == KEYUP ) return "KeyUp";
		if ( k == KEYSTRING ) return "KeyString";
		if ( k == INPUTCHARS ) return "InputChars";
		return "(unknown)";
	}

	public LLKeyEvent()
	{
		super();
		kind = 0;
		keycode = 0;
		scancode = 0;
		flags = 0;
		window = null;
		toplevelwindow = null;
	}
	
	public LLKeyEvent( NativeKeyMouseEvent nkme )
	{
		// nkme must supply non-null window and top window. Both are rewrapped by handle.
		this( nkme.getTimestamp(), nkme.getKind(), nkme.getKeycode(), nkme.getScancode(), nkme.getFlags(),
				new Window( nkme.getWindow().getHandle() ),
				new TopLevelWindow( nkme.getTopWindow().getHandle() ) );
	}
	
	public LLKeyEvent( int timestamp, int kind, int keycode, int scancode,
		int flags,
		Window w, TopLevelWindow tlw )
	{
		// A null w falls back to the foreground window, and a null tlw to that window's top-level
		// window.
		this( timestamp, kind, keycode, scancode, flags );
		if ( w != null ) this.window = w;
		else this.window = Window.getForeground();
		if ( tlw != null ) this.toplevelwindow = tlw;
		else this.toplevelwindow = this.window.getTopLevelWindow();
	}
	
	/**
	 * Leaves both windows null, so emit sends handle 0 for them.
	 */
	public LLKeyEvent( int timestamp, int kind, int keycode, int scancode, int flags )
	{
		super( timestamp );
		this.kind = kind;
		this.keycode = keycode;
		this.scancode = scancode;
		this.flags = flags;
	}

	public String toString()
	{
		String s;
		
		s = "LLKeyEvent " + kindToString( kind ) +
				" keycode: " + keycode;				
		s += ", scancode: " + scancode + ", flags: " + flags;
		s += ", window: " + (window != null ? window.toString() : "");
		s += ", toplevelwindow: " + (toplevelwindow != null ? toplevelwindow.toString() : "");
		s += ", timestamp=" + timestamp;
		return s;
	}

	public void emit() throws UnableToPerformActionException
	{
		long windowHandle = window != null ?  window.getHandle() : 0;
		long topWindowHandle = toplevelwindow != null ? toplevelwindow.getHandle() : 0;
		// Only kind and keycode are passed. Scancode and flags are not sent.
		NativeKeyMouseEvent.emitLLKeyEvent(windowHandle, topWindowHandle, kind, keycode);
	}	
	

}
