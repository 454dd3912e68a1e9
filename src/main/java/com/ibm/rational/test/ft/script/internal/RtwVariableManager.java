package com.ibm.rational.test.ft.script.internal;

import java.util.HashMap;

/**
 * Keeps the output variables of a script run for the RTW launcher, which reads them back after
 * the run.
 */
public class RtwVariableManager {

	private final HashMap<String, Object> outputVariables = new HashMap<String, Object>();

	public void pushOutputVariable(HashMap<String, Object> outputVars) {
		if (outputVars != null) {
			outputVariables.putAll(outputVars);
		}
	}

	public HashMap<String, Object> getOutputVariables() {
		return outputVariables;
	}
}
