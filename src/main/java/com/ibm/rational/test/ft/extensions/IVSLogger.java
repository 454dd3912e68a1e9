package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.services.LogMessageAdapter;

/**
 * A log extension that writes playback results to another log type than the built-in ones.
 */
public interface IVSLogger {

	public void openLogExtension(String logType, String project, String scriptName, String logName,
			String logFolder, String execMode, String execModeArgs);

	public void writeToLogExtension(LogMessageAdapter message);

	public void closeLogExtension();

	public String[] getExtendedLogTypes();

	public boolean isLogExtensionTypeValid(String logType);

	public boolean openCurrentVSLogViewer();
}
