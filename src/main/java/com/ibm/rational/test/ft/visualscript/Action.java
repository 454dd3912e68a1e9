package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * One action of a test object step (click, setText...), with its arguments.
 */
public class Action extends TestElement {

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
