/*
 * Declares one call that shows a verification point's baseline and returns a boolean verdict.
 */
package com.bravoria.test.runtime.vp;

//@cd/xxclassifier=public/
public interface IVerificationPointAcknowledgeBaseline {
	public boolean displayAndValidateBaseline(IVerificationPoint vp);
}
