// Stand-in for the keyword playback engine's controller
// (com.ibm.rational.test.keyword.playback.Playback): stops, pauses and resumes the engine that
// plays the current keyword test.
package com.ibm.rational.test.keyword.playback;

import com.ibm.rational.test.keyword.playback.interfaces.IPlaybackEngine;

public class Playback {
	private static final Playback PLAYBACK = new Playback();
	private IPlaybackEngine engine;
	private boolean paused;

	public static Playback getPlayback() {
		return PLAYBACK;
	}

	public synchronized void setEngine(IPlaybackEngine engine) {
		this.engine = engine;
	}

	public synchronized boolean stopPlayback(String reason) {
		paused = false;
		return engine == null || engine.stopPlayback(reason);
	}

	/** fromHotKey: the user asked through the engine's hot key rather than the keyword test's controls. */
	public synchronized boolean pausePlayback(boolean fromHotKey) {
		if (paused || engine == null)
			return false;
		engine.pausePlayback();
		paused = true;
		return true;
	}

	public synchronized boolean resumePlayback(boolean fromHotKey) {
		if (!paused || engine == null)
			return false;
		engine.resumePlayback();
		paused = false;
		return true;
	}
}
