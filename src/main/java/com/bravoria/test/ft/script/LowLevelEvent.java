package com.bravoria.test.ft.script;

import com.bravoria.test.ft.sys.graphical.Event;

/**
 * A mouse or keyboard event (or a pause between events) that a script plays through
 * RootTestObject.emitLowLevelEvent.
 */
public abstract class LowLevelEvent
{
	private Event event = null;

	/**
	 * For events that are no desktop event, such as a delay.
	 */
	protected LowLevelEvent()
	{
	}

	protected LowLevelEvent(Event event)
	{
		this.event = event;
	}

	/**
	 * Plays the event on the desktop.
	 */
	public void emit()
	{
		event.emit();
	}

	public String toString()
	{
		return String.valueOf(event);
	}
}
