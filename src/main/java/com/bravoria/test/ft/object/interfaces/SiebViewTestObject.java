package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Encapsulates a Siebel View. The interfaces in this class correspond to
 * functional methods for Siebel View.
 */
public class SiebViewTestObject extends SiebTestObject {
public static final String CLASSNAME = "SiebView";

public SiebViewTestObject(SpyMappedTestObject de)
{
	super(de);
}

public SiebViewTestObject(SpyMappedTestObject de, TestObject to) 
{
	super(de, to);
}

public SiebViewTestObject(SpyMappedTestObject de, TestObject to, long l) 
{
	super(de, to, l);
}

public SiebViewTestObject(TestObjectReference tor) 
{
	super(tor);
}

public SiebViewTestObject(TestObject to) 
{
	super(to);
}
/**
 * Get the class count of a specified view.
 * @param view a string to identify the view.
 * @return Int value, class count.
 */
public int getClassCount(String view) 
{
	// The count is unboxed from Integer. A null reply throws NullPointerException.
	return((Integer) invokeProxyWithGuiDelay("GetClassCount",
		"(L.String;)", new Object[] {
			new String(view)})).intValue();
}

/**
 * Get the repostory name of the view by index.
 * @param application a string to indentify the application.
 * @param index int type value to indicate the index.
 * @return the repository name of the view.
 */
public String getRepositoryNameByIndex(String application, int index) 
{
	// The signature lists String then int, in the same order as the argument array. Reordering one
	// without the other breaks the match.
	return((String) invokeProxyWithGuiDelay("GetRepositoryNameByIndex",
		"(L.String;I;)", new Object[] {
			new String(application),
			new Integer(index)})).toString();
}

/**
 * Get the view's repository name by UI name.
 */
public String getRepositoryName(String application, String uiName) 
{
	// Both names must be non-null, because each is copied with new String.
	return((String) invokeProxyWithGuiDelay("GetRepositoryName",
		"(L.String;L.String;)", new Object[] {
			new String(application),
			new String(uiName)})).toString();
}

/*
 * Get SiebApplet.
 * @param name SiebApplet testobject's name.
 * @return SiebApplet testobject.
 */
public SiebAppletTestObject getApplet(String name) 
{
	// The child is looked up by name under type "SiebApplet" and cast. An object of another class
	// throws ClassCastException.
	return (SiebAppletTestObject)getChildOfNameAndType(this, name, "SiebApplet");
}

/*
 * Get SiebApplets.
 * @return SiebApplet testobject's dictionary.
 */
public SiebAppletTestObjectDictionary getApplets() 
{
	// Only children of type "SiebApplet" are collected, so other children never reach the
	// dictionary.
	TestObject[] tos = getChildrenOfType(this, "SiebApplet");
	return SiebAppletTestObjectDictionary.createDictionary(tos);
}   	
}
