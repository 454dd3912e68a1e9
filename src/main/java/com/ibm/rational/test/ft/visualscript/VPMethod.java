package com.ibm.rational.test.ft.visualscript;

/**
 * A verification point, of a type, by name.
 */
public class VPMethod extends TestElement {

	public String getVpname() {
		return getString("vpname");
	}

	public void setVpname(String value) {
		set("vpname", value);
	}

	public VerificationPointTypes getType() {
		String s = getString("type");
		return s == null ? null : VerificationPointTypes.valueOf(s);
	}

	public void setType(VerificationPointTypes value) {
		set("type", value == null ? null : value.name());
	}

	public void setVpDescription(String value) {
		set("vpDescription", value);
	}

	public void setObjectAnchor(Anchor value) {
		set("objectAnchor", value);
	}
}
