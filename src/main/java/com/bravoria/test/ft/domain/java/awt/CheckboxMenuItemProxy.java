/*
 * Presents an AWT CheckboxMenuItem to the test framework with the MenuItem role and reports its
 * checked state, read directly or through a reflective call.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.sys.FtReflection;

import java.awt.CheckboxMenuItem;

/**
 * Proxy for CheckboxMenuItem objects in Java applications.
 */
public class CheckboxMenuItemProxy extends MenuItemProxy {
	/*
	 * Constructors
	 */
	public CheckboxMenuItemProxy(Object testObject) {
		super(testObject);
	}
	/*
	 * Type info
	 */
	public String getRole() {
		return "MenuItem";
	}
	/*
	 * Action/state info
	 */
	public boolean getState() {
		try {
			return ((CheckboxMenuItem)theTestObject).getState();
		} catch (ClassCastException e) {
			// Reached when the wrapped object is not a CheckboxMenuItem; the no-argument getState
			// method is then invoked by name.
			return FtReflection.invokeBooleanMethod("getState", theTestObject);
		}
	}
}
