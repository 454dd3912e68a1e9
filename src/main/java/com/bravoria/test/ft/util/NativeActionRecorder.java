package com.bravoria.test.ft.util;

/**
 * This class is for internal use only.
 * 
 * Method to suppress timeout logs  
 */

public class NativeActionRecorder {
	/** Tell the native recorder whether to ignore timeouts.
     * @param ignoreTimeout  true to ignore timeouts, false otherwise
     */
	public native static void setRecorderToIgnoreTimeout(boolean ignoreTimeout);
}
