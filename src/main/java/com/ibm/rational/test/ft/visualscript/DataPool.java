package com.ibm.rational.test.ft.visualscript;

/**
 * A reference to a datapool column, with the value it had when recorded.
 */
public class DataPool extends TestElement {

	public String getDpName() {
		return getString("dpName");
	}

	public void setDpName(String value) {
		set("dpName", value);
	}

	public String getInitialValue() {
		return getString("initialValue");
	}

	public void setInitialValue(String value) {
		set("initialValue", value);
	}
}
