/*
 * A Thread subclass whose recording control, event retrieval and key flushing are all native.
 * startRecording, stopRecording, getNextEvent and releaseEvent declare
 * NotSupportedOnUnixException.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.NotSupportedOnUnixException;

/**
 * Interface to the JNI for the recording thread.
 * 
 */

public class NativeRecorderThread extends Thread{
	
    public native void startRecording() throws NotSupportedOnUnixException;
    public native void stopRecording() throws NotSupportedOnUnixException;
    public native NativeKeyMouseEvent getNextEvent() throws NotSupportedOnUnixException;
    public native int releaseEvent(Event event) throws NotSupportedOnUnixException;

    public native void nativeFlushKeys();
}
