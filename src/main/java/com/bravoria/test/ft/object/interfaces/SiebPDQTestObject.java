package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebPDQ object in the Siebel application.
 */
public class SiebPDQTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebPDQ"; //$NON-NLS-1$
   
   	/**
	 * Constructor for SiebPDQTestObject.
	 * 
	 * @param f
	 */
	public SiebPDQTestObject(SpyMappedTestObject f) {
		super(f);
	}

	/**
	 * Constructor for SiebPDQTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebPDQTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}

	/**
	 * Constructor for SiebPDQTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebPDQTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}

	/**
	 * Constructor for SiebPDQTestObject.
	 * 
	 * @param ref
	 */
	public SiebPDQTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebPDQTestObject.
	 * 
	 * @param ref
	 */
	public SiebPDQTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Performs an implicit search for text.
	 * 
	 * @param text
	 */
	public void select(String text) {
		// Copying into a new String makes a null text throw NullPointerException here, before the
		// proxy is invoked.
		this.invokeProxyWithGuiDelay("Select", "(L.String;)", new Object[] {new String(text)});
	}

	/**
	 * Retrieves text from the drop-down list item specified by index.
	 * 
	 * @param index
	 * @return the item text
	 */
	public String getPDQByIndex(int index) {
		// The index is boxed so it can travel in the Object[] argument array.
		Object rc = this.invokeProxyWithGuiDelay("GetPDQByIndex", "(I;)", new Object[] {new Integer(index)});
		// A null result throws NullPointerException and a non-String result throws
		// ClassCastException; there is no fallback value.
		return ((String)rc).toString();
	}

	/**
	 * Returns true if the specified label is found, false otherwise.
	 * 
	 * @param label
	 */
	public boolean isExists(String label) {
		Object rc = this.invokeProxyWithGuiDelay("IsExists", "(L.String;)", new Object[] {new String(label)});
		// A null or non-Boolean result from the proxy throws rather than reading as false.
		return ((Boolean)rc).booleanValue();
	}

}
