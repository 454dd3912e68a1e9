package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.application.ScriptPlayback;

/**
 * Creates script playbacks and keeps the one now running, whose settings the SDK hands out.
 */
public class ScriptPlaybackExtensionUtil {

	private static IScriptPlayback current = null;

	/**
	 * @return a playback set up from the command line parameters; it becomes the current one
	 */
	public static IScriptPlayback getScriptPlayback(ICommandLineParams params) {
		ScriptPlayback playback = new ScriptPlayback();
		playback.initParams(params);
		current = playback;
		return playback;
	}

	public static IScriptPlayback getCurrentScriptPlayback() {
		return current;
	}

	public static void setCurrentScriptPlayback(IScriptPlayback playback) {
		current = playback;
	}
}
