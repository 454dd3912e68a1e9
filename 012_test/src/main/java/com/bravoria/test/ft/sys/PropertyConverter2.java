package com.bravoria.test.ft.sys;

/**
 * Holds a property name together with the class name of the converter used for it.
 */
public class PropertyConverter2 {
	private String property = null;
	private String classname = null;
	
/**
 * Both values are stored as given. Null is allowed and prints as "null" in toString.
 */
public PropertyConverter2(String property, String classname) {
	this.property  = property;
	this.classname = classname;
}
public String getProperty() {
	return property;
}
public String getClassname() {
	return classname;
}
/**
 * Example: ("text", "a.B") gives "PropertyConverter2 property=text classname=a.B".
 */
public String toString() {
	StringBuffer buf = new StringBuffer("PropertyConverter2");

	buf.append(new StringBuffer(" property=").append(getProperty()).toString());
	buf.append(new StringBuffer(" classname=").append(getClassname()).toString());

	return buf.toString();
}
}
