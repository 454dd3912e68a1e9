/*
 * Wraps a WPF toggle control so scripts can read its State and move it to a given State, either by
 * passing one to setState or through the fixed select, deselect and indeterminate calls. Each
 * method forwards its name to the inherited invokeProxyWithGuiDelay, adding a signature and
 * arguments when needed.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.IToggle;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.State;

/**
  * Class implementing the IToggle interface.
  * This Test Object can be queried for its toggle state and 
 * can be transitioned to a specific toggle state.
  */
public class WpfToggleTestObject extends WpfGuiTestObject implements IToggle {
public WpfToggleTestObject(SpyMappedTestObject mappedObject) {
	super(mappedObject);
}
public WpfToggleTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
	super(mappedObject, anchor);
}
public WpfToggleTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
	super(mappedObject, anchor, scriptCommandFlags);
}
public WpfToggleTestObject(TestObjectReference ref) {
	super(ref);
}
public WpfToggleTestObject(TestObject obj) {
	super(obj);
}
public void setState(State state) {
	invokeProxyWithGuiDelay("setState", "(L.script.State;)", new Object[] {state});
}
public State getState(){
	// The result is cast to State, so the proxy must return a State or null, else a
	// ClassCastException is thrown.
	return (State) invokeProxyWithGuiDelay("getState");
}

public void select()
{
    invokeProxyWithGuiDelay("select");
}

public void deselect()
{
    invokeProxyWithGuiDelay("deselect");
}

public void indeterminate()
{
    invokeProxyWithGuiDelay("indeterminate");
}
}
