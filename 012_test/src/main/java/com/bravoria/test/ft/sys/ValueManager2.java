/*
 * Holds the five names of one value manager: a canonical name, a value class name, a manager class
 * name and two optional display class names. The three-argument constructor passes null for both
 * display classes to the five-argument one. The has methods test those two for null, so callers
 * and toString can tell whether a display class was given.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

// ValueManager2 - holds the names describing one value manager
public class ValueManager2 {

	private static FtDebug debug = new FtDebug("valueManager2");

	private String canonicalName = null;
	private String valueClassName = null;
	private String managerClassName = null;
	private String jfcDisplayClass = null;
	private String swtDisplayClass = null;

	public ValueManager2(
		String canonicalName,
		String valueClassName,
		String managerClassName) {
		this(canonicalName, valueClassName, managerClassName, null, null);
	}
	
	public ValueManager2(
		String canonicalName,
		String valueClassName,
		String managerClassName,
		String jfcDisplayClass,
		String swtDisplayClass) {
		
		this.canonicalName = canonicalName;
		this.valueClassName = valueClassName;
		this.managerClassName = managerClassName;
		this.jfcDisplayClass = jfcDisplayClass;
		this.swtDisplayClass = swtDisplayClass;
		
	}

	public String getCanonicalName() {
		return this.canonicalName;
	}

	public String getValueClassName() {
		return this.valueClassName;
	}

	public String getManagerClassName() {
		return this.managerClassName;
	}

	public String getJfcDisplayClass() {
		return this.jfcDisplayClass;
	}

	public String getSwtDisplayClass() {
		return this.swtDisplayClass;
	}
	
	/**
	 * True whenever a JFC display class was passed in, even an empty string, since only null is
	 * tested.
	 */
	public boolean hasJfcDisplayClass() {
		if (this.jfcDisplayClass != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasSwtDisplayClass() {
		if (this.swtDisplayClass != null) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("ValueManager2");
		buf.append(" canonicalName=" + getCanonicalName());
		buf.append(" valueClassName=" + getValueClassName());
		buf.append(" managerClassname=" + getManagerClassName());
		// An absent display class prints as the text null, the same as plain concatenation of a
		// null would give.
		buf.append(" jfc=" + (hasJfcDisplayClass() ? getJfcDisplayClass() : "null"));
		buf.append(" swt=" + (hasSwtDisplayClass() ? getSwtDisplayClass() : "null"));
		return buf.toString();
	}
	
}
