package com.ibm.rational.test.ft.visualscript.exception;

import com.ibm.rational.test.ft.visualscript.TestElement;

/**
 * An exception, by name, and its handler.
 */
public class ExceptionObject extends TestElement {

	public String getExceptionName() {
		return getString("exceptionName");
	}

	public ExceptionHandler getHandler() {
		return (ExceptionHandler) get("handler");
	}
}
