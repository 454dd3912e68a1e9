/*
 * Turns a key name and a press or release code into an event object and hands it to the
 * LowLevelEvent superclass. The static getEvent runs before the superclass constructor, so an
 * unknown key name makes construction fail with BadArgumentException.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.sys.graphical.Event;
import com.bravoria.test.ft.sys.graphical.Keyboard;
import com.bravoria.test.ft.sys.graphical.LLKeyEvent;
import com.bravoria.test.ft.util.Message;

/**
 * Used to inject a keyboard event to cause a single key to be pressed or
 * released.
 */
public class LowLevelKeyEvent extends LowLevelEvent {

	/**
	 * Specifies that the event should depress the key
	 */
	public static final int KEYDOWN = 1;

	/**
	 * Specifies that the event should release the key
	 */
	public static final int KEYUP = 2;
/**
 * This constructor creates a low-level keyboard event representing
 * the specified key name and action.
 * @param keyName The name of the key to press or release, as known to Keyboard.
 * @param action The action to perform to the key (KEYDOWN, KEYUP)
 */
public LowLevelKeyEvent(String keyName, int action) {
	super(getEvent(keyName, action));
}

// Get an event
private static Event getEvent(String keyName, int action) {
	// Keyboard.getKeyCode signals an unrecognized name with -1, which the next check tests for.
	int key_code = Keyboard.getKeyCode(keyName);

	Event evt = null;
	// action is passed to LLKeyEvent unchecked, so values other than KEYDOWN or KEYUP are not
	// rejected here.
	if (key_code == -1)
		throw new BadArgumentException(Message.fmt("lowlevelkeyevent.badarg", keyName));
	else
		evt = new LLKeyEvent(0, action, key_code, 0, 0);	

	return evt;
}
}
