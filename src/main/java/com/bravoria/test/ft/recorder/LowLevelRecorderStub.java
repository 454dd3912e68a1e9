/*
 * Thread that, when run, sends four fixed mouse events to the single registered listener: down and
 * up at one point, then down and up at another. The constructor stores itself in a static field,
 * so waitForEnd joins the most recently created instance.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.graphical.EventListener;
import com.bravoria.test.ft.sys.graphical.ILowLevelRecorder;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;

public class LowLevelRecorderStub
extends Thread
implements ILowLevelRecorder
{
	private static FtDebug debug = new FtDebug("record");
	private EventListener eventListener = null;
	private static LowLevelRecorderStub stub = null;

	public LowLevelRecorderStub()
	{
		// With no instance ever created, the static stays null and waitForEnd throws
		// NullPointerException.
		stub = this;
	}
	public void flushKeys() {}
	public void addEventListener(EventListener eventListener)
    {
		this.eventListener = eventListener;
    }

	public void removeEventListener(EventListener eventListener)
    {
		// Only one listener slot exists; adding replaces it, and removal clears it only for the
		// same listener.
		if ( this.eventListener == eventListener ) this.eventListener = null;
    }

	public void run()
	{
		try {
			// simulates two clicks: kind 1 is button down, kind 2 is button up
			LLMouseEvent llevent = new LLMouseEvent();
			llevent.point = new Point(100,200);
			llevent.kind  = 1;
			// If no listener was added, the NullPointerException here is caught below and logged.
			eventListener.LLMouseEventOccurred(llevent);
			llevent.kind  = 2;
			eventListener.LLMouseEventOccurred(llevent);
			llevent.point = new Point(130,220);
			llevent.kind  = 1;
			eventListener.LLMouseEventOccurred(llevent);
			llevent.kind  = 2;
			eventListener.LLMouseEventOccurred(llevent);
		} catch (Exception e) {
			debug.error("Unhandled exception during low level recording: "+e);
		}
	}
	public static void waitForEnd()
	{
		try {
			// An interrupt ends the wait silently without restoring the interrupt flag.
			stub.join();
		} catch (InterruptedException e) {}
	}
}
