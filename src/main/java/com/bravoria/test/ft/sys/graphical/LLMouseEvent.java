/*
 * Base mouse event. It holds the kind, the modifier bits, the origin point and the window and
 * top-level window under that point, and sends itself through the native emit. The constructor
 * fills a missing window from the point. The static helpers turn kinds and modifier bits into text
 * for toString here and in HLMouseEvent.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;

import java.awt.Point;

/**
* Represents a low-level mouse event.
* The LLMouseEvent can be emitted natively via its emit method.
*/
public class LLMouseEvent extends Event {
	/**
	* Denotes the event kind as button down.
	*/
	static public final int BUTTONDOWN = 1;
	
	/**
	* Denotes the event kind as button up.
	*/
	static public final int BUTTONUP   = 2;
	
	/**
	* Denotes the event kind as move of the mouse (no button down).
	*/
	static public final int MOVE       = 3;
	
	/**
	* Denotes the event kind as click (button down followed by button up).
	*/
	static public final int CLICK      = 4;
	
	/**
	* Denotes the event kind as drag (buttondown followed by moves
	* followed (optionally) by a buttonup.
	*/
	static public final int DRAG       = 5;
	
	/**
	* Denotes a mouse hover, i.e., where the mouse stays still over one spot.
	*/
	static public final int HOVER      = 6;

	/**
	* Denotes a turn of the mouse wheel; scroll holds the amount.
	*/
	static public final int SCROLL     = 7;

	/**
	* The mouse event kind.
	*/
	public int kind;

	/**
	* The amount the wheel turned, for a SCROLL event.
	*/
	public int scroll;

	/**
	* Set by the native capture on the event that ends a cancelled mouse capture.
	*/
	private boolean canceled = false;
	
	/**
	* Modifier flags (keys & buttons held down during the event).
	*/
	public int modifiers;
	
	/**
	* The origin of the event.
	*/
	public Point point;
	
	/**
	* The window at the origin of the event.
	*/
	public Window window;
	
	/**
	* The TopLevelWindow at the origin of the event.
	*/
	public TopLevelWindow toplevelwindow;

	/**
	* Returns the string-representation of a given mouse event kind.
	* @param kind The integer representation of the mouse event kind.
	*/
	static public String kindToString(int kind) {
		// Any value other than BUTTONDOWN through SCROLL, including the 0
		// that the default constructor sets, gives (unknown).
		if (kind == BUTTONDOWN) return "ButtonDown";
		if (kind == BUTTONUP) return "ButtonUp";
		if (kind == MOVE) return "Move";
		if (kind == CLICK) return "Click";
		if (kind == DRAG) return "Drag";
		if (kind == HOVER) return "Hover";
		if (kind == SCROLL) return "Scroll";
		return "(unknown)";
	}

	/**
	* Returns the string-representation of the given mouse modifiers.
	* @param number The mouse modifiers.
	*/
	static public String modifierToString(int number) {
		// Reads bits by repeated halving: bit 0 is left, bit 1 middle, bit 2 right button, bit 5
		// shift, bit 6 ctrl and bit 7 alt, while bits 3 and 4 are skipped. Each hit is prepended,
		// so the text runs from alt down to left. For example, 33 has bits 0 and 5 set and gives
		// +KEY_SHIFT+MOUSE_LEFT, and 0 gives an empty string.
		String name = "";
		int i, j, k, l;
	
		switch (number % 2) {
			case 1:  name = "+MOUSE_LEFT";		// means "LEFT"
				break;
			default: break;
		}
		i = number / 2;
		switch (i % 2) {
			case 1:  name = "+MOUSE_MIDDLE" + name;
				break;
			default: break;
		}
		j = i / 2;
		switch (j % 2) {
			case 1:  name = "+MOUSE_RIGHT" + name;
				break;
			default: break;
		}
		// Dividing j by 8 drops bits 3 and 4, so the low bit of k is bit 5 of the input; 32 gives
		// k = 1.
		k = j / 2 / 2 / 2;
		switch (k % 2) {
			case 1:  name = "+KEY_SHIFT" + name;
				break;
			default: break;
		}
		l = k / 2;
		switch (l % 2) {
			case 1:  name = "+KEY_CTRL" + name;
				break;
			default: break;
		}
		l /= 2;
		switch (l % 2) {
			case 1:  name = "+KEY_ALT" + name;
				break;
			default: break;
		}
		
		return name;
	}

	/**
	* Creates the LLMouseEvent object.
	*/
	public LLMouseEvent() {
		kind = 0;
		// The default modifiers value of 1 is the left-button bit as modifierToString reads it.
		modifiers = 1;
		window = null;
		toplevelwindow = null;
		point = null;
	}

	/**
	* Creates the LLMouseEvent object.
	* @param timestamp The event timestamp.
	* @param kind The Mouse event kind.
	* @param modifiers Combination of down buttons and/or cntrl keys during this event.
	* @param point The origin of the input event
	* @param window The window at the origin; looked up from the point if null.
	* @param toplevelwindow The TopLevelWindow at the origin; derived if null.
	*/
	public LLMouseEvent(int timestamp, int kind, int modifiers, Point point, Window window,
			TopLevelWindow toplevelwindow) {
		super(timestamp);
		this.kind = kind;
		this.modifiers = modifiers;
		this.point = point;
		// A null window is looked up from the point.
		if (window != null)
		    this.window = window;
		else
			this.window = new Window(point);
		if (toplevelwindow != null)
		    this.toplevelwindow = toplevelwindow;
		else {
		 	// This tests the window argument. When a window was passed, the top-level window comes
		 	// from it; otherwise the top-level window is built from the point.
		 	if (window != null)
		 		this.toplevelwindow = this.window.getTopLevelWindow();
		  	else
				this.toplevelwindow = new TopLevelWindow(point);
	    }
	}

	/**
	* Creates an LLMouseEvent to emit at a point, or at the mouse's place when the point is null.
	* @param kind The Mouse event kind.
	* @param modifiers The buttons held down during this event.
	* @param point The origin of the input event, or null.
	*/
	public LLMouseEvent(int kind, int modifiers, Point point) {
		this.kind = kind;
		this.modifiers = modifiers;
		this.point = point;
	}

	/**
	* Creates an LLMouseEvent that turns the mouse wheel at the mouse's place.
	* @param scroll The amount the wheel turns.
	*/
	public LLMouseEvent(int scroll) {
		this(SCROLL, 0, null);
		this.scroll = scroll;
	}

	/**
	* Whether this event ends a mouse capture that was cancelled.
	*/
	public boolean isCanceledEvent() {
		return canceled;
	}

	/**
	* Emits this LLMouseEvent natively.
	*/
	public native void emit() throws UnableToPerformActionException, UnsupportedXServerException;
	
	/**
	* Returns a string-representation of the LLMouseEvent.
	*/
	public String toString() {
		// Null windows print as empty text, but a null point prints as null.
		String retVal = "LLMouseEvent " + kindToString(kind) + " " + modifierToString(modifiers) +
			" at " + point;
		retVal += ", window: " + (window != null ? window.toString() : "");
		retVal += ", toplevelwindow: " + (toplevelwindow != null ? toplevelwindow.toString() : "");
		return (retVal + ", timestamp=" + timestamp);
	}
}
