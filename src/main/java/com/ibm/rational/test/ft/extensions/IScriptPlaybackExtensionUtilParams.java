/*
 * Exposes a playback's data store, script name, arguments and iteration count.
 */
package com.ibm.rational.test.ft.extensions;

public interface IScriptPlaybackExtensionUtilParams {
	public String getDataStore();
	public String getScriptName();
	public Object[] getArgs();
	public int getIterationCount();
}
