/*
 * Lifecycle hooks a runner calls around tests: initialize once, onTestStart and onTestFinish for
 * each test, then terminate.
 */
package com.bravoria.test.tm;

public interface ITestRuntime {
	boolean initialize(String[] args);

	boolean terminate();

	boolean launchLogViewer(String logDir,
							String logFile,
							String rootDir,
							String dataDir);
	
	void onTestStart(Object test);

	void onTestFinish(Object test);
}
