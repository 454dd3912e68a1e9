package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * Runs a verification point, by name, with its arguments.
 */
public class VPPerformTest extends TestElement {

	public String getVpName() {
		return getString("vpName");
	}

	public void setVpName(String value) {
		set("vpName", value);
	}

	public void setObjectAnchor(Anchor value) {
		set("objectAnchor", value);
	}

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
