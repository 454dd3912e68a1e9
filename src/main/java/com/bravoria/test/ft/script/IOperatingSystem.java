package com.bravoria.test.ft.script;

/**
 * The operating system as a script sees it: its version, environment and registry, and the
 * foreground lock timeout that decides whether a window may take the focus.
 */
public interface IOperatingSystem
{
	public String getVersion();

	public String getEnvironment(String key);

	public boolean isWindows();

	public int getForegroundLockTimeout();

	public void setForegroundLockTimeout(int milliseconds);

	public String getRegistryValue(String key);

	public int getRegistryIntValue(String key);

	public String getenv(String key);

	public void setenv(String key, String value);

	public void unsetenv(String key);
}
