/*
 * Maps a public action constant, plus an optional Point or scroll amount, to an LLMouseEvent and
 * passes it to LowLevelEvent's constructor. All three constructors funnel into the static
 * getEvent. For button and move actions it picks a press, release or move code and a button mask;
 * for SCROLL it uses a separate scroll constructor. An unknown action throws BadArgumentException
 * before the superclass is built.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.sys.graphical.Event;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;

/**
 * Used to inject low-level mouse events into an application.
 *
 * @see LowLevelKeyEvent
 */
public class LowLevelMouseEvent extends LowLevelEvent {

	/**
	 * This mouse action indicates that the left mouse button will be pressed.
	 * If the previous action on the left mouse button was LEFT_BUTTON_DOWN, this 
	 * action will not change the mouse button's state.
	 */
	public static final int LEFT_BUTTON_DOWN = 0;

	/**
	 * This mouse action indicates that the left mouse button will be released.
	 * If the previous action on the left mouse button was LEFT_BUTTON_UP, this 
	 * action will not change the mouse button's state.
	 */
	public static final int LEFT_BUTTON_UP = 1;

	/**
	 * This mouse action indicates that the middle mouse button will be pressed.
	 * If the previous action on the middle mouse button was MIDDLE_BUTTON_DOWN, this 
	 * action will not change the mouse button's state.
	 */
	public static final int MIDDLE_BUTTON_DOWN = 2;

	/**
	 * This mouse action indicates that the middle mouse button will be released.
	 * If the previous action on the middle mouse button was MIDDLE_BUTTON_UP, this 
	 * action will not change the mouse button's state.
	 */
	public static final int MIDDLE_BUTTON_UP = 3;

	/**
	 * This mouse action indicates that the right mouse button will be pressed.
	 * If the previous action on the right mouse button was RIGHT_BUTTON_DOWN, this 
	 * action will not change the mouse button's state.
	 */
	public static final int RIGHT_BUTTON_DOWN = 4;

	/**
	 * This mouse action indicates that the right mouse button will be released.
	 * If the previous action on the right mouse button was RIGHT_BUTTON_UP, this 
	 * action will not change the mouse button's state.
	 */
	public static final int RIGHT_BUTTON_UP = 5;

	/**
	 * This mouse action indicates that an amount of mouse scrolling will occur
	 * around the current mouse pointer location.
	 */
	public static final int SCROLL = 6;

	/**
	 * This mouse action indicates that the mouse pointer will move.
	 */
	public static final int MOVE = 7;

/**
 * Creates a low-level mouse event without any associated mouse point.
 * This constructor should be used with the MOVE, LEFT_BUTTON_DOWN,
 * LEFT_BUTTON_UP, MIDDLE_BUTTON_DOWN, MIDDLE_BUTTON_UP, RIGHT_BUTTON_DOWN,
 * and RIGHT_BUTTON_UP actions.  If you use the SCROLL action,
 * you should use the LowLevelMouseEvent(int, int) constructor.
 *
 * @param action The mouse action to take.
 * @see #LowLevelMouseEvent(int, int)
 * @see #LowLevelMouseEvent(int, Point)
 */	
public LowLevelMouseEvent(int action) {
	// Passes a null point and a scroll amount of 0.
	super(getEvent(action, null, 0));
}
/**
 * Creates a low-level mouse event from a mouse action based on
 * the point passed in.
 *
 * @param action The mouse action to take.
 * @param point a Java Point where the action is to occur.
 * @see #LowLevelMouseEvent(int, int)
 */	
public LowLevelMouseEvent(int action, Point point) {
	// The point is ignored if the action is SCROLL, which then scrolls by 0.
	super(getEvent(action, point, 0));
}
/**
 * Creates a low-level mouse scroll event.  The scroll amount is only
 * used with the SCROLL action; no point is associated with the event.
 *
 * @param action The mouse action to take.
 * @param scroll_direction An integer with a value > 0 to scroll down or &lt; 0 scroll up.
 * @see #LowLevelMouseEvent(int, Point)
 */	
public LowLevelMouseEvent(int action, int scroll_direction) {
	// The scroll amount is used only when action is SCROLL. For any other action it is dropped,
	// and the event gets a null point.
	super(getEvent(action, null, scroll_direction));
}
// Get an event; LLMouseEvent takes (1 = button down, 2 = button up, 3 = move)
// and a button mask (0 = none, 1 = left, 2 = middle, 4 = right)
private static Event getEvent(int action, Point point, int scroll_direction) {
	Event evt = null;
	// Example: RIGHT_BUTTON_UP (5) builds LLMouseEvent(2, 4, point), which is a release with the
	// right-button mask.
	switch (action) {
		case LEFT_BUTTON_DOWN:
			evt = new LLMouseEvent(LLMouseEvent.BUTTONDOWN, MouseModifiers.MOUSE_LEFT, point);
			break;

		case LEFT_BUTTON_UP:
			evt = new LLMouseEvent(LLMouseEvent.BUTTONUP, MouseModifiers.MOUSE_LEFT, point);
			break;

		case MIDDLE_BUTTON_DOWN:
			evt = new LLMouseEvent(LLMouseEvent.BUTTONDOWN, MouseModifiers.MOUSE_MIDDLE, point);
			break;

		case MIDDLE_BUTTON_UP:
			evt = new LLMouseEvent(LLMouseEvent.BUTTONUP, MouseModifiers.MOUSE_MIDDLE, point);
			break;

		case RIGHT_BUTTON_DOWN:
			evt = new LLMouseEvent(LLMouseEvent.BUTTONDOWN, MouseModifiers.MOUSE_RIGHT, point);
			break;

		case RIGHT_BUTTON_UP:
			evt = new LLMouseEvent(LLMouseEvent.BUTTONUP, MouseModifiers.MOUSE_RIGHT, point);
			break;

		case SCROLL:
			// Only the scroll amount is passed; no point is used.
			evt = new LLMouseEvent(scroll_direction);
			break;

		case MOVE:
			// MOVE uses code 3 with mask 0 because no button is involved.
			evt = new LLMouseEvent(LLMouseEvent.MOVE, 0, point);
			break;

		default:
			// Any action outside 0 through 7 ends up here, and the action number is formatted into
			// the message.
			throw new BadArgumentException(Message.fmt("lowlevelmouseevent.badarg", "" + action));
	}
	return evt;
}
}
