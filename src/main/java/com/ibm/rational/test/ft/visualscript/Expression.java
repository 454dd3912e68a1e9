package com.ibm.rational.test.ft.visualscript;

/**
 * An expression made of one element, such as the source of a cast.
 */
public class Expression extends TestElement {

	public TestElement getTestelement() {
		return (TestElement) get("testelement");
	}

	public void setTestelement(TestElement value) {
		set("testelement", value);
	}
}
