package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

// Pairs the name of a value class with the name of its converter class.
public class ValueConverter2 {
	private static FtDebug debug = new FtDebug("valueConverter2");
	private String otherClass = null;
	private String classname = null;
	/**
	 * No validation happens here, so either name may be null.
	 * ValueConverterManager2.isValidConverter checks the pair.
	 */
	public ValueConverter2(String otherClass, String classname) {
		this.otherClass = otherClass;
		this.classname = classname;
	}
	public String getOtherClass() { return otherClass; }
	public String getClassname() { return classname; }
	public String toString() {
		StringBuffer buf = new StringBuffer("ValueConverter2");
		buf.append(" otherClass="+getOtherClass());
		buf.append(" classname="+getClassname());
		return buf.toString();
	}
}
