/*
 * Key event that carries a whole keystring instead of a single key code. It builds on LLKeyEvent,
 * is sent by the native emit method, and is printed by toString with its kind, target windows and
 * timestamp.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;

/**
* Represents a high-level keyboard event, which contains a String instead of the separate
* key hits.
* The HLKeyEvent can be emitted natively via its emit() method.
*/
public class HLKeyEvent extends LLKeyEvent {
	/**
	* The keystring indicating a series of keystrokes.
	*/
	public String keystring;
	
	/**
	* Creates the HLKeyEvent object.
	*/
	public HLKeyEvent() {
		super();
		// The no-argument form fixes kind at KEYSTRING and leaves keystring null, so toString prints an
		// empty keystring.
		this.kind = KEYSTRING;
		keystring = null;
	}
	
	/**
	* Creates the HLKeyEvent object.
	* @param timestamp The event timestamp.
	* @param kind The key event kind.
	* @param keystring The keystring denoting a series of presses and releases.
	* @param window The window to which this keystring is directed.
	* @param toplevelwindow The TopLevelWindow to which this keystring is directed.
	*/
	public HLKeyEvent(int timestamp, int kind, String keystring, Window window, TopLevelWindow toplevelwindow) {
		// 0 goes as the third LLKeyEvent argument; the keys travel in keystring instead.
		super(timestamp, kind, 0, 0, 0, window, toplevelwindow);
		this.keystring = keystring;
	}
	
	/**
	* Emits this HLKeyEvent natively.
	*/
	public native void emit() throws UnableToPerformActionException;
	
	/**
	* Returns a string-representation of the HLKeyEvent.
	*/
	public String toString() {
		// A null keystring or null windows print as empty text rather than as null.
		String retVal = "HLKeyEvent " + kindToString(kind) +
			" keystring: " + (keystring != null ? keystring : "");
		retVal += ", window: " + (window != null ? window.toString() : "");
		retVal += ", toplevelwindow: " + (toplevelwindow != null ? toplevelwindow.toString() : "");
		return (retVal + ", timestamp=" + timestamp);
	}
}
