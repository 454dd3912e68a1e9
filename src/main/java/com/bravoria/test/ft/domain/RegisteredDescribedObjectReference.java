/*
 * Extends a registered object reference with a HashtableEx that travels alongside it. The key-based and
 * copy constructors set the map, getMap reads it back, and RegisteredDescribedObjectReferenceValue
 * uses getMap to persist it.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;

/**
 * Represents a <b>RegisteredObjectReference</b>  on the client-side with
 * a map, an object used to access the descriptive name on the client.
 *
 */
public class RegisteredDescribedObjectReference extends RegisteredObjectReference {
	/**
	 * Stays null when the object is built from a RemoteProxyReference, since that constructor sets
	 * no map.
	 */
	private HashtableEx map = null;


	/**
	 * Creates an object instance for a <b>RegisteredDescribedObjectReference</b>.
	 *
	 * @param newKey - assign this registry key if possible.
	 * @param testDomain - reference to the associated test context.
	 * @param testObject - the referenced object on the remote side.
	 * @param map - the HashtableEx (described-object properties) to access the descriptive name on the client.
	 */
	public RegisteredDescribedObjectReference(int newKey, TestContext.Reference testDomain, Object testObject, HashtableEx map) {
		super(newKey, testDomain, testObject);
		this.map = map;
	}

	/**
	 * Creates a RegisteredDescribedObjectReference
	 *
	 * @param remoteProxyRef
	 */
	public RegisteredDescribedObjectReference(
		RemoteProxyReference remoteProxyRef) {
		super(remoteProxyRef);
	}

	/**
	 * Creates a RegisteredDescribedObjectReference
	 *
	 * @param refObj
	 * @param map
	 */
	public RegisteredDescribedObjectReference(
			RegisteredObjectReference refObj, HashtableEx map) {
			// Copies the reference data through the superclass and attaches the given map;
			// persistIn rebuilds references this way.
			super(refObj);
			this.map = map;
	}
	
	/**
	 * Returns the spy map associated with this RegisteredDescribedObjectReference.
	 * 
	 * @return the spy map associated with this RegisteredDescribedObjectReference.
	 */
	public HashtableEx getMap() {
		return map;
	}


}
