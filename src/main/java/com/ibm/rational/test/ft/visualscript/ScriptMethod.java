package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * A call of a script method (callScript, startApp, sleep...) with its arguments.
 */
public class ScriptMethod extends TestElement {

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
