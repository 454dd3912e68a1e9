/*
 * Package-private wrapper that answers each test manager query (build log, project, session host,
 * id, port and user name) by reading the matching value from the playback it was given, holding no
 * values of its own. ScriptExecutionArgsInternal creates instances only when a test manager is
 * installed.
 */
package com.ibm.rational.test.ft.internal;

import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.sdk.ITestManagerExecutionArgs;

class TestManagerExecutionArgs implements ITestManagerExecutionArgs
{
  /**
   * Set only by the constructor; it is the same playback object held by the creating args object.
   */
  private IScriptPlayback scriptPlayback = null;

  TestManagerExecutionArgs(IScriptPlayback scriptPlayback)
  {
    this.scriptPlayback = scriptPlayback;
  }

  public String getTestManagerBuildLog()
  {
    return scriptPlayback.getScriptPlaybackTestManagerLogBuild();
  }

  public String getTestManagerProject()
  {
    return scriptPlayback.getScriptPlaybackTestManagerProject();
  }

  public String getTestManagerSessionHost()
  {
    return scriptPlayback.getScriptPlaybackTestManagerSessionHost();
  }

  public int getTestManagerSessionId()
  {
    return scriptPlayback.getScriptPlaybackTestManagerSessionId();
  }

  public int getTestManagerSessionPort()
  {
    return scriptPlayback.getScriptPlaybackTestManagerSessionPort();
  }

  public String getTestManagerUserName()
  {
    return scriptPlayback.getScriptPlaybackTestManagerUserName();
  }
}
