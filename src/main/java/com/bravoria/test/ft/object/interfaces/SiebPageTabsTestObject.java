package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebPageTabs object in the Siebel application.
 */
public class SiebPageTabsTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebPageTabs"; //$NON-NLS-1$

   	/**
	 * Constructor for SiebPageTabsTestObject.
	 * 
	 * @param f
	 */
	public SiebPageTabsTestObject(SpyMappedTestObject f) {
		super(f);
	}
	   	/**
	 * Constructor for SiebPageTabsTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebPageTabsTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f,p,l);
	}
	   	/**
	 * Constructor for SiebPageTabsTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebPageTabsTestObject(SpyMappedTestObject f, TestObject p) {
		super(f,p);
	}

	/**
	 * Constructor for SiebPageTabsTestObject.
	 * 
	 * @param ref
	 */
	public SiebPageTabsTestObject(TestObjectReference ref) {
		super(ref);		
	}

	/**
	 * Constructor for SiebPageTabsTestObject.
	 * 
	 * @param ref
	 */
	public SiebPageTabsTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Navigates to the page tab matching text.
	 * 
	 * @param text
	 */
	public void goTo(String text) {
		// A null text throws NullPointerException from the String copy before any navigation is
		// attempted.
		this.invokeProxyWithGuiDelay("Goto", "(L.String;)", new Object[] {new String(text)});
	}

	/**
	 * Navigates to the screen matching text.
	 * 
	 * @param text
	 */
	public void gotoScreen(String text) {
		this.invokeProxyWithGuiDelay("GotoScreen", "(L.String;)", new Object[] {new String(text)});
	}

	/**
	 * Navigates to the view matching text.
	 * 
	 * @param text
	 */
	public void gotoView(String text) {
		this.invokeProxyWithGuiDelay("GotoView", "(L.String;)", new Object[] {new String(text)});
	}

	/**
	 * Queries a set of hierarchical items and returns the name of the corresponding item.
	 * Properties to match items are passed as arguments.
	 * 
	 * @param property1
	 * @param property2
	 */
	public String getRepositoryName(String property1, String property2) {
		// Both properties are copied, so either one being null throws NullPointerException. The
		// array keeps property1 before property2.
		Object rc = this.invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", new Object[] {new String(property1), new String(property2)});
		// A null proxy result throws NullPointerException; a non-String result throws
		// ClassCastException.
		return ((String)rc).toString();
	}

	/**
	 * Queries a set of hierarchical items and returns the name of the item at the specified index
	 * from the matching properties list.
	 * 
	 * @param index
	 * @param properties
	 */
	public String getRepositoryNameByIndex(int index, String properties) {
		// Here the int comes first and the properties string second. The SiebScreenTestObject
		// method of the same name takes them the other way round.
		Object rc = this.invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(I;L.String;)", new Object[] {new Integer(index), new String(properties)});
		return ((String)rc).toString();
	}

	/**
	 * Queries a set of hierarchical items and returns the UI name of the corresponding item.
	 * Properties to match items are passed as arguments.
	 * 
	 * @param property1
	 * @param property2
	 */
	public String getUIName(String property1, String property2) {
		Object rc = this.invokeProxyWithGuiDelay("GetUIName", "(L.String;L.String;)", new Object[] {new String(property1), new String(property2)});
		// Same result rule as getRepositoryName: the result must be a non-null String, or this
		// throws.
		return ((String)rc).toString();
	}

	/**
	 * Determines if a widget with the specified repository or UI name exists.
	 * 
	 * @param repositoryName
	 * @param UIName
	 */
	public boolean isExists(String repositoryName, String UIName) {
		Object rc = this.invokeProxyWithGuiDelay("IsExists", "(L.String;L.String;)", new Object[] {new String(repositoryName), new String(UIName)});
		// Returns true only when the proxy yields Boolean.TRUE. A null result throws
		// NullPointerException instead of returning false.
		return ((Boolean)rc).booleanValue();
	}

}
