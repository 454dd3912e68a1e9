package com.ibm.rational.test.ft.visualscript;

/**
 * A call on one of the objects the script language predefines.
 */
public class PredefinedObject extends TestElement {

	public String getMethodName() {
		return getString("methodName");
	}

	public void setMethodName(String value) {
		set("methodName", value);
	}

	public Action getAction() {
		return (Action) get("action");
	}

	public void setAction(Action value) {
		set("action", value);
	}
}
