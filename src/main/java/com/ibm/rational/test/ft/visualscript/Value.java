package com.ibm.rational.test.ft.visualscript;

/**
 * A literal value of a given type, which may be driven by a datapool.
 */
public class Value extends TestElement {

	public String getValue() {
		return getString("value");
	}

	public void setValue(String value) {
		set("value", value);
	}

	public String getValueType() {
		return getString("valueType");
	}

	public void setValueType(String value) {
		set("valueType", value);
	}

	public boolean isIsValueDataDrivable() {
		return getBoolean("isValueDataDrivable");
	}

	public void setIsValueDataDrivable(boolean value) {
		set("isValueDataDrivable", Boolean.valueOf(value));
	}
}
