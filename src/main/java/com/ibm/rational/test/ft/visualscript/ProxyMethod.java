package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.exception.ExceptionObject;

import org.eclipse.emf.common.util.EList;

/**
 * A step on a test object: the object (name, role, type, domain), its actions and its playback settings.
 */
public class ProxyMethod extends TestElement {

	public void setControlName(String value) {
		set("controlName", value);
	}

	public String getControlName() {
		return getString("controlName");
	}

	public void setDomain(String value) {
		set("domain", value);
	}

	public void setRole(String value) {
		set("role", value);
	}

	public void setType(String value) {
		set("type", value);
	}

	public void setFlags(String value) {
		set("flags", value);
	}

	public long getDelay() {
		return ((Long) get("delay")).longValue();
	}

	public long getWaitForExistence() {
		return ((Long) get("waitForExistence")).longValue();
	}

	public boolean isTakeObjectSnapshot() {
		return getBoolean("takeObjectSnapshot");
	}

	public boolean isTakeScreenSnapShot() {
		return getBoolean("takeScreenSnapShot");
	}

	public EList<Action> getAction() {
		return getList("action");
	}

	public void setObjectAnchor(Anchor value) {
		set("objectAnchor", value);
	}

	public Log getLog() {
		return (Log) get("log");
	}

	public EList<ExceptionObject> getExceptionobject() {
		return getList("exceptionobject");
	}
}
