/*
 * Logs thread start and end messages to the "threadlifetime" debug facility, only when
 * FtDebug.DEBUG is set.
 */
package com.bravoria.test.ft.util;

public class GlobalFtDebugLogging {

	// prints thread lifetime information to trace log
	public static FtDebug threadlifeDebug = new FtDebug("threadlifetime");

	public static void logThreadStart(Thread thread) {
		if (FtDebug.DEBUG)
			threadlifeDebug.debug("Starting " + thread.toString());
	}
	
	public static void logThreadEnd(Thread thread) {
		if (FtDebug.DEBUG)
			threadlifeDebug.debug("Ending " + thread.toString());
	}
}
