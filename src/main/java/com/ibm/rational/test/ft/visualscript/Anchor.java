package com.ibm.rational.test.ft.visualscript;

/**
 * The object that another object is found relative to.
 */
public class Anchor extends TestElement {

	public TestElement getTestelement() {
		return (TestElement) get("testelement");
	}

	public void setTestelement(TestElement value) {
		set("testelement", value);
	}
}
