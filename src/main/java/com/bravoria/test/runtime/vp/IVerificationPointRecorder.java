/*
 * Queries whether a verification point definition exists and records one, each returning a
 * boolean.
 */
package com.bravoria.test.runtime.vp;

//@cd/xxclassifier=public/
public interface IVerificationPointRecorder {
	public boolean isVpDefined();
	public boolean recordVpDefinition();
}
