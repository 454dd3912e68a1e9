package com.bravoria.test.ft.util;

import com.bravoria.test.ft.script.DataSetManager;
import com.bravoria.test.ft.script.RationalTestScript;

/**
 * Helpers for what a running script writes to the log.
 */
public class ScriptSupportUtil
{
	/**
	 * Hides in a log text the current values of the script's encrypted dataset variables: each
	 * occurrence is replaced by as many asterisks as it has characters. The text comes back
	 * unchanged when the script has no dataset or no encrypted variable.
	 */
	public static String maskLogResult(String result, RationalTestScript script)
	{
		if (result == null || script == null || script.getDataSetManager() == null)
			return result;
		DataSetManager dsm = script.getDataSetManager();
		if (!dsm.getDatapoolEncryptionStatus())
			return result;
		for (String variable : dsm.getEncryptedVariables()) {
			String value = dsm.dpString(variable);
			if (value != null && value.length() > 0)
				result = result.replace(value, value.replaceAll(".", "*")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}
}
