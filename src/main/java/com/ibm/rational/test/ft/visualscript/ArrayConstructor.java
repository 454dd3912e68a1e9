package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * An array of a class, built from its elements.
 */
public class ArrayConstructor extends TestElement {

	public String getClassname() {
		return getString("classname");
	}

	public void setClassname(String value) {
		set("classname", value);
	}

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
