package com.ibm.rational.test.ft.visualscript.simplifiedaction;

import com.ibm.rational.test.ft.visualscript.util.ModelObject;

/**
 * An action offered for the objects of a role, by name.
 */
public class SimpleAction extends ModelObject {

	public String getActionName() {
		return getString("actionName");
	}

	public void setActionName(String actionName) {
		set("actionName", actionName);
	}
}
