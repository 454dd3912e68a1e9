package com.bravoria.test.ft.sys.graphical;

/**
 * Receives the keyboard and mouse events that the low-level recorder takes from the desktop.
 */
public interface EventListener
{
	public void LLMouseEventOccurred(LLMouseEvent llme);

	public void LLKeyEventOccurred(LLKeyEvent llke);

	public void HLKeyEventOccurred(HLKeyEvent hlke);

	/**
	 * The desktop stopped sending events before recording was stopped.
	 */
	public void RecordingWasAborted();
}
