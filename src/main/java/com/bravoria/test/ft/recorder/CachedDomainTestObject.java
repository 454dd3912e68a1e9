/*
 * Wraps a DomainTestObject built from a test context reference and a name, forwarding the name,
 * implementation name and context queries to it. getTopObjects wraps each top object through the
 * TestObjectManager so callers receive cached objects.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.TestContext;

/**
 * Cached wrapper for a com.bravoria.test.ft.object.interfaces.DomainTestObject.
 */
public class CachedDomainTestObject extends CachedTestObject {

	/**
	 * The Constructor
	 */
	public CachedDomainTestObject(
			TestContext.Reference TCRef,
			String strName,
			TestObjectManager tom) {
		// The superclass starts with no test object; the DomainTestObject is created and installed
		// right after.
		super(null, tom);
		setTestObject(
			new com.bravoria.test.ft.object.interfaces.DomainTestObject(
				TCRef,
				strName));
	}

    /**
	 * The method getName()
	 * 
	 * @return An object
	 */
	public Object getName() {
		return ((com.bravoria.test.ft.object.interfaces.DomainTestObject) getTestObject())
			.getName();
	}

	/**
	 * The method getImplementationName()
	 * 
	 * @return An object
	 */
	public Object getImplementationName() {
		return ((com.bravoria.test.ft.object.interfaces.DomainTestObject) getTestObject())
			.getImplementationName();
	}

	/**
	 * The method getTestContextReference()
	 * 
	 * @return A TestContext.Reference
	 */
	public TestContext.Reference getTestContextReference() {
		return ((com.bravoria.test.ft.object.interfaces.DomainTestObject) getTestObject())
			.getTestContextReference();
	}
	/*
	 * @return A CachedTestObject[]
	 */
	public CachedTestObject[] getTopObjects() {
		// Returns null when the domain reports no top objects; otherwise one cached wrapper per
		// object, in the same order, built by the inherited testObjMgr.
		TestObject[] objs =
			((com.bravoria.test.ft.object.interfaces.DomainTestObject) getTestObject())
				.getTopObjects();
		if (objs == null) {
			return null;
		}		
		CachedTestObject[] ctos = new CachedTestObject[objs.length];
		for (int i = 0; i < objs.length; i++) {
			ctos[i] = testObjMgr.createCachedTestObject(objs[i]);
		}		
		return ctos;
	}
}
