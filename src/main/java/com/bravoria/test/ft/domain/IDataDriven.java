package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * IDataDriven definitions are implemented by Domains that support Data-Driven Command Generation.
 * Command Generation requires that a target object support commands that can be executed in the
 * SUT, and that optionally might modify the object.
 * Data-Driven tests maximize test effectiveness by executing a variety of different 
 * commands, and sub-commands, against domain objects. A sub-command might be the value to be
 * set, or made the current value. A command might be navigating a tree in a variety of ways, or
 * resizing a window.
 *
 */
public interface IDataDriven {

	/** used as value for param of getDataDrivableCommands().; it just ask for object specific commands */
	public static final int INCLUDE_JUSTOBJECT = 0;
	
	/** used as value for param of getDataDrivableCommands().; it asks for both object and sibling commands */
	public static final int INCLUDE_SIBLINGS = 1;
	
	/** used as value for param of getDataDrivableCommands().; it asks for both object, sibling and parent commands */
	public static final int INCLUDE_ALL = 2;
	
	/**
	 * returns the Data-Drivable Commands for a managed object. 
	 * The standard set of Data-Drivable commands should not be included.
	 * Possible values are:
	 * <code>
	 * INCLUDE_JUSTOBJECT which returns 
	 * the commands applicable just for the object. 
	 * INCLUDE_SIBLINGS which also returns the commands
	 * applicable for the siblings of this object; for example, "select foo" if foo is a 
	 * sibling of the current object.
	 * INCLUDE_ALL which returns object, sibling and parent commands; for ex: "closeall". 
	 * </code>
	 * @param scope the scope of objects returned.
	 */
	public MethodSpecification[] getDataDrivableCommands (int scope);
	
	/**
	 * returns the Data-Drivable Command for a managed object
	 */
	public MethodSpecification getDataDrivableCommand ();
}
