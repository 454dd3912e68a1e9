/*
 * Distinct integer codes, 1 through 4, naming the role a piece of data plays in a verification
 * point.
 */
package com.bravoria.test.runtime.vp;

/**
 * Constant id's for defining the various role data can play within a Verification Point
 */
//@cd/xxclassifier=public/
public interface IVerificationPointDataConstants {
	public final int EXPECTED = 1;
	public final int ACTUAL = 2;
	public final int BASELINE = 3;
	public final int OBJECT_UNDER_TEST = 4;
}
