package com.ibm.rational.test.ft.clearscript.model.clearscript;

/**
 * A literal parameter of a command, such as the text typed or the application started.
 */
public class Parameter {

	private final String text;

	public Parameter(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return "\"" + text + "\"";
	}
}
