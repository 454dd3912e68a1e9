package com.bravoria.test.ft.services;

/**
 * The parameters a script playback was started with, as a log needs them: where the log goes and
 * under what name, the datastore, the test manager credentials and the launcher mode.
 */
public interface IScriptPlaybackParams
{
	public String getDatastore();

	public String getLogBuild();

	public String getLogFolder();

	public String getLogName();

	public String getPassword();

	public String getProject();

	public String getUserName();

	public IExecutionHistoryLog getRemoteExecutionHistoryLog();

	public String getScriptName();

	public String getLauncher_mode();
}
