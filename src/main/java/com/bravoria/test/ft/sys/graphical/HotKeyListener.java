package com.bravoria.test.ft.sys.graphical;

/**
* Interface for entities interested in hot key hits.
*/
public interface HotKeyListener {
	/**
	* Called when the stop hot key is hit.
	* Called on a non-AWT thread.
	*/
	public void stopKeyHit();

	/**
	* Called when the pause hot key is hit while playback runs.
	*/
	public void pauseKeyHit();

	/**
	* Called when the pause hot key is hit again while playback is paused.
	*/
	public void resumeKeyHit();

	public boolean isPaused();
}
