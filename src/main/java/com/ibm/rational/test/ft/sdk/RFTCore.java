package com.ibm.rational.test.ft.sdk;

import com.ibm.rational.test.ft.internal.ScriptExecutionArgsInternal;

/**
 * Entry point of the SDK: the settings of the script run now going on.
 */
public class RFTCore {

	public static IScriptExecutionArgs getScriptExecutionArgs() {
		return new ScriptExecutionArgsInternal();
	}
}
