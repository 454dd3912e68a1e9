/*
 * Controls playback support. It loads the native library, drives the shared PlayerThread that
 * reports hot key hits, and pushes timing delays to native code. setHotKeyListener must be called
 * before start for the listener to reach the thread. end stops that thread, so the next start
 * obtains a new one.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.OptionManager;

/**
* Represents the "low-level" event player. 
* Runs a PlayerThread which notifies the registered HotKeyListener
* when the hot key is hit.
*/
public class LowLevelPlayer {
	static {
		// The native library is loaded when the class initializes, before setHotKey or setDelays
		// can run.
		LoadNative.load();
	}
	  	
	private PlayerThread playerThread;
	private HotKeyListener hotKeyListener;
	
	/**
	* Creates the LowLevelPlayer object.
	*/
	public LowLevelPlayer() {
		playerThread = null;
		hotKeyListener = null;
	}
	
	/**
	* Starts playback: obtains the player thread, hands it the hot key
	* listener and starts it.
	*/
	public void start() {
		// Reuses this object's thread, or else the shared one from PlayerThread; pleaseStart
		// ignores a second call while playing.
		if (playerThread == null)
			playerThread = PlayerThread.getPlayerThread();
		playerThread.setHotKeyListener(hotKeyListener);
		playerThread.pleaseStart();
	}
	
	/*
	* Stops playback and releases the player thread.
	*/
	public void end() {
		if (playerThread != null)
			playerThread.pleaseStop();
		// pleaseStop also clears the shared PlayerThread, so the following start creates a fresh
		// thread; a Java thread cannot be started twice.
		playerThread = null;
	}
	
	/**
	* Register the Java object for hotkey notifications.
	* @param hotKeyListener The object to be notified.
	*/
	public void setHotKeyListener(HotKeyListener hotKeyListener) {
		this.hotKeyListener = hotKeyListener;
	}
	
	/**
	* Set the hotkey number.
	* @param virtualKeyCode The key code which means "stop".
	*/
	public native void setHotKey(int virtualKeyCode);

	/**
	* Set the hotkey number which means "pause" (and "resume" while paused).
	*/
	public native void setPauseHotKey(int virtualKeyCode);

	/**
	* Sets the stop and pause hot keys.
	*/
	public void setHotKeys(int stopKey, int pauseKey) {
		setHotKey(stopKey);
		setPauseHotKey(pauseKey);
	}

	/**
	* Stops passing hot key hits to the listener until resume.
	*/
	public void pause() {
		if (playerThread != null)
			playerThread.setHotKeyListener(null);
	}

	/**
	* Passes hot key hits to the listener again.
	*/
	public void resume() {
		if (playerThread != null)
			playerThread.setHotKeyListener(hotKeyListener);
	}

	/**
	* Tells the native player whether the events sent now are low-level events played by a script.
	*/
	public static native void setLowLevelPlayback(boolean lowLevel);

	/**
	* Sets all the delays.
	*/
	public static native void setDelays(
		int beforeMouseDown, int beforeMouseUp,
		int beforeMouseMove, int beforeKeyDown,
		int beforeKeyUp, int afterWindowActivate);

	/**
	* Sets all the delays.
	*/
	/**
	* Tells the native player in how many pixels' steps to move the mouse.
	*/
	public static native void setMouseMoveInterpolationPx(int pixels);

	/**
	 * Pushes the rt.mouse_move_interpolation_px option to native code.
	 */
	public static void setMouseMoveInterpolationPxFromOptions() {
		setMouseMoveInterpolationPx(OptionManager.getInteger("rt.mouse_move_interpolation_px"));
	}

	public static void setDelaysFromOptions() {
		// Each option is scaled by the time multiplier times 1000 and then truncated to int:
		// multiplier 1.0 and option 0.25 give 250.
		double time_multiplier = OptionManager.getDouble("rt.time_multiplier") * 1000.0;
		setDelays(
			(int) (time_multiplier * OptionManager.getDouble("rt.time.delay_before_mouse_down")),
			(int) (time_multiplier * OptionManager.getDouble("rt.time.delay_before_mouse_up")),
		    (int) (time_multiplier * OptionManager.getDouble("rt.time.delay_before_mouse_move")),
		    (int) (time_multiplier * OptionManager.getDouble("rt.time.delay_before_key_down")),
		    (int) (time_multiplier * OptionManager.getDouble("rt.time.delay_before_key_up")),
		    (int) (time_multiplier * OptionManager.getDouble("rt.time.delay_after_window_activate")));
	}
}
