package com.ibm.rational.test.ft.visualscript.common;

/**
 * A named group of steps.
 */
public class Group extends TestElementGroup {

	public String getGroupName() {
		return getString("groupName");
	}
}
