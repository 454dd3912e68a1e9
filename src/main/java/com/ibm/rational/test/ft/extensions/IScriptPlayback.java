package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.bravoria.test.ft.application.ScriptPlaybackException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;

/**
 * The playback of one script: runs it and gives the settings, log and monitor of the run.
 */
public interface IScriptPlayback {

	public void run() throws ScriptPlaybackException;

	public String getScriptPlaybackLogFolder();

	public String getScriptPlaybackLogName();

	public String getScriptPlaybackLauncher_mode();

	public String getScriptPlaybackLauncher_modeArgs();

	public ILog getScriptPlaybackLog();

	public IPlaybackMonitor getScriptPlaybackMonitor();

	public String getScriptPlaybackTestManagerLogBuild();

	public String getScriptPlaybackTestManagerProject();

	public String getScriptPlaybackTestManagerSessionHost();

	public int getScriptPlaybackTestManagerSessionId();

	public int getScriptPlaybackTestManagerSessionPort();

	public String getScriptPlaybackTestManagerUserName();

	public ISimplifiedTestScriptAction getSimplifiedAction(ILog log);

	public IScriptExceptionHandler getAmbiguousExceptionHandler(RationalTestScript testScript,
			ITestObjectMethodState testObjectMethodState, TestObject[] choices);

	public IScriptExceptionHandler getObjectNotFoundExceptionHandler(RationalTestScript testScript,
			ITestObjectMethodState testObjectMethodState);

	public IScriptExceptionHandler getUnhandledExceptionHandler(RationalTestScript testScript, Throwable th);

	public IScriptExceptionHandler getAppNotConfiguredExceptionHandler(String name, String desc);
}
