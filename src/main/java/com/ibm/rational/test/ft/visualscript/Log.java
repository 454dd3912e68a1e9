package com.ibm.rational.test.ft.visualscript;

/**
 * A message a step writes to the log, of a log type (info, warning, error).
 */
public class Log extends TestElement {

	public int getType() {
		return ((Integer) get("type")).intValue();
	}

	public String getMessage() {
		return getString("message");
	}
}
