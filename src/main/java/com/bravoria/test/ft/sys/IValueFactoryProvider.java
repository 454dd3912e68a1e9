/*
 * Lets a caller get the MethodSpecification that acts as the value factory for an object.
 */
package com.bravoria.test.ft.sys;

public interface IValueFactoryProvider {  
	public MethodSpecification getValueFactory(Object obj);
}
