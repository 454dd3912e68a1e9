package com.ibm.rational.test.ft.visualscript.common;

/**
 * A condition with the group of steps run when it holds and the group run otherwise.
 */
public class IfCondition extends TestElementGroup {

	public TestElementGroup getThen() {
		return (TestElementGroup) get("then");
	}

	public TestElementGroup getElse() {
		return (TestElementGroup) get("else");
	}
}
