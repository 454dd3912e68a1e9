/*
 * Mouse event with extras for high-level actions: a click count, a drop target for drags, and a
 * delay before sending. The constructor lets LLMouseEvent resolve the origin windows, resolves the
 * destination windows from to_point the same way, and clamps count and delay to usable values.
 * emit then sends the result natively.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.UnableToPerformActionException;

import java.awt.Point;

/**
* Represents a high-level mouse event. Supplemental information is added such as
* a drag destination. Also, a Click event can be further specified with a click count.
* The HLMouseEvent can be emitted natively via its emit method.
*/
public class HLMouseEvent extends LLMouseEvent {
	/**
	* The number of clicks generated.
	*/
	public int count;
	
	/**
	* The destination of the drop (or move of a drag), if this is a Drag.
	*/
	public Point to_point;
	
	/**
	* The destination window of the drop, if this is a Drag.
	*/
	public Window to_window;
	
	/**
	* The destination TopLevelWindow of the drop, if this is a Drag.
	*/
	public TopLevelWindow to_toplevelwindow;
	
	/**
	* The delay in milliseconds.
	*/
	public int millisecondDelay;

	/**
	* Creates the HLMouseEvent object.
	*/
	public HLMouseEvent() {
		super();
		// Defaults describe a single click with no drag target and no delay.
		this.kind = CLICK;
		count = 1;
		to_point = null;
		to_window = null;
		to_toplevelwindow = null;
		millisecondDelay = 0;
	}

	/**
	* Creates the HLMouseEvent object.
	* @param timestamp The event timestamp.
	* @param kind The mouse event kind.
	* @param modifiers Combination of down buttons and/or control keys.
	* @param point The origin of the event.
	* @param window The window at the origin; looked up from the point if null.
	* @param toplevelwindow The TopLevelWindow at the origin; derived if null.
	* @param to_point The destination of the drop (or move of a drag) is this is a Drag event.
	* @param to_window The destination window; looked up from to_point if null.
	* @param to_toplevelwindow The destination TopLevelWindow; derived if null.
	* @param count Describes the Click when kind==Click.
	* @param millisecondDelay The delay to be applied before issuing the event.
	*/
	public HLMouseEvent(int timestamp, int kind, int modifiers, Point point, Window window, TopLevelWindow toplevelwindow,
  		Point to_point, Window to_window, TopLevelWindow to_toplevelwindow, int count, int millisecondDelay) {
		// The superclass receives kind 0 and resolves the origin windows; the real kind is stored
		// on the next line.
		super(timestamp, 0, modifiers, point, window, toplevelwindow);
		this.kind = kind;
		this.to_point = to_point;
		// A missing destination window is looked up from to_point.
		if (to_window != null)
			this.to_window = to_window;
		else
			this.to_window = new Window(to_point);
		if (to_toplevelwindow != null)
			this.to_toplevelwindow = to_toplevelwindow;
		else {
	 		// This tests the to_window argument, not the field. When the argument was null, the
	 		// top-level window is built from to_point rather than from the window just looked up.
	 		if (to_window != null)
	 			this.to_toplevelwindow = this.to_window.getTopLevelWindow();
	 		else
				this.to_toplevelwindow = new TopLevelWindow(to_point);
	  	}
		// Counts of 0 or less become 1, so count 0 gives a single click.
		if (count > 0)
			this.count = count;
		else
			this.count = 1;
		// A negative delay becomes 0; -50 gives 0.
		if (millisecondDelay >= 0)
			this.millisecondDelay = millisecondDelay;
		else
			this.millisecondDelay = 0;
	}

	/**
	* Emits this HLMouseEvent natively.
	*/
	public native void emit() throws UnableToPerformActionException, UnsupportedXServerException;
	
	/**
	* Returns a string-representation of the HLMouseEvent.
	*/
	public String toString() {
		String retVal = "HLMouseEvent " + kindToString(kind) + " " + modifierToString(modifiers) +
		        " at " + point;
		retVal += " count: " + count;
		retVal += " msDelay: " + millisecondDelay;
		retVal += ", window: " + (window != null ? window.toString() : "");
		retVal += ", toplevelwindow: " + (toplevelwindow != null ? toplevelwindow.toString() : "");
		retVal += ", to_point: " + to_point;
		retVal += ", to_window: " + (to_window != null ? to_window.toString() : "");
		retVal += ", to_toplevelwindow: " + (to_toplevelwindow != null ? to_toplevelwindow.toString() : "");
		return (retVal + ", timestamp=" + timestamp);
	}
}
