/*
 * Default visual-domain behaviour: an object's top parent is its visual top, each top object
 * stands alone, and no application-level parent is made.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

public class VisualTestDomain implements IVisualTestDomain {

	public IMappedTestObject getTopVisualParent(IMappedTestObject mto) {
		return mto.getTopParent();
	}

	public IMappedTestObject[] getTopVisualParentForTopObjects(IMappedTestObject topObj) {
		return new IMappedTestObject[ ] {topObj};
	}

	public IMappedTestObject getTopAUTParent(IMappedTestObject mto) {
		return null;
	}

}
