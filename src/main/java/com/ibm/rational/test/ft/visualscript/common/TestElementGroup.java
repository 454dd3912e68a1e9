package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.TestElement;

import org.eclipse.emf.common.util.EList;

/**
 * An element holding a list of test elements.
 */
public class TestElementGroup extends TestElement {

	public EList<TestElement> getTestElements() {
		return getList("testElements");
	}
}
