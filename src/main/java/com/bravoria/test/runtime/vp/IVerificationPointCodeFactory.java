/*
 * Supplies source text for declaring variables, constructing a verification point object and
 * invoking its test.
 */
package com.bravoria.test.runtime.vp;

import java.util.Enumeration;

//@cd/xxclassifier=public/
public interface IVerificationPointCodeFactory {
	public Enumeration getVariableDeclarations();
	public String getInvokeObjectConstructor();
	public String getInvokePerformTest();
	
}
