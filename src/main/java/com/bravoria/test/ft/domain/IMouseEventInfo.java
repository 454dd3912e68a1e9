package com.bravoria.test.ft.domain;

/**
 * Used to get different events information like event modifiers, 
 * time when it was created, the x and y location and if was a mouse 
 * press or release event.
 *
 */
public interface IMouseEventInfo {

	/** Returns true if this is a mouse down event; returns false otherwise. */
	boolean isDown ();
	
	/** Returns the MouseEvent modifiers: InputEvent.BUTTON2_MASK. */
	int getModifiers ();
	
	/** Returns the system time at which the event was created in milliseconds. */
	int getTime ();
	
	/** @see MouseEvent.getX */
	int getX ();
	
	/** @see MouseEvent.getY */
	int getY ();
	
}
