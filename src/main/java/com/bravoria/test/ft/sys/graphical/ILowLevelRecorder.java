package com.bravoria.test.ft.sys.graphical;

/**
 * A source of low-level keyboard and mouse events for the action recorder.
 */
public interface ILowLevelRecorder
{
	public void start();

	public void stop();

	public void flushKeys();

	public void addEventListener(EventListener listener);

	public void removeEventListener(EventListener listener);
}
