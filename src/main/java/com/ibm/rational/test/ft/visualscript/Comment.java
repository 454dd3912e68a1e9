package com.ibm.rational.test.ft.visualscript;

/**
 * A comment line of the script.
 */
public class Comment extends TestElement {

	public String getValue() {
		return getString("value");
	}

	public void setValue(String value) {
		set("value", value);
	}
}
