package com.bravoria.test.ft.util;

import com.bravoria.test.ft.recorder.ScriptTimers;

/**
 * Data the tool keeps for the whole session rather than for one recording: the names of the
 * script timers started so far, so that every wizard offers the same timers to stop.
 */
public class RftInternalData
{
	private static final ScriptTimers scriptTimers = new ScriptTimers();

	public static ScriptTimers getScriptTimers()
	{
		return scriptTimers;
	}
}
