package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

/**
 * A call of a method on an object that another element gives.
 */
public class ObjectMethod extends TestElement {

	public String getMethodName() {
		return getString("methodName");
	}

	public void setMethodName(String value) {
		set("methodName", value);
	}

	public ReferencedObject getReferencedobject() {
		return (ReferencedObject) get("referencedobject");
	}

	public void setReferencedobject(ReferencedObject value) {
		set("referencedobject", value);
	}

	public EList<Argument> getArgument() {
		return getList("argument");
	}
}
