package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * A value built by calling the constructor of its class.
 */
public class ValueConstructor extends TestElement {

	public String getClassName() {
		return getString("className");
	}

	public void setClassName(String value) {
		set("className", value);
	}

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
