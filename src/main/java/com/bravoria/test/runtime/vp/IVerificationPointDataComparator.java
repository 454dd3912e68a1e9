/*
 * Compares expected against actual data, shallowly or deeply, returning a match flag and filling
 * the difference buffer.
 */
package com.bravoria.test.runtime.vp;

/**
 * IVerificationPointDataComparator
 */
//@cd/xxclassifier=public/
public interface IVerificationPointDataComparator {
	public boolean compareShallow(Object expected, Object actual, StringBuffer difference);
	public boolean compareDeep(Object expected, Object actual, StringBuffer difference);
}
