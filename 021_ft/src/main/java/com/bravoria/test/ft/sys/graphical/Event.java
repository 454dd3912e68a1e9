/*
 * Abstract base for emittable events, each with an integer timestamp, where subclasses supply emit
 * and toString. The static block loads the native library when the class initializes, before any
 * native counter query can run.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Base class for an event that can be emitted, like a KeyMouse event.
 */
public abstract class Event { 
	public Event(int ts) {
		timestamp = ts;
	}
	
	/**
	 * Without a timestamp the event is stamped zero.
	 */
	public Event() {
		timestamp = 0 ;
	}
	
	public abstract String toString();

	public abstract void emit();
	
	private static FtDebug debug;
	public int timestamp;

	static {
		LoadNative.load();
		debug = new FtDebug("Event");
	}
	

	public static void print_statistics() {
	}

	static native int getNumWaits();
	static native int getNumHookCalls();
	static native int getNumHookCallsTagged();
	static native int getNumTimeouts();
	static native int getNumTaggedEvents();

}
