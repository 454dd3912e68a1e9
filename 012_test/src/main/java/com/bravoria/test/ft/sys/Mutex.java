package com.bravoria.test.ft.sys;

public class Mutex {

    /**
     * These fields are not touched by any Java code here. Only the native methods can read or set
     * them.
     */
    private long handle;
    private int currentThread; // current owner of the mutex
    private int acquireCount;  // number of times the mutex is acquired
    private int currentPid;
	static {
		//
		// load the native library
		//
		LoadNative.load();
	}

	public static class TimeoutException extends RuntimeException {
	    TimeoutException() {
	        super();
	    }
        TimeoutException(String s) {
            super(s);
        }
	}
	public static class InvalidMutexException extends RuntimeException {
	    InvalidMutexException() {
	        super();
	    }
        InvalidMutexException(String s) {
            super(s);
        }
	}

	// scope is system-wide name for the mutex
	public Mutex(String scope) {
		// The int result of create is ignored.
		create(scope);
	}

	private native int create(String scope);
	public native int acquire(int time);
	public native void release();
	public native void free();
}
