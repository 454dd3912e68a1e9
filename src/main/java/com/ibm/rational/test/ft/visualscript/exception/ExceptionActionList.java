package com.ibm.rational.test.ft.visualscript.exception;

/**
 * The known actions a step can take on an exception.
 */
public enum ExceptionActionList {
	STOP_LITERAL, SKIP_AND_CONTINUE_LITERAL, RETRY_LITERAL
}
