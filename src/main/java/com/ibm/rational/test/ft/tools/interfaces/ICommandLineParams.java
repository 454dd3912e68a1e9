package com.ibm.rational.test.ft.tools.interfaces;

/**
 * The options given on the command line of one run of the tool.
 */
public interface ICommandLineParams {

	/** @return the datastore (project folder) */
	public String getProjectPath();

	/** @return the project the run is associated with, when it differs from the datastore */
	public String getAssociateProjectPath();

	/** @return the script name */
	public String getScript();

	public Object[] getScriptArgs();

	public int getScriptIterationCount();

	/** @return the script generation option, or null when none was given */
	public String getScriptGen();

	/** @return the line a recording is inserted before, 0 or less for none */
	public int getInsertBeforeLineNumber();

	public String getLogName();

	public String getExportLog();

	public String getExportReport();

	public boolean getStdOutPlaybackOutput();

	public String getLauncherMode();

	public String getLauncherModeArgs();

	/** @return the dynamic find setting, an Integer */
	public Integer getDynamicFindEnablementStatus();

	public String getTestManagerUserName();

	public String getTestManagerPassword();

	public String getTestManagerProject();

	public String getTestManagerLogBuild();

	public String getTestManagerLogFolder();

	public String getTestManagerSessionHost();

	public int getTestManagerSessionId();

	public int getTestManagerSessionPort();
}
