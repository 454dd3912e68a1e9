/*
 * Wraps a connection object, the type returned by the application wrapper's open-connection calls.
 * Its methods forward to invokeProxy without the GUI-delay variant and let a script look up
 * children by id or close a session.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiConnectionTestObject extends TestObject {
	public SAPGuiConnectionTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public SAPGuiConnectionTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public SAPGuiConnectionTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiConnectionTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SAPGuiConnectionTestObject(TestObject obj) {
		super(obj);
	}

	public Object invoke(java.lang.String method) {
		return invokeProxy("Invoke", "(L.String;)", new Object[] {
			method
		});
	}

	public Object invoke(java.lang.String method, java.lang.String methodSignature, java.lang.Object[] args) {
		return invokeProxy("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {
			method, methodSignature, args
		});
	}

	public TestObject findById(java.lang.String propertyValue) {
		// Always sends false as the second flag, so callers cannot choose it here.
		return (TestObject) invokeProxy("FindById", "(L.String;Z)", new Object[] {
			propertyValue,
			new Boolean(false)
		});
	}

	public void closeSession(java.lang.String id) {
		// The session id goes through unchanged, and nothing is returned to the caller.
		invokeProxy("CloseSession", "(L.String;)", new Object[] {
			id
		});
	}
}
