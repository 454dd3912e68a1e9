/*
 * Wraps a toggle-style control, such as a checkbox, radio button or menu item, as a test object.
 * Every operation is forwarded by name to the proxy through invokeProxyWithGuiDelay, inherited
 * from GuiTestObject, so this class holds no state of its own. The constructors only pass their
 * arguments to the matching GuiTestObject constructors. setState is the one call that sends an
 * argument, and it does so with an explicit method descriptor.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.State;

/** Represents a menu item, checkbox, or radio button. */
public class ToggleTestObject extends GuiTestObject implements IToggle {

  /**
   * Constructs a toggle test object from the given SpyMappedTestObject. Toggle test objects are
   * analogous to a menu item. Clicks on this object will toggle between an on and off state.
   * 
   * @param mto the given SpyMappedTestObject
   */
  public ToggleTestObject(SpyMappedTestObject mto) {
    super(mto);
  }

  /**
   * Constructs a toggle test object from the given SpyMappedTestObject and parent. Toggle test
   * objects are analogous to a menu item. Clicks on this object will toggle between an on and off
   * state.
   * 
   * @param mto the given SpyMappedTestObject
   * @param parent the parent of the toggle
   */
  public ToggleTestObject(SpyMappedTestObject mto, TestObject parent) {
    super(mto, parent);
  }

  /**
   * Constructs a toggle test object from the given SpyMappedTestObject, parent, and timeout. Toggle
   * test objects are analogous to a menu item. Clicks on this object will toggle between an on and
   * off state.
   * 
   * @param mto the given SpyMappedTestObject
   * @param parent the parent of the toggle
   * @param timeout the given timeout
   */
  public ToggleTestObject(SpyMappedTestObject mto, TestObject parent, long timeout) {
    super(mto, parent, timeout);
  }

  /**
   * Constructs a toggle test object from the given test object reference. Toggle test objects are
   * analogous to a menu item. Clicks on this object will toggle between an on and off state.
   * 
   * @param ref the given test object reference
   */
  public ToggleTestObject(TestObjectReference ref) {
    super(ref);
  }

  /**
   * Constructs a toggle test object from the given test object. Toggle test objects are analogous
   * to a menu item. Clicks on this object will toggle between an on and off state.
   * 
   * @param to the given test object
   */
  public ToggleTestObject(TestObject to) {
    super(to);
  }

  /**
   * Sets the state of this toggle.
   * 
   * @param state the given state
   * @see com.bravoria.test.ft.script.State
   */
  public void setState(State state) {
    // The descriptor names one State parameter and a void return, so the proxy call resolves to
    // that overload. The state is wrapped in a one-element Object array because arguments are
    // passed untyped.
    invokeProxyWithGuiDelay("setState", "(Lcom.bravoria.test.ft.script.State;)V",
        new Object[] {state});
  }

  /**
   * Gets the state of this toggle.
   * 
   * @return the state
   * @see com.bravoria.test.ft.script.State
   */
  public State getState() {
    // The proxy's reply comes back as Object and is cast here, so a reply of any other type fails
    // with ClassCastException instead of returning.
    return ((State) invokeProxyWithGuiDelay("getState"));
  }

  /** Selects this toggle. */
  public void select() {
    // select, deselect and indeterminate differ only in the proxy method name they send. None of
    // them passes arguments or reads a result.
    invokeProxyWithGuiDelay("select");
  }

  /** Deselects this toggle. */
  public void deselect() {
    invokeProxyWithGuiDelay("deselect");
  }

  /** Used with menu toggles to simulate the <b>indeterminate</b> state on Win32 menus. */
  public void indeterminate() {
    invokeProxyWithGuiDelay("indeterminate");
  }
}
