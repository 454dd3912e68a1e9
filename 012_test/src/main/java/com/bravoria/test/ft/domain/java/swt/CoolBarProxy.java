/*
 * Supplies the test-side view of an SWT CoolBar, reported with the role ToolBar, and lists its
 * children for the recognition tree. getImmediateChildren decides from an install option whether
 * to list the bar's items alone or its controls followed by its items. It hands that array to
 * ChildEnumerator, which wraps each element in a proxy and numbers it by class name as it goes.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CoolBarProxy extends ScrollableProxy {
	
public CoolBarProxy(Object theTestObject) {
	super(theTestObject);
	}
public String getRole() {
	return "ToolBar";
	}
/**
 * With the tool-item recording option on, only the items are listed. Otherwise controls come first
 * and items after them, and that order also fixes each child's class index.
 */
public Enumeration getImmediateChildren() {
  boolean recordToolItem = false;
  recordToolItem = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.toolitem.recorded", recordToolItem);
  try {
	if (recordToolItem) {
		if (FtDebug.DEBUG) {
			debug.verbose("CoolBarProxy: should record ToolItem: " + recordToolItem);
		}
		return (new CoolBarProxy.ChildEnumerator(getItems()));
	}
	Object[] children = ((org.eclipse.swt.widgets.CoolBar)
		theTestObject).getChildren();
	Object[] items = getItems();
	Vector vChildren = new Vector(80);
	if (children != null) {
		for (int i=0; i < children.length; i++) {
			vChildren.add(children[i]);
		}
	}
	if (items != null) {
		for (int i=0; i < items.length; i++) {
			vChildren.add(items[i]);
		}
	}
	Object[] allChildren = vChildren.toArray();
	return (new CoolBarProxy.ChildEnumerator(allChildren));
  } catch (ClassCastException cce) {
	return (new CoolBarProxy.ChildEnumerator(null));
  }
}

/**
 * Mutable count held per class name in the enumerator's map, so it can be bumped in place without
 * re-putting it.
 */
private static class Counter {
	int next = 0;
	}
private class ChildEnumerator implements Enumeration {
	private Vector children = null;
	private boolean hasChildren = false;
	private int next = 0;
	private Hashtable classMap = null;
	public ChildEnumerator(Object[] children) {
		int length = (children != null ? children.length : 0);
		this.children = new Vector(length);
		for (int i=0; i < length; i++) {
			this.children.addElement(children[i]);
		}
		hasChildren = (children != null);
		classMap = new Hashtable(32);
	}
	public boolean hasMoreElements() {
		if (hasChildren && next < children.size()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns null instead of throwing once every element has been taken.
	 */
	public Object nextElement() {
		if (!hasMoreElements()) {
			return null;
		}
		ProxyTestObject child = (ProxyTestObject) ProxyClassMap.getProxy(children.elementAt(next));
		next++;
		try {
			String className = child.getObjectClassName();
			Counter counter = (Counter) classMap.get(className);
			if (counter == null) {
				counter = new Counter();
				counter.next = 0;
				classMap.put(className, counter);
			}
			// Class indexes count from zero per class name in the order elements are taken, so
			// children of classes A, A, B get 0, 1 and 0. A new enumerator starts every count
			// again.
			child.addRecognitionProperty(".classIndex", new RecognitionIndex(counter.next), 50);
			counter.next++;
		} catch (Exception exc) {
			new FtDebug("proxy").stackTrace("Exception adding class index recognition property: ", exc, 1);
		}
		return child;
	}
}
public ProxyTestObject[] getMappableChildren() {
	return getChildren();
}
private Object[] getItems() {
  	try {
		return((org.eclipse.swt.widgets.CoolBar)theTestObject).getItems();
  	} catch (ClassCastException cce) {
  		// Reflection fallback for an object that can't be cast to CoolBar.
  		return (Object[]) FtReflection.invokeMethod("getItems", theTestObject);
  	}
  }
}
