/*
 * Adapts the script playback that is current when the object is built to the script execution
 * arguments interface. Log folder, log name, launcher mode and arguments, log and monitor queries
 * are each forwarded to that playback. Test manager details come through a separate wrapper, made
 * on each call and only when the operating system reports the test manager as installed.
 */
package com.ibm.rational.test.ft.internal;

import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.ibm.rational.test.ft.sdk.IScriptExecutionArgs;
import com.ibm.rational.test.ft.sdk.ITestManagerExecutionArgs;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.OperatingSystem;

public class ScriptExecutionArgsInternal implements IScriptExecutionArgs {
	
	/**
	 * Captured once in the constructor and never refreshed, so every getter reports the playback
	 * that was current at construction.
	 */
	IScriptPlayback scriptPlayback = null;
	
	public ScriptExecutionArgsInternal() {
		scriptPlayback = ScriptPlaybackExtensionUtil.getCurrentScriptPlayback();
	}

	public String getLogFolder() {
		return scriptPlayback.getScriptPlaybackLogFolder();
	}

	public String getLogName() {
		return scriptPlayback.getScriptPlaybackLogName();
	}

	public String getScriptPlaybackLauncher_mode() {
		return scriptPlayback.getScriptPlaybackLauncher_mode();
	}

	public String getScriptPlaybackLauncher_modeArgs() {
		return scriptPlayback.getScriptPlaybackLauncher_modeArgs();
	}

	public ILog getScriptPlaybackLog() {
		return scriptPlayback.getScriptPlaybackLog();
	}

	public IPlaybackMonitor getScriptPlaybackMonitor() {
		return scriptPlayback.getScriptPlaybackMonitor();
	}
	
	public ITestManagerExecutionArgs getTestManagerExecutionArgs() {
		// Returns null when no test manager is installed, so callers must check before use;
		// otherwise each call builds a new wrapper over this same playback.
		if (!OperatingSystem.isTestManagerInstalled())
			return null;	
		return new TestManagerExecutionArgs(scriptPlayback);
	}
	
}
