/*
 * Script-side handle for a control driven by Action values instead of mouse gestures. Each
 * setState overload forwards an Action, with optionally one or two Subitem ids, through
 * invokeProxyWithGuiDelay. Arguments go in the same order as the descriptor.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SubitemTestObject extends GuiTestObject implements ISubitem {

	public SubitemTestObject(SpyMappedTestObject t) {
		super(t);
	}

	public SubitemTestObject(SpyMappedTestObject t, TestObject parent) {
		super(t, parent);
	}

	public SubitemTestObject(SpyMappedTestObject t, TestObject parent, long matchIndex) {
		super(t, parent, matchIndex);
	}

	public SubitemTestObject(com.bravoria.test.ft.object.TestObjectReference objectReference) {
		super(objectReference);
	}

	public SubitemTestObject(TestObject t) {
		super(t);
	}

	/**
	 * The overloads differ only in how many Subitem ids follow the Action (none, one, or a source
	 * and a target), so the array length must match the descriptor.
	 */
	public void setState(com.bravoria.test.ft.script.Action action, com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "setState",
				"(Lcom.bravoria.test.ft.script.Action;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{action, itemId});
	}

	public void setState(com.bravoria.test.ft.script.Action action) {
		invokeProxyWithGuiDelay( "setState",
				"(Lcom.bravoria.test.ft.script.Action;)V",
				new Object[]{action});
	}

	public void setState(com.bravoria.test.ft.script.Action action, com.bravoria.test.ft.script.Subitem itemId, com.bravoria.test.ft.script.Subitem targetItemId) {
		invokeProxyWithGuiDelay( "setState",
				"(Lcom.bravoria.test.ft.script.Action;Lcom.bravoria.test.ft.script.Subitem;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{action, itemId, targetItemId});
	}
}
