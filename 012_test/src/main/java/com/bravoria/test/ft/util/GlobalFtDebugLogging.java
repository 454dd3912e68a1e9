/*
 * Writes thread start and end messages to a shared "threadlifetime" debug channel, only when
 * FtDebug.DEBUG is on, so callers need no check of their own.
 */
package com.bravoria.test.ft.util;

public class GlobalFtDebugLogging {
    public static FtDebug threadlifeDebug =   new FtDebug("threadlifetime");
	
    public static void logThreadStart(Thread thread) {
	if (FtDebug.DEBUG) {
	    threadlifeDebug.debug("Starting " + thread.toString());
	}
    }
	
    public static void logThreadEnd(Thread thread) {
	if (FtDebug.DEBUG) {
	    threadlifeDebug.debug("Ending " + thread.toString());
	}
    }
}
