package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * Assigns the result of its arguments to a variable of a type.
 */
public class Assignment extends TestElement {

	public String getTarget() {
		return getString("target");
	}

	public void setTarget(String value) {
		set("target", value);
	}

	public String getType() {
		return getString("type");
	}

	public void setType(String value) {
		set("type", value);
	}

	public String getInitialValue() {
		return getString("initialValue");
	}

	public void setInitialValue(String value) {
		set("initialValue", value);
	}

	public boolean isArray() {
		return getBoolean("array");
	}

	public void setArray(boolean value) {
		set("array", Boolean.valueOf(value));
	}

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
