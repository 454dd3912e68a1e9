package com.ibm.rational.test.ft.sdk;

import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;

/**
 * The settings of the script run now going on.
 */
public interface IScriptExecutionArgs {

	public String getLogFolder();

	public String getLogName();

	public String getScriptPlaybackLauncher_mode();

	public String getScriptPlaybackLauncher_modeArgs();

	public ILog getScriptPlaybackLog();

	public IPlaybackMonitor getScriptPlaybackMonitor();

	/** @return the test manager session, or null when no test manager is installed */
	public ITestManagerExecutionArgs getTestManagerExecutionArgs();
}
