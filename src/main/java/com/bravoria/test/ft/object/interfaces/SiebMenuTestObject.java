package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Menu proxy. Items are addressed by name, except in getRepositoryNameByIndex, which takes an int
 * index.
 */
public class SiebMenuTestObject extends SiebTestObject {
	/** Creates a SiebMenuTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebMenuTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebMenuTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebMenuTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebMenuTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebMenuTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebMenuTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebMenuTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebMenuTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebMenuTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Select a menu item by name.
	 * Parameter = string - item name
	 * Return    = none
	 */
	public void select(String menuItemName) {
		// A null menuItemName throws NullPointerException from new String before the command is
		// sent.
		invokeProxyWithGuiDelay(
				"Select", 
				"(L.String;)", 
				new Object[] {new String(menuItemName)});
	}


	/**
	 * Returns existence of menu item with given name.
	 * Parameter = string - item name
	 * Return    = boolean - true if item exists
	 */
	public boolean isExists(String menuItemName) {
		Object o = invokeProxyWithGuiDelay(
				"IsExists", 
				"(L.String;)", 
				new Object[] {new String(menuItemName)});
		// A null reply throws NullPointerException rather than meaning the item is absent.
		return ((Boolean)o).booleanValue();
	}


	/**
	 * Returns enabled/disabled state of a menu item based on its name.
	 * Parameter = String - item name
	 * Return    = boolean - true if enabled
	 */
	public boolean isEnabled(String menuItemName) {
		Object o = invokeProxyWithGuiDelay(
				"IsEnabled", 
				"(L.String;)", 
				new Object[] {new String(menuItemName)});
		return ((Boolean)o).booleanValue();
	}


	/**
	 * Returns menu item repository name.
	 * Parameter = string - item UI name
	 * Return    = string - repository name
	 */
	public String getRepositoryName(String menuUIName) {
		// getRepositoryName and getUIName convert in opposite directions: pass a UI name here and
		// a repository name to getUIName.
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryName", 
				"(L.String;)", 
				new Object[] {new String(menuUIName)});
		return ((String)o).toString();
	}


	/**
	 * Returns menu item UI name.
	 * Parameter = string - item repository name
	 * Return    = string - UI name
	 */
	public String getUIName(String menuRepositName) {
		Object o = invokeProxyWithGuiDelay(
				"GetUIName", 
				"(L.String;)", 
				new Object[] {new String(menuRepositName)});
		return ((String)o).toString();
	}


	/**
	 * Returns menu item repository name by index.
	 * Parameter = integer - item number index
	 * Return    = string - repository name
	 */
	public String getRepositoryNameByIndex(int menuItemIndex) {
		// The index is sent with no check. This one-argument "(I;)" form differs from the applet's
		// String-and-int version.
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryNameByIndex", 
				"(I;)", 
				new Object[] {new Integer(menuItemIndex)});
		return ((String)o).toString();
	}


    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebMenuTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a menu.
     */
	public static final String CLASSNAME = "SiebMenu";
}
