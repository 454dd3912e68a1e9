package com.ibm.rational.test.ft.visualscript;

/**
 * The object a method is called on, given by an element.
 */
public class ReferencedObject extends TestElement {

	public TestElement getTestelement() {
		return (TestElement) get("testelement");
	}

	public void setTestelement(TestElement value) {
		set("testelement", value);
	}
}
