package com.ibm.rational.test.ft.visualscript.exception;

/**
 * Handles an exception with one of the known actions.
 */
public class ExceptionAction extends ExceptionHandler {

	public ExceptionActionList getActionType() {
		String s = getString("actionType");
		return s == null ? null : ExceptionActionList.valueOf(s);
	}
}
