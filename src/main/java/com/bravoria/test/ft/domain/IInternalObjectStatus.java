package com.bravoria.test.ft.domain;

/**
 * This interface is used to check whether the underlying real object behind the current test object is still valid.
 * Eg: real object is not dead.
 *
 */
public interface IInternalObjectStatus {
	 /**
	  * This returns true once the real object behind this test object is no longer valid.
	  */
	 boolean isObjectDead ();
}
