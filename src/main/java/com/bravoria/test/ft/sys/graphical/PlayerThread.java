/*
 * Background thread shared through the static theThread. startPlayback arms native hot key
 * capture, and run loops on getNextEvent, calling the listener after each return. pleaseStop ends
 * the loop and waits for the thread to exit.
 */
package com.bravoria.test.ft.sys.graphical;

/** 
 * Daemon thread that waits for native hot key events and notifies
 * the registered HotKeyListener while playback is running.
 */
public class PlayerThread extends Thread {
	static PlayerThread theThread = null;
	private HotKeyListener hotKeyListener = null;
	private volatile boolean isPlaying    = false;
	private volatile boolean isStopped	  = false;
	
	private PlayerThread() {
		// Only the first thread built while none is shared becomes theThread.
		if (theThread == null)
			theThread = this;
		hotKeyListener = null;
		setDaemon(true);
		setName("HotkeyListener");
	}

	/**
	* Returns the player thread.
	*/
	public static PlayerThread getPlayerThread() {
		if (theThread != null) return theThread;
		return new PlayerThread();
	}

	/**
	* Registers the Java object for hotkey notifications.
	* @param hotKeyListener The object to be notified.
	*/
	public void setHotKeyListener(HotKeyListener hotKeyListener) {
		this.hotKeyListener = hotKeyListener;
	}

	public HotKeyListener getHotKeyListener() {
		return hotKeyListener;
	}

	/**
	* The thread main line.
	*/
	public void run() {
		startPlayback();
		isStopped = false;
		while(isPlaying) {
			int hit = getNextEvent();
			// The flag is checked again after getNextEvent returns, so an event arriving after
			// stopping has begun is not passed on.
			if(isPlaying)
				if (hotKeyListener != null) {
					// The pause key pauses, or resumes a paused playback; any other hit stops.
					if (hit != PAUSE_KEY_HIT)
						hotKeyListener.stopKeyHit();
					else if (hotKeyListener.isPaused())
						hotKeyListener.resumeKeyHit();
					else
						hotKeyListener.pauseKeyHit();
				}
		}
		isStopped = true;
	}

	/**
	* Public entry to signal a start.
	*/
	public void pleaseStart() {
		if ( !isPlaying ) {
			isPlaying = true;
			start();
		}
		return;
	}

	/**
      * Public entry to signal a stop.
	*/
	public void pleaseStop() {
		isPlaying = false;
		endPlayback();
		// Polls every millisecond until run sets isStopped, then clears theThread so that
		// getPlayerThread builds a new thread next time.
		while(! isStopped) {
			try {
				Thread.currentThread().sleep(1);
			} catch (InterruptedException IE) {
			}
		}
		theThread = null;
	}
	
	public native void startPlayback();
    public native void endPlayback();
    /** What getNextEvent returns when the pause hot key was hit; any other value is the stop key. */
    static final int PAUSE_KEY_HIT = 1;
    public native int getNextEvent();
}
