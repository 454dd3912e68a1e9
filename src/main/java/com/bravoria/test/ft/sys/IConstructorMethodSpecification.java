package com.bravoria.test.ft.sys;

/**
 * A value manager that can write its value into a script as a call that builds it again.
 */
public interface IConstructorMethodSpecification
{
	public MethodSpecification getConstructorMethodSpecification(Object obj);
}
