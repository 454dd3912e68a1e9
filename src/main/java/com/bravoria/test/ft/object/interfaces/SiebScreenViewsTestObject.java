package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebScreenViews object in the Siebel application.
 */
public class SiebScreenViewsTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebScreenViews"; //$NON-NLS-1$

   	/**
	 * Constructor for SiebScreenViewsTestObject.
	 * 
	 * @param f
	 */
	public SiebScreenViewsTestObject(SpyMappedTestObject f) {
		super(f);
	}

	/**
	 * Constructor for SiebScreenViewsTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebScreenViewsTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
   	/**
	 * Constructor for SiebScreenViewsTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebScreenViewsTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}
	
	/**
	 * Constructor for SiebScreenViewsTestObject.
	 * 
	 * @param ref
	 */
	public SiebScreenViewsTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebScreenViewsTestObject.
	 * 
	 * @param ref
	 */
	public SiebScreenViewsTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Changes the visible view.
	 * 
	 * @param text1
	 * @param text2
	 */
	public void goTo(String text1, String text2) {
		// Both strings are copied, so either one being null throws NullPointerException before the
		// view changes.
		this.invokeProxyWithGuiDelay("Goto", "(L.String;L.String;)", new Object[] {new String(text1), new String(text2)});
	}

	/**
	 * Queries a set of hierarchical items and returns the name of the corresponding item.
	 * Properties to match items are passed as arguments.
	 * 
	 * @param property1
	 * @param property2
	 */
	public String getRepositoryName(String property1, String property2) {
		// A null proxy result throws NullPointerException; a non-String result throws
		// ClassCastException.
		Object rc = this.invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", new Object[] {new String(property1), new String(property2)});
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
		// The int comes first, then the properties string. The SiebScreenTestObject method of this
		// name takes them the other way round.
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
		// The result must be a non-null String, or this method throws.
		return ((String)rc).toString();
	}

	/**
	 * Determines if a widget with the specified repository or UI name exists.
	 * 
	 * @param repositoryName
	 * @param UIName
	 */
	public boolean isExists(String repositoryName, String UIName) {
		// Returns true only for a Boolean.TRUE result. A null result throws rather than reading as
		// false.
		Object rc = this.invokeProxyWithGuiDelay("IsExists", "(L.String;L.String;)", new Object[] {new String(repositoryName), new String(UIName)});
		return ((Boolean)rc).booleanValue();
	}

}
