/*
 * A small property collection: values are added by key, emptiness can be tested, and the entries
 * can be enumerated.
 */
package com.bravoria.test.ft.object.map;

import java.util.Enumeration;

public interface IObjectMapPropertySet {

	public boolean isEmpty();
	public void addProperty(String key, Object value);
	public Enumeration getPropertyEnumeration();
}
