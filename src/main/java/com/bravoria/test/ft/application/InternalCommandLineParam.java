package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

import java.util.List;

/**
 * Command line parameters that a runner builds itself (datastore, script, arguments, iterations)
 * to hand a playback to the script playback extension. Options such a runner does not give read
 * as unset.
 */
public abstract class InternalCommandLineParam implements ICommandLineParams {

	protected String projectPath;
	protected String scriptName;
	protected List<Object> scriptArgs;
	protected int iterationCount;

	public String getProjectPath() {
		return projectPath;
	}

	public String getAssociateProjectPath() {
		return projectPath;
	}

	public String getScript() {
		return scriptName;
	}

	public Object[] getScriptArgs() {
		return scriptArgs == null ? null : scriptArgs.toArray();
	}

	public int getScriptIterationCount() {
		return iterationCount;
	}

	public String getScriptGen() {
		return null;
	}

	public int getInsertBeforeLineNumber() {
		return 0;
	}

	public String getLogName() {
		return null;
	}

	public String getExportLog() {
		return null;
	}

	public String getExportReport() {
		return null;
	}

	public boolean getStdOutPlaybackOutput() {
		return false;
	}

	public String getLauncherMode() {
		return null;
	}

	public String getLauncherModeArgs() {
		return null;
	}

	/** @return -1: dynamic find as the options set it */
	public Integer getDynamicFindEnablementStatus() {
		return Integer.valueOf(-1);
	}

	public String getTestManagerUserName() {
		return null;
	}

	public String getTestManagerPassword() {
		return null;
	}

	public String getTestManagerProject() {
		return null;
	}

	public String getTestManagerLogBuild() {
		return null;
	}

	public String getTestManagerLogFolder() {
		return null;
	}

	public String getTestManagerSessionHost() {
		return null;
	}

	public int getTestManagerSessionId() {
		return 0;
	}

	public int getTestManagerSessionPort() {
		return 0;
	}
}
