/*
 * Groups TestObjectItem entries by component model name, keeping one Vector per name in a
 * HashtableEx that is created on first use. add finds the Vector for a name, creating and storing
 * an empty one the first time, then appends the item, so each name's items stay in the order they
 * were added. getComponentModels returns an enumerator that turns each stored name into a
 * ComponentModel built from that name and its Vector; before any add it yields nothing.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

public class TestObjectManager2 {
	private static FtDebug debug = new FtDebug("testObjectManager2");

	private HashtableEx componentModels = null;

	public TestObjectManager2() {
	}

	public void add(String compModelName, TestObjectItem to) {
		if (componentModels == null) {
			// Table to store all the component models
			componentModels = new HashtableEx();
		}
		// A null result means this name has no group yet.
		Vector compModelTestObjects = (Vector) componentModels.get(compModelName);
		if (compModelTestObjects == null) {
			compModelTestObjects = addComponentModel(compModelName);
		}
		compModelTestObjects.addElement(to);
	}

	/**
	 * getComponentModels returns the enumeration of all the component models
	 */
	public Enumeration getComponentModels() {
		return new TestObjectManager2Enumerator(this);
	}

	/**
	 * Repeats the lazy table creation so it works even when add has not set up the table. It
	 * returns the same Vector it stores, so add's append lands in the table.
	 */
	private Vector addComponentModel(String compModelName) {
		if (componentModels == null) {
			// Table to store all the component models
			componentModels = new HashtableEx();
		}
		Vector compModelTestObjects = new Vector();
		componentModels.put(compModelName, compModelTestObjects);
		return compModelTestObjects;
	}

	/**
	 * Enumerates the component models, each with its test objects.
	 */
	class TestObjectManager2Enumerator implements Enumeration {
		HashtableEx componentModels = null;
		Enumeration componentModelNames = null;

		/**
		 * Copies the table reference only once. If no item has been added yet, it stays null and
		 * this enumerator stays empty even after later adds.
		 */
		TestObjectManager2Enumerator(TestObjectManager2 to) {
			componentModels = to.componentModels;
			if (componentModels != null) {
				componentModelNames = componentModels.keys();
			}
		}

		public boolean hasMoreElements() {
			return componentModelNames == null ? false : componentModelNames.hasMoreElements();
		}

		/**
		 * Returns null instead of throwing when there is no table. Otherwise it passes the stored
		 * Vector itself, not a copy, to ComponentModel.
		 */
		public Object nextElement() {
			if (componentModelNames == null) {
				return null;
			}
			String name = (String) componentModelNames.nextElement();
			Vector testObjects = (Vector) componentModels.get(name);
			return new ComponentModel(name, testObjects);
		}
	}
}
