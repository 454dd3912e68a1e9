/*
 * Converts a Class property value to its String name through getName, and reports the source and
 * target type names as fixed strings.
 */
package com.bravoria.test.ft.value.property;

public class ClassPropertyConverter implements IConvertPropertyClass {
	private static final String SOURCE_CLASSNAME="java.lang.Class";
	private static final String TARGET_CLASSNAME="java.lang.String";

	public String getSourceClassName(){
		return SOURCE_CLASSNAME;
	}

	public String getTargetClassName(){
		return TARGET_CLASSNAME;
	}

	public Object convert(Object objSource) {
		Class value= (Class)objSource;
		return value.getName();
	}
}
