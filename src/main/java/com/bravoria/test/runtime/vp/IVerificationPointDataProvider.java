/*
 * Captures data from a source object on behalf of the given verification point.
 */
package com.bravoria.test.runtime.vp;

/**
 * IVerificationPointDataProvider
 */
//@cd/xxclassifier=public/
public interface IVerificationPointDataProvider {
	public Object captureData(Object source, IVerificationPoint vp);
}
