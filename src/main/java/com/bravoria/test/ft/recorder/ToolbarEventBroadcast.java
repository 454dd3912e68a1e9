/*
 * Implements IRecordListener by broadcasting the operating-system event named by IVORY_EVENT, with
 * a code telling which recording transition happened and a constant 0 as the third argument.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.OperatingSystem;

/**
 * Broadcasts an "IvoryEvent" system event when the toolbar starts, stops,
 * pauses or resumes recording.
 */
public class ToolbarEventBroadcast implements IRecordListener {
	
	private static final String IVORY_EVENT = "IvoryEvent";
	
	/**
	 * These codes are the second argument of each broadcast, one per listener callback; receivers
	 * tell the transitions apart by this value.
	 */
	private static final int START_EVENT = 0;
	private static final int STOP_EVENT = 1;
	private static final int PAUSE_EVENT = 2;
	private static final int RESUME_EVENT = 3;
	
	/**
	 * Called when the toolbar starts recording
	 */
	public void start( String command, String option ) {
		// command and option are not forwarded; only the start code is broadcast.
		OperatingSystem.broadcastEvent(IVORY_EVENT, START_EVENT, 0);
	}
	
	/**
	 * Called when the toolbar stops recording
	 */
	public void stop() {
		OperatingSystem.broadcastEvent(IVORY_EVENT, STOP_EVENT, 0);
	}
	
	/**
	 * Called when the toolbar pauses recording
	 */
	public void pause() {
		OperatingSystem.broadcastEvent(IVORY_EVENT, PAUSE_EVENT, 0);
	}
	
	/**
	 * Called when the toolbar resumes recording
	 */
	public void resume() {
		OperatingSystem.broadcastEvent(IVORY_EVENT, RESUME_EVENT, 0);
	}
}
