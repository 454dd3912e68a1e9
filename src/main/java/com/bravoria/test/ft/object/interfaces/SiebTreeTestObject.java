package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Encapsulates a Siebel Tree. The interfaces in this class correspond to
 * functional methods for Siebel Tree.
 */
public class SiebTreeTestObject extends SiebTestObject {
public static final String CLASSNAME = "SiebTree";

public SiebTreeTestObject(SpyMappedTestObject de)
{
	super(de);
}

public SiebTreeTestObject(SpyMappedTestObject de, TestObject to) 
{
	super(de, to);
}

public SiebTreeTestObject(SpyMappedTestObject de, TestObject to, long l) 
{
	super(de, to, l);
}

public SiebTreeTestObject(TestObjectReference tor) 
{
	super(tor);
}

public SiebTreeTestObject(TestObject to) 
{
	super(to);
}
/*
 * Get the child count of specified parent item.
 * @param parentItem a string to identify the parent node.
 * @return int
 */
public int getChildCount(String parentItem) 
{
	// The count is cast to Integer and unboxed. A null reply throws NullPointerException.
	return((Integer) invokeProxyWithGuiDelay("GetChildCount",
		"(L.String;)", new Object[] {
			new String(parentItem)})).intValue();
}

/**
 * Get tree item name.
 * @param item a string to represent tree item index.
 * @return tree item name.
 */
public String getTreeItemName(String item) 
{
	// The item is passed as a String, not an int, even when it denotes an index.
	return((String) invokeProxyWithGuiDelay("GetTreeItemName",
		"(L.String;)", new Object[] {
			new String(item)})).toString();
}

/**
 * Navigate to next page.
 */
public void nextPage() 
{
	// NextPage takes no arguments, so the name-only call form is used with no signature.
	invokeProxyWithGuiDelay("NextPage");
}

/**
 * Navigate to previous page.
 */
public void previousPage() 
{
	invokeProxyWithGuiDelay("PreviousPage");
}

/**
 * Expand the specified tree node.
 * @param node a string to identify the tree node.
 */
public void expand(String node) 
{
	invokeProxyWithGuiDelay("Expand",
		"(L.String;)", new Object[] {
			new String(node)});
}

/**
 * Collapse the specified tree node.
 * @param node a string to identity the tree node.
 */
public void collapse(String node) 
{
	invokeProxyWithGuiDelay("Collapse",
		"(L.String;)", new Object[] {
			new String(node)});
}

/**
 * Select specified tree item.
 * @param item a string to identify the tree item.
 */
public void select(String item) 
{
	invokeProxyWithGuiDelay("Select",
		"(L.String;)", new Object[] {
			new String(item)});
}

/**
 * Check if specified tree item is expanded or not.
 * @param item a string to identify the tree item.
 * @return A string value indicate expanded or not.
 */
public String isExpanded(String item) 
{
	// This returns the proxy's text rather than a boolean, so callers must compare strings. A
	// non-String reply throws ClassCastException.
	return((String) invokeProxyWithGuiDelay("IsExpanded",
		"(L.String;)", new Object[] {
			new String(item)})).toString();
}

/**
 * Check if specified tree item is selected or not.
 * @param item a string value to identify the tree item.
 * @return A string value indicate if item is selected or not.
 */
public String isSelected(String item) 
{
	// Like isExpanded, the answer is text, not a boolean.
	return((String) invokeProxyWithGuiDelay("IsSelected",
		"(L.String;)", new Object[] {
			new String(item)})).toString();
}

/**
 * Check if specified tree item exist or not.
 * @param item a string to identify the tree item.
 * @return A string value indicate tree item exists or not.
 */
public String isExists(String item) 
{
	// This is text here, while SiebViewAppletsTestObject.isExists returns a boolean for the same
	// method name.
	return((String) invokeProxyWithGuiDelay("IsExists",
		"(L.String;)", new Object[] {
			new String(item)})).toString();
}


}
