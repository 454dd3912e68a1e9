package com.ibm.rational.ft.exception.handler;

/**
 * Handles an exception raised while a script plays back, usually by asking the user what to do.
 */
public interface IScriptExceptionHandler {

	/**
	 * @return the execution state chosen (stop, retry, skip...)
	 */
	public int handle();

	public Throwable getException();
}
