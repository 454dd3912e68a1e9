/*
 * Extends SpyVector and treats slot 0 as the value class name; the int constructors fix the last
 * size argument at 10.
 */
package com.bravoria.test.ft.sys;

// A SpyVector whose first element holds the value class name.
public class SpyValueClass extends SpyVector {
	// Index of where the value class name is always stored in the class.
	static private final int IX_VALUECLASSNAME = 0;

	public SpyValueClass(int p0,int p1){
		super(p0,p1,10);
		}

	public SpyValueClass(int p0){
		super(p0,10,10);
		}

	public SpyValueClass(){
		super();
		}

	/**
	 * Throws ClassCastException if slot 0 holds anything but a String.
	 */
	public String getValueClassName() {
		return (String)get(IX_VALUECLASSNAME);
	}

	public void setValueClassName(String p0) {
		setElementAt(p0, IX_VALUECLASSNAME);
	}

	// The same first element, under the name the newer callers use: the canonical name of the
	// value's manager.
	public String getCanonicalName() {
		return getValueClassName();
	}

	public void setCanonicalName(String name) {
		setValueClassName(name);
	}


}
