/*
 * Wraps a combo box so scripts can set its key or value, give it focus, dump its state and toggle
 * visualization. Each method forwards an operation name, a signature string and an argument array
 * to invokeProxyWithGuiDelay from GuiTestObject. The constructors only pass their arguments up to
 * GuiTestObject.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiComboBoxTestObject extends GuiTestObject {
	public SAPGuiComboBoxTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public SAPGuiComboBoxTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public SAPGuiComboBoxTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiComboBoxTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SAPGuiComboBoxTestObject(TestObject obj) {
		super(obj);
	}

	public Object invoke(java.lang.String method) {
		return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {
			method
		});
	}

	public Object invoke(java.lang.String method, java.lang.String methodSignature, java.lang.Object[] args) {
		return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {
			method, methodSignature, args
		});
	}

	public void setKey(java.lang.String Key) {
		// The string goes through unchanged and the call's return value is discarded.
		invokeProxyWithGuiDelay("SetKey", "(L.String;)", new Object[] {
			Key
		});
	}

	public void setValue(java.lang.String Value) {
		invokeProxyWithGuiDelay("SetValue", "(L.String;)", new Object[] {
			Value
		});
	}

	public void setFocus() {
		invokeProxyWithGuiDelay("SetFocus");
	}
	public TestObject[] dumpState(java.lang.String root) {
		// A null result is returned as null, and a non-array result throws ClassCastException.
		return (TestObject[]) invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] { root });
	}

	public boolean visualize(boolean visualOn, java.lang.String id) {
		// Arguments go in the order boolean, then id, as (ZL.String;) requires; unboxing the
		// result needs a non-null Boolean.
		return ((Boolean) invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] { new Boolean(visualOn), id })).booleanValue();
	}

}
