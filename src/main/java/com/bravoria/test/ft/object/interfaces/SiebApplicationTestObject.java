package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Application-level proxy. It is also the entry point for finding screens, toolbars, menus and
 * page tabs among its children.
 */
public class SiebApplicationTestObject extends SiebTestObject {

	/** Creates a SiebApplicationTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebApplicationTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebApplicationTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebApplicationTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebApplicationTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebApplicationTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebApplicationTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebApplicationTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	} 


	/** Creates a SiebApplicationTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebApplicationTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Process a keyboard accelerator.
	 * Parameter = string - accelerator
	 * 				Example: "[Enter]" "[Esc]"
	 * Return    = none
	 */
	public void processKeyboardAccelerator(String accel) {
		// A null accel throws NullPointerException from new String before the command is sent, and
		// any reply is discarded.
		invokeProxyWithGuiDelay(
				"ProcessKeyboardAccelerator", 
				"(L.String;)", 
				new Object[] {new String(accel)});
	}


	/**
	 * Make sure the system is idle so new commands can be processed.
	 * Parameter = none
	 * Return    = none
	 */
	public void sync() {
		// The proxy reply, if any, is discarded.
		invokeProxyWithGuiDelay("Sync");
	}


	/**
	 * Return a count of the controls with the same internal name.
	 * Parameter = string - control internal name
	 * Return    = integer - count of controls with same control internal name
	 */
	public int getClassCount(String nm) {
		Object o = invokeProxyWithGuiDelay(
				"GetClassCount", 
				"(L.String;)", 
				new Object[] {new String(nm)});
		// A null reply throws NullPointerException on unboxing instead of yielding zero.
		return ((Integer)o).intValue();
	}


	/**
	 * Return the control repository name
	 * Parameter = string - class internal name
	 * 			 = integer - control index
	 * Return    = string - repository name of the control
	 */
	public String getRepositoryNameByIndex(String classInternalName, int index) {
		// The signature order, String then int, must match the array order.
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryNameByIndex", 
				"(L.String;I;)", 
				new Object[] {new String(classInternalName), new Integer(index)});
		return ((String)o).toString();
	}


	/**
	 * Return the control repository name
	 * Parameter = string - control internal name
	 * 			 = string - control class internal name
	 * Return    = string - repository name of the control
	 */
	public String getRepositoryName(String ctrlInternalName, String classInternalName) {
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryName", 
				"(L.String;L.String;)", 
				new Object[] {new String(ctrlInternalName), new String(classInternalName)});
		return ((String)o).toString();
	}


	/**
	 * Get an error code from the run-time client.
	 * Parameter = none 
	 * Return    = integer - error code from run-time client
	 */
	public int getLastErrorCode() {
		Object o = invokeProxyWithGuiDelay("GetLastErrorCode");
		// The same unboxing rule applies: a null reply throws, and there is no default error code.
		return ((Integer)o).intValue();
	}


	/**
	 * Get an error message from the run-time client.
	 * Parameter = none 
	 * Return    = string - error message from run-time client
	 */
	public String getLastErrorMessage() {
		return ((String) invokeProxyWithGuiDelay("GetLastErrorMessage")).toString();
	}


	/**
	 * Set a time out for the command (in ms).
	 * Parameter = integer - timeout value in ms
	 * Return    = integer - old timeout value
	 */
	public int setTimeOut(int timeOut) {
		Object o = invokeProxyWithGuiDelay(
				"SetTimeOut", 
				"(I;)", 
				new Object[] {new Integer(timeOut)});
		// The reply is the previous timeout, so a caller can restore it: int old =
		// setTimeOut(5000); ... setTimeOut(old);
		return ((Integer)o).intValue();
	}


	/**
	 * Get the last operation execution time in ms.
	 * Parameter = none
	 * Return    = integer - last operation execution time in ms
	 */
	public int getLastOpTime() {
		Object o = invokeProxyWithGuiDelay("GetLastOpTime");
		// Times are int milliseconds, capped at 2147483647, about 24.8 days.
		return ((Integer)o).intValue();
	}


	/**
	 * Get the time in ms the Web Client was busy processing the last command.
	 * Parameter = none
	 * Return    = integer - busy time in ms
	 */
	public int getBusyTime() {
		Object o = invokeProxyWithGuiDelay("GetBusyTime");
		return ((Integer)o).intValue();
	}


	/**
	 * Get an ID of the last operation from the server.
	 * Parameter = none 
	 * Return    = string - ID of the last server operation 
	 */
	public String getLastOpId() {
		return ((String) invokeProxyWithGuiDelay("GetLastOpId")).toString();
	}


	/**
	 * Get the Session ID.
	 * Parameter = none 
	 * Return    = string - session Id
	 */
	public String getSessionId() {
		return ((String) invokeProxyWithGuiDelay("GetSessionId")).toString();
	}


	/** 
	 * Return a reference to an existing Siebel application TestObject,
	 * 		identified by its test object name, among the children of the
	 * 		root test object.
	 * 
	 * @param  testObjName      name of Siebel object
	 * @return SiebApplicationTestObject   reference to Siebel object
	 *         null           Siebel application not found
	 */
	public static SiebApplicationTestObject getSiebelApplication(String testObjName) {
		// Returns null both when there is no root test object and when no child matches the name
		// with type CLASSNAME.
		SiebApplicationTestObject siebAppTestObj = null;
		
		RootTestObject topWindowTestObj = RootTestObject.getRootTestObject();
		if (topWindowTestObj != null) {
			TestObject testObj = 
					getChildOfNameAndType(
							topWindowTestObj, 
							testObjName, 
							CLASSNAME);
			if (testObj != null) {
				// A matching child that is not a SiebApplicationTestObject throws
				// ClassCastException here instead of giving null.
				siebAppTestObj = (SiebApplicationTestObject)testObj;
			}
		}
		return siebAppTestObj;
	}


	/**
	 * Return the screen named.
	 * Parameter = string - screen display name
	 * Return    = SiebScreenTestObject - screen by name
	 */
	public SiebScreenTestObject getScreen(String scrName) 
	{
		// The type string "SiebScreen" must equal the name the proxy uses for screens. A null
		// result passes through the cast.
		return (SiebScreenTestObject) getChildOfNameAndType(this, scrName, "SiebScreen");
	}

 
	/**
	 * Returns a dictionary of the screens.
	 * Parameter = none
	 * Return    = SiebScreenTestObjectDictionary - a hash table of navigable screens
	 */
	public SiebScreenTestObjectDictionary getScreens() 
	{
		return (SiebScreenTestObjectDictionary.createDictionary(getChildrenOfType(this, "SiebScreen")));
	}


	/**
	 * Returns the toolbar of the given name.
	 * Parameter = string - toolbar name to search
	 * Return    = SiebToolbarTestObject - the toolbar
	 */
	public SiebToolbarTestObject getToolbar(String toolbarName) 
	{
		return (SiebToolbarTestObject) getChildOfNameAndType(this, toolbarName, "SiebToolbar");
	}


	/**
	 * Returns a dictionary of the toolbars.
	 * Parameter = none
	 * Return    = SiebToolbarTestObjectDictionary - a hash table of toolbars
	 */
	public SiebToolbarTestObjectDictionary getToolbars() 
	{
		return (SiebToolbarTestObjectDictionary.createDictionary(getChildrenOfType(this, "SiebToolbar")));
	}


	/**
	 * Return the existing menu.
	 * Parameter = string - menu repository name
	 * Return    = SiebMenuTestObject - the menu
	 */
	public SiebMenuTestObject getMenuItem(String menuName) 
	{
		// Uses SiebMenuTestObject.CLASSNAME, so renaming that constant changes this lookup and the
		// one in getMenuItems.
		return (SiebMenuTestObject) getChildOfNameAndType(this, menuName, SiebMenuTestObject.CLASSNAME);
	}

 
	/**
	 * Returns a dictionary of the menu items.
	 * Parameter = none
	 * Return    = SiebMenuTestObjectDictionary - a hash table of menu items
	 */
	public SiebMenuTestObjectDictionary getMenuItems() 
	{
		return (SiebMenuTestObjectDictionary.createDictionary(getChildrenOfType(this, SiebMenuTestObject.CLASSNAME)));
	}


	/**
	 * Returns the page tabs object, or null unless exactly one exists.
	 */
	public SiebPageTabsTestObject getTabPage() 
	{
		SiebPageTabsTestObject testObj = null;
		TestObject[] testObjArray = getChildrenOfType(this, "SiebPageTabs");
		// Zero or several page-tab children both give null. A result is returned only when exactly
		// one matches.
		if (testObjArray != null && testObjArray.length == 1) {
			testObj = (SiebPageTabsTestObject)testObjArray[0];
		}
		return testObj;
	}

 
    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebApplicationTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel application in an HTML interface.
     */
	public static final String CLASSNAME = "SiebApplication";
}
