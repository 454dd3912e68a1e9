package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Encapsulates a Siebel Toolbar.  The interfaces in this class correspond to
 * functional methods for Siebel Toolbar.
 */
public class SiebToolbarTestObject extends SiebTestObject
{
    public static final String CLASSNAME = "SiebToolbar";

public SiebToolbarTestObject(SpyMappedTestObject de)
{
	super(de);
}

public SiebToolbarTestObject(SpyMappedTestObject de, TestObject to) 
{
	super(de, to);
}

public SiebToolbarTestObject(SpyMappedTestObject de, TestObject to, long l) 
{
	super(de, to, l);
}

public SiebToolbarTestObject(TestObjectReference tor) 
{
	super(tor);
}

public SiebToolbarTestObject(TestObject to) 
{
	super(to);
}

/**
 * Click on specified control.
 * @param controlName control name.
 */
public void click(String controlName) 
{
	// The signature "(L.String;)" describes the single String argument. new String throws
	// NullPointerException on a null name, so a null never reaches the proxy.
	invokeProxyWithGuiDelay("Click",
		"(L.String;)", new Object[] {
			new String(controlName)});
}

/**
 * Check control in specified toolbar exists or not.
 * @param controlName control name.
 * @return A Boolean value.
 */
public boolean isControlExists(String controlName) 
{
	// The result is cast to Boolean and unboxed. A null reply throws NullPointerException, and a
	// reply of another type throws ClassCastException.
	return((Boolean) invokeProxyWithGuiDelay("IsControlExists",
		"(L.String;)", new Object[] {
			new String(controlName)})).booleanValue();
}

/**
 * Get repository name of specified toolbar.
 * @param index a Int value to identify index of the toolbar.
 */
public String getRepositoryNameByIndex(int index) 
{
	// The index travels boxed as an Integer, matching the "(I;)" signature. The toString after the
	// String cast returns the same text.
	return((String) invokeProxyWithGuiDelay("GetRepositoryNameByIndex",
		"(I;)", new Object[] {
			new Integer(index)})).toString();
}

/**
 * Get the repository name of the specific control in toolbar.
 * @param uiName a String value to represent UI name of the control.
 */
public String getRepositoryName(String uiName) 
{
	return((String) invokeProxyWithGuiDelay("GetRepositoryName",
		"(L.String;)", new Object[] {
			new String(uiName)})).toString();
}

/**
 * Get UI name of specified control.
 * @param repositoryName a String value to represent repository name of the control.
 */
public String getUIName(String repositoryName) 
{
	return((String) invokeProxyWithGuiDelay("GetUIName",
		"(L.String;)", new Object[] {
			new String(repositoryName)})).toString();
}

/**
 * Check if the specified control is enabled or not in the toolbar.
 * @param controlName control name.
 * @return A Boolean value indicate the control is enabled or not.
 */
public boolean isControlEnabled(String controlName) 
{
	// This is unboxed like isControlExists, so it has the same NullPointerException and
	// ClassCastException cases.
	return((Boolean) invokeProxyWithGuiDelay("IsControlEnabled",
		"(L.String;)", new Object[] {
			new String(controlName)})).booleanValue();
}
}
