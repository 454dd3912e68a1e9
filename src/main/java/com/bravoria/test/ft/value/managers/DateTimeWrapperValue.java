/*
 * Reuses every persistence, comparison and copy method of DateTimeValue for DateWrapper values. It
 * changes only the value file suffix and the class name it reports, so DateWrapper values are
 * stored with the same seven date fields as Date values.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;

/**
 * Persist the state of a DateWrapper object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of DateWrapper objects.
 */
public class DateTimeWrapperValue extends DateTimeValue{
	private static final FtDebug debug = new FtDebug("value");
	private static final String CLASSNAME = "com.bravoria.test.ft.value.DateWrapper";
	private static final String VALUECLASSNAME = ".DateTimeWrapper";
  
	/**
	 * Get the string to use as the value file name extension.
	 * @return String the value class name
	 */	
	public String getValueName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the DateWrapper class
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
}
