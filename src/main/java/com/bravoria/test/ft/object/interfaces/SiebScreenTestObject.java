package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebScreen object in the Siebel application.
 */
public class SiebScreenTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebScreen"; //$NON-NLS-1$

   	/**
	 * Constructor for SiebScreenTestObject.
	 * 
	 * @param f
	 */
	public SiebScreenTestObject(SpyMappedTestObject f) {
		super(f);
	}

	/**
	 * Constructor for SiebScreenTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebScreenTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}

	/**
	 * Constructor for SiebScreenTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebScreenTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebScreenTestObject.
	 * 
	 * @param ref
	 */
	public SiebScreenTestObject(TestObjectReference ref) {
		super(ref);		
	}

	/**
	 * Constructor for SiebScreenTestObject.
	 * 
	 * @param ref
	 */
	public SiebScreenTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Returns the count reported by the GetClassCount operation for the specified class name.
	 * 
	 * @param type
	 */
	public int getClassCount(String type) {
		// A null type throws NullPointerException from the copy. A null or non-Integer result
		// throws when it is unboxed.
		Object rc = this.invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", new Object[] {new String(type)});
		return ((Integer)rc).intValue();
	}

	/**
	 * Queries a set of hierarchical items and returns the name of the item at the specified index
	 * from the matching properties list.
	 * 
	 * @param type
	 * @param index
	 */
	public String getRepositoryNameByIndex(String type, int index) {
		// Unlike the SiebPageTabs and SiebScreenViews methods of this name, the type string comes
		// before the index here.
		Object rc = this.invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", new Object[] {new String(type), new Integer(index)});
		return ((String)rc).toString();
	}

	/**
	 * Queries a set of hierarchical items and returns the name of the corresponding item.
	 * Properties to match items are passed as arguments.
	 * 
	 * @param property1
	 * @param property2
	 */
	public String getRepositoryName(String property1, String property2) {
		Object rc = this.invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", new Object[] {new String(property1), new String(property2)});
		return ((String)rc).toString();
	}

	/**
	 * Returns the view whose repository name matches viewName, or null if there is not exactly one such view.
	 * 
	 * @param viewName 	The repository name of the view required.
	 * @return 			The view whose repository name is viewName; or null.
	 */
	public SiebViewTestObject getView(String viewName) {
		// Calls the protected static lookup with this as the parent, so only immediate Siebel
		// children whose ClassName is SiebView can match. Zero matches or several matches give
		// null. A match that is not a SiebViewTestObject throws ClassCastException.
		return (SiebViewTestObject)this.getChildOfNameAndType(this, viewName, "SiebView"); //$NON-NLS-1$
	}

	/**
	 * Returns all of the views on this screen as a dictionary keyed by view's repository name.
	 * 
	 * @return The dictionary of views on this screen.
	 */
	public SiebViewTestObjectDictionary getViews() {
		// Whatever the child search returns, including null, goes straight to the dictionary
		// factory.
		return SiebViewTestObjectDictionary.createDictionary(this.getChildrenOfType(this, "SiebView"));
	}
	
	/**
	 * Returns the threadbar child of this screen, or null if there is not exactly one.
	 * 
	 * @return The threadbar on this screen
	 */
	public SiebThreadbarTestObject getThreadbar() {
		SiebThreadbarTestObject rc = null;
		
		// A null array, no match, or more than one match all yield null, and callers cannot tell
		// these cases apart.
		TestObject[] children = this.getChildrenOfType(this, "SiebThreadbar");
		if (children != null && children.length == 1)
			rc = (SiebThreadbarTestObject)children[0];
		return rc;
	}
	
	/**
	 * Returns the SiebScreenViews child of this screen, or null if there is not exactly one.
	 * 
	 * @return  The screen views associated with this screen object.
	 */
	public SiebScreenViewsTestObject getScreenViews() {
		SiebScreenViewsTestObject rc = null;
		
		// Same rule as getThreadbar: the result is the one SiebScreenViews child if there is
		// exactly one, otherwise null.
		TestObject[] children = this.getChildrenOfType(this, "SiebScreenViews");
		if (children != null && children.length == 1)
			rc = (SiebScreenViewsTestObject)children[0];
		return rc;
	}
}
