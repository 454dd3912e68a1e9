/*
 * Wraps a scriptable application-level object so test scripts can call its operations without
 * building proxy calls by hand. Every method packs its arguments into an Object array and forwards
 * them, with an operation name and a signature string, to the inherited invokeProxy, then casts
 * the result. The two open-connection methods return SAPGuiConnectionTestObject handles, the entry
 * point to that wrapper. The constructors only pass their arguments up to TestObject.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiApplicationTestObject extends TestObject {
	public SAPGuiApplicationTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public SAPGuiApplicationTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public SAPGuiApplicationTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiApplicationTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SAPGuiApplicationTestObject(TestObject obj) {
		super(obj);
	}

	public Object invoke(java.lang.String method) {
		// The signature string lists argument types in array order: L.String; marks a String, and
		// Z and J are the JVM descriptor letters for boolean and long.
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
		// The second flag is always false here, whereas the calendar wrapper's findById lets the
		// caller choose it.
		return (TestObject) invokeProxy("FindById", "(L.String;Z)", new Object[] {
			propertyValue,
			new Boolean(false)
		});
	}

	public SAPGuiConnectionTestObject OpenConnection(java.lang.String description, boolean inSync, boolean raiseOnFail) {
		return (SAPGuiConnectionTestObject) invokeProxy("OpenConnection", "(L.String;ZZ)", new Object[] {
			description,
			new Boolean(inSync),
			new Boolean(raiseOnFail)
		});
	}

	public SAPGuiConnectionTestObject openConnectionByConnectionString(java.lang.String connectionString, boolean inSync, boolean raiseOnFail) {
		return (SAPGuiConnectionTestObject) invokeProxy("OpenConnectionByConnectionString", "(L.String;ZZ)", new Object[] {
			connectionString,
			new Boolean(inSync),
			new Boolean(raiseOnFail)
		});
	}

	public boolean addHistoryEntry(java.lang.String id, java.lang.String description) {
		// Unboxing assumes the call returns a non-null Boolean; a null result would throw
		// NullPointerException.
		return ((Boolean) invokeProxy("AddHistoryEntry", "(L.String;L.String;)", new Object[] {
			id,
			description
		})).booleanValue();
	}

	public boolean dropHistory() {
		return ((Boolean) invokeProxy("DropHistory")).booleanValue();
	}
}
