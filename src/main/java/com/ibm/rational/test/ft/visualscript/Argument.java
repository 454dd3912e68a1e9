package com.ibm.rational.test.ft.visualscript;

/**
 * An argument of an action or method: the element that gives its value.
 */
public class Argument extends TestElement {

	public TestElement getTestelement() {
		return (TestElement) get("testelement");
	}

	public void setTestelement(TestElement value) {
		set("testelement", value);
	}
}
