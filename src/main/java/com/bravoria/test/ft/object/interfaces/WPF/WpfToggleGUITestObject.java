/*
 * Adds mouse-driven state changes to the toggle wrapper it extends: the target State can be
 * reached by a click or a drag, each optionally with mouse modifiers. Every action forwards
 * through the inherited invokeProxyWithGuiDelay, and the five constructors only delegate to the
 * superclass.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;

/**
 * Class implementing the IToggleGUI interface.
 * This Test Object can be clicked and dragged to a 
 * specific toggle state.
  */
public class WpfToggleGUITestObject extends WpfToggleTestObject implements IToggleGUI {
public WpfToggleGUITestObject(SpyMappedTestObject mappedObject) {
	super(mappedObject);
}
public WpfToggleGUITestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
	super(mappedObject, anchor);
}
public WpfToggleGUITestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
	super(mappedObject, anchor, scriptCommandFlags);
}
public WpfToggleGUITestObject(TestObjectReference ref) {
	super(ref);
}
public WpfToggleGUITestObject(TestObject obj) {
	super(obj);
}
public void clickToState(State state) {
	// Without modifiers, the signature lists only the State parameter. The overload below puts the
	// modifiers type first, which matches the order of its argument array.
	invokeProxyWithGuiDelay("clickToState", "(L.script.State;)", new Object[] {state});
}
public void clickToState(MouseModifiers modifiers, State state) {
	invokeProxyWithGuiDelay("clickToState", "(L.MouseMods;L.script.State;)", new Object[] {modifiers, state});
}
public void dragToState(State state) {
	// Follows the same pattern as clickToState and differs only in the proxy method name.
	invokeProxyWithGuiDelay("dragToState", "(L.script.State;)", new Object[] {state});
}
public void dragToState(MouseModifiers modifiers, State state) {
	invokeProxyWithGuiDelay("dragToState", "(L.MouseMods;L.script.State;)", new Object[] {modifiers, state});
}
}
