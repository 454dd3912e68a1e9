/*
 * Wraps a named native mutex whose ownership belongs to the acquiring thread, not to the Java
 * object. Callers construct it by name, call acquire with a timeout in milliseconds, release after
 * each successful acquire, and call free once it is no longer needed, after which it may not be
 * used. The nested exceptions are unchecked, and their package-private constructors mean only code
 * in this package can create them from Java.
 */
package com.bravoria.test.ft.sys;

/**
 *Provides support for Mutex objects
 *<p><b><i>The ownership of a mutex is defined to BE THE THREAD that owns, not the class instance. Therefore
 *multiple threads must each get their own mutex object, or call acquire
 *on the mutex from different threads.</i></b></p>
**/
public class Mutex
{
	static {
		// Runs once at class initialisation, before the constructor's native create call or any
		// other native method here.
		LoadNative.load();
	}
/**
 *A handle to the native mutex.
**/
    private long handle;
    private native int create(String name);
/**
 *Creates a named mutex object.
 * @param name is the name of the mutex.
**/
    public Mutex(String name)
    {
        create(name);
    }
/**
 *Indicates that this thread should acquire mutex ownership.
 * @param timeout The maximum time, in  milliseconds to wait for the mutex to become available.
**/
    public native int acquire(int timeout);
/**
 *Releases ownership of this mutex.
**/
    public native void release();
/**
 *Closes the mutex. After closing it, a mutex may not be used.
**/
    public native void free();
/**
 *Exception raised when an optional timeout expires before the mutex is available
**/
  public static class TimeoutException extends RuntimeException {
  	TimeoutException() { super();}
  	TimeoutException(String message) { super(message);}
  }
  
/**
 *Exception raised when calling acquire() or release() on an invalid mutex.
**/
  public static class InvalidMutexException extends RuntimeException {
  	InvalidMutexException() { super();}
  	InvalidMutexException(String message) { super(message);}
  }
}
