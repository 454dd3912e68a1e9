/*
 * Script-side handle for a toggle control that can be clicked or dragged into a given State,
 * optionally with mouse modifiers. Each method forwards a gesture and its arguments through the
 * inherited invokeProxyWithGuiDelay.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class ToggleGUITestObject extends ToggleTestObject implements IToggleGUI {

	public ToggleGUITestObject(SpyMappedTestObject t) {
		super(t);
	}

	public ToggleGUITestObject(SpyMappedTestObject t, TestObject parent) {
		super(t, parent);
	}

	public ToggleGUITestObject(SpyMappedTestObject t, TestObject parent, long matchIndex) {
		super(t, parent, matchIndex);
	}

	public ToggleGUITestObject(com.bravoria.test.ft.object.TestObjectReference objectReference) {
		super(objectReference);
	}

	public ToggleGUITestObject(TestObject t) {
		super(t);
	}

	
	/**
	 * The state is the only required argument; the modifier overloads put MouseModifiers first in
	 * both the descriptor and the array, and click and drag share this pattern.
	 */
	public void clickToState(com.bravoria.test.ft.script.State state) {
		invokeProxyWithGuiDelay( "clickToState", 
				"(Lcom.bravoria.test.ft.script.State;)V", 
				new Object[]{state});
	}

	public void clickToState(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.State state) {
		invokeProxyWithGuiDelay( "clickToState", 
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.State;)V", 
				new Object[]{modifier, state});
	}

	public void dragToState(com.bravoria.test.ft.script.State state) {
		invokeProxyWithGuiDelay( "dragToState", 
				"(Lcom.bravoria.test.ft.script.State;)V", 
				new Object[]{state});
	}

	public void dragToState(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.State state) {
		invokeProxyWithGuiDelay( "dragToState", 
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.State;)V", 
				new Object[]{modifier, state});
	}

}
