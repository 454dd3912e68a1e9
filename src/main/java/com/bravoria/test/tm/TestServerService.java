/*
 * Static entry to the native log viewer launcher for callers without a runtime object; the
 * arguments reach the native method unchanged.
 */
package com.bravoria.test.tm;

public class TestServerService
{
	public static boolean launchLogViewer(String logDir,
										  String logFile,
										  String rootDir,
										  String dataDir) {
		return nativeLaunchLogViewer(logDir, logFile, rootDir, dataDir);
	}

	static native boolean nativeLaunchLogViewer(String logDir,
												String logFile,
												String rootDir,
												String dataDir);
}
