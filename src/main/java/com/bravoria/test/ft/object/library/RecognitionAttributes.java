package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.HashtableEx;

/**
 * Pairs a control class name with its recognition properties, a table mapping each property name
 * to its weight.
 */
public class RecognitionAttributes {
	private String  controlClassName = null;
	private HashtableEx property = null;

	public RecognitionAttributes() {
	}
	
/**
 * @param controlClassName Java class name of the object
 * @param prop recognition properties of the object, property name as key and weight as value
 */
	public RecognitionAttributes(String controlClassName, HashtableEx prop) 
	{
		this.controlClassName = controlClassName; property = prop;
	}

	public String getControlClassName()
	{
		return controlClassName;
	}
	public void setControlClassName(String controlClassName)
	{
		this.controlClassName = controlClassName;
	}

	public HashtableEx getProperties()
	
	{
		return property;
	}

	public void addProperties(HashtableEx prop)
	 {
		
	 	// Replaces the whole table rather than merging into it; the caller's table is kept by
	 	// reference.
	 	this.property = prop; 
	 	
	 }
}
