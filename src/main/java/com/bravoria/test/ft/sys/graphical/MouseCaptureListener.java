package com.bravoria.test.ft.sys.graphical;

/**
 * Receives the mouse events of a mouse capture (Mouse.capture), and hears when it fails.
 */
public interface MouseCaptureListener
{
	public void LLMouseEventOccurred(LLMouseEvent event);

	public void MouseCaptureFailed();
}
