/*
 * Holds a proxy name, the name it replaces and a list of classes that use it. Names passed to the
 * constructors, the setters and addClass go through StringUtilities.formatAssemblyName. A Vector
 * passed to a constructor or to setClasses is stored as given, without formatting its entries.
 * toString renders all three fields.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.StringUtilities;

import java.util.Vector;

/**
 * Holds a proxy class name, the proxy it replaces and the classes that use it.
 */
public class Proxy2 {
	private String proxy = null;
	private String replaces = null;
	private Vector classes = null;;

	public Proxy2() {}

	public Proxy2(String proxy) {
		this.proxy = StringUtilities.formatAssemblyName(proxy);
	}

	public Proxy2(String proxy, String replaces) {
		this(proxy);
		this.replaces = StringUtilities.formatAssemblyName(replaces);
	}

	public Proxy2(String proxy, Vector classes) {
		this(proxy);
		// The list is kept by reference, so later changes by the caller show up here and addClass
		// appends to the caller's Vector.
		this.classes = classes;
	}

	public Proxy2(String proxy, String replaces, Vector classes) {
		this(proxy, replaces);
		this.classes = classes;
	}

	public void setProxy(String classname) {
		this.proxy = StringUtilities.formatAssemblyName(classname);
	}

	public void setReplaces(String replaces) {
		this.replaces = StringUtilities.formatAssemblyName(replaces);
	}


	public void setClasses(Vector classes) {
		this.classes = classes;
	}

	public void addClass(String clas) {
		// The list is created on first use; until then getClasses returns null unless one was set.
		if (classes == null) {
			classes = new Vector();
		}
		clas = StringUtilities.formatAssemblyName(clas);
		// Duplicates are checked after formatting, so two names that format to the same string are
		// stored once.
		if (!classes.contains(clas)) {
			classes.addElement(clas);
		}
	}

	public void addClass(Object propertyManagerclass) {
		if (propertyManagerclass instanceof PropertiesManager2) {
			// Join the properties with "::" into a single class entry.
			Vector propertiesList = ((PropertiesManager2)propertyManagerclass).getProperties();
			String concatinatedPropertiesString = "";
			for (int i=0; i<propertiesList.size(); i++) {
				// Joins entries with "::", so ["a","b","c"] gives "a::b::c". An empty list adds an
				// empty string, and because an empty result adds no separator, ["", "b"] gives
				// "b".
				if (concatinatedPropertiesString.equals("")) {
					concatinatedPropertiesString = (String)propertiesList.elementAt(i);
				} else {
					concatinatedPropertiesString += "::" + (String)propertiesList.elementAt(i);
				}
			}
			addClass(concatinatedPropertiesString);
		} else
			addClass((String)propertyManagerclass);
	}

	public String getProxy() {
		return proxy;
	}

	public String getReplaces() {
		return replaces;
	}

	public Vector getClasses() {
		return classes;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("Proxy2");

		buf.append(new StringBuffer(" proxy=").append(getProxy()).toString());
		buf.append(new StringBuffer(" replaces=").append(getReplaces()).toString());
		buf.append(new StringBuffer(" classes=").append(getClassesToString()).toString());

		return buf.toString();
	}
	
	private String getClassesToString() {
		StringBuffer buf = new StringBuffer();

		if (classes != null) {
			int length = classes.size();
			for (int i = 0; i < length; i++) {
				if (i > 0) buf.append(",");
				buf.append(classes.elementAt(i));
			}
		} else {
			// A null list prints a placeholder, while an empty list prints nothing.
			buf.append("<no classes specified>");
		}

		return buf.toString();
	}
}
