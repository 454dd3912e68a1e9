/*
 * Passes IVSLogger calls to LogExtensionUtil's current VS logger. The first open on an instance
 * also starts a thread that polls the parent process by its id and exits the JVM once that process
 * can no longer be found, so playback ends with its parent. Closing interrupts that thread and
 * closes the logger with the log-viewer option turned off for that call.
 */
package com.ibm.rational.test.ft.playback;

import com.ibm.rational.test.ft.extensions.IVSLogger;
import com.bravoria.test.ft.application.LogExtensionUtil;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.OptionManager;

public class VSLogger implements IVSLogger {
	/**
	 * The debugging instance for this class specifically
	 */

	private static FtDebug debug = new FtDebug("VSLogger");
	
	private Thread vsLogPollingThread = null;

	@Override
	public void closeLogExtension() {
		if (vsLogPollingThread != null) {
			// The interrupt only cuts a sleep short; the poll loop catches it and keeps polling
			// while the parent still exists.
			vsLogPollingThread.interrupt();
		}		
		// The option is forced false for the close and then set back to true, so the user's
		// setting survives.
		boolean openLog = OptionManager.getBoolean("rt.bring_up_logviewer");
		if (openLog) {
			OptionManager.set("rt.bring_up_logviewer", Boolean.FALSE);
		}
		LogExtensionUtil.closeCurrentVSLogger();
		if (openLog) {
			OptionManager.set("rt.bring_up_logviewer", openLog);
		}
	}

	@Override
	public String[] getExtendedLogTypes() {
		return LogExtensionUtil.getAddedLogExtensionTypes();
	}

	@Override
	public boolean isLogExtensionTypeValid(String logType) {
		return LogExtensionUtil.isLogTypeDefined(logType);
	}

	@Override
	public void openLogExtension(String logType, String project,
			String scriptName, String logName, String logFolder, String execMode, String execModeArgs) {
		int prnPid = OperatingSystem.getppid();
		// The poller is created once per instance, and later opens reuse it.
		if (vsLogPollingThread == null) {
			vsLogPollingThread = new Thread(new VSLogStatusRunnable(prnPid));
			vsLogPollingThread.setName("VSLogExtensionPoll");
			vsLogPollingThread.start();
		}
		LogExtensionUtil.openCurrentVSLogger(logType, project, scriptName,
				logName, logFolder, execMode, execModeArgs);
	}

	@Override
	public void writeToLogExtension(LogMessageAdapter message) {
		LogExtensionUtil.writeToCurrentVSLogger(message);
	}
 
	@Override
	public boolean openCurrentVSLogViewer() {
		return LogExtensionUtil.openCurrentVSLogViewer();	
	}
	
	/**
	 * This class gets instantiated in its own thread to watch to see if
	 * the parent process goes away, so that the playback also goes away. 
	 */
	
	private class VSLogStatusRunnable implements Runnable {
		
		private int prnPID = -1;
		
		public VSLogStatusRunnable(int prnPid) {
			prnPID = prnPid;
		}

		public void run() {

			GlobalFtDebugLogging.logThreadStart(this);

			String processName = OperatingSystem.getProcessName(prnPID);
			// Poll interval in milliseconds from an install option, defaulting to 4000.
			int delay = FtInstallOptions.getIntOption("rational.test.ft.vslogextension.poll.delay", 4000);

			while (processName != null) {
				try {
					java.lang.Thread.sleep(delay);
				} catch (InterruptedException e) {
					debug.debug(e.getMessage());
				}
				processName = OperatingSystem.getProcessName(prnPID);
			}
			GlobalFtDebugLogging.logThreadEnd(this);
			// This is reached only once getProcessName returns null for the parent id, and then
			// the whole JVM exits with status 0.
			System.exit(0);
		}
	}
}
