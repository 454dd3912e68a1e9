package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.exception.ExceptionHandler;

/**
 * Handles an exception with a script method of the user, by name.
 */
public class CustomModule extends ExceptionHandler {

	public String getModuleName() {
		return getString("moduleName");
	}
}
