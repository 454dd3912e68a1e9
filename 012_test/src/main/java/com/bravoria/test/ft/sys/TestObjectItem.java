/*
 * Holds a canonical name and a class name set once by the constructor and exposes both through
 * getters and toString.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

public class TestObjectItem {
	private static FtDebug debug = new FtDebug("TestObjectItem");
	private String canonicalname = null;
	private String classname = null;

	public TestObjectItem(String canonicalname, String classname) {
		this.canonicalname = canonicalname;
		this.classname = classname;
	}

	public String getCanonicalName() {
		return canonicalname;
	}

	public String getClassname() {
		return classname;
	}

	public String toString() {
		// A null field prints as the text "null", because string concatenation converts it.
		StringBuffer buf = new StringBuffer("TestObjectItem");
		buf.append(" canonicalname=" + getCanonicalName());
		buf.append(" classname=" + getClassname());
		return buf.toString();
	}
}
