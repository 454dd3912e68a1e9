package com.bravoria.test.ft.sys;

/**
 * Lets you create a mutex which exists in shared memory, so that multiple 
 * processes can mediate access to a shared resource.
 */
public class Mutex {

	static {

		// Loads the native library before any native method of this class can run.
		LoadNative.load();;
	}

	/**
	 * These fields are never read or written by the Java code in this class.
	 */
	private int currentPid;

	private long currentThread;

	private int acquireCount;

	// Instance variables used by native calls.
	private long handle;

	private native int create(String name);

	public Mutex(String name) {
		// The native result is ignored, so a failed create does not throw here.
		create(name);
	}

	public native int acquire(int waitTime);

	/**
	 * Releases one instance of an acquired mutex lock.
	 */
	public native void release();

	/**
	 * Frees the Mutex's memory.
	 */
	public native void free();

	public static class TimeoutException extends RuntimeException {
		TimeoutException() {
			super();
		}
		TimeoutException(String s) {
			super(s);
		}
	} //end class TimeoutException

	public static class InvalidMutexException extends RuntimeException {
		InvalidMutexException() {
			super();
		}
		InvalidMutexException(String s) {
			super(s);
		}
	} //end class InvalidMutexException

}// end class Mutex
