package com.ibm.rational.test.ft.sdk;

/**
 * The test manager session a script runs under.
 */
public interface ITestManagerExecutionArgs {

	public String getTestManagerBuildLog();

	public String getTestManagerProject();

	public String getTestManagerSessionHost();

	public int getTestManagerSessionId();

	public int getTestManagerSessionPort();

	public String getTestManagerUserName();
}
