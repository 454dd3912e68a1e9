package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebPicklist object in the Siebel application.
 */
public class SiebPicklistTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebPicklist"; //$NON-NLS-1$
   
   	/**
	 * Constructor for SiebPicklistTestObject.
	 * 
	 * @param f
	 */
	public SiebPicklistTestObject(SpyMappedTestObject f) {
		super(f);
	}

	/**
	 * Constructor for SiebPicklistTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebPicklistTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}


	/**
	 * Constructor for SiebPicklistTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebPicklistTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebPicklistTestObject.
	 * 
	 * @param ref
	 */
	public SiebPicklistTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebPicklistTestObject.
	 * 
	 * @param ref
	 */
	public SiebPicklistTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Performs an implicit search for text.
	 * 
	 * @param text
	 */
	public void select(String text) {
		// A null text throws NullPointerException from the String copy, before the proxy call.
		this.invokeProxyWithGuiDelay("Select", "(L.String;)", new Object[] {new String(text)});
	}

	/**
	 * Performs a complete replacement of the object's text with str.
	 * 
	 * @param str
	 */
	public void setText(String str) {
		// Same null rule as select: str must be non-null.
		this.invokeProxyWithGuiDelay("SetText", "(L.String;)", new Object[] {new String(str)});
	}

	/**
	 * Retrieves text from the drop-down list item specified by index.
	 * 
	 * @param index
	 * @return the item text
	 */
	public String getItemByIndex(int index) {
		// The index is passed boxed. The returned item text must be a non-null String, or this
		// method throws.
		Object rc = this.invokeProxyWithGuiDelay("GetItemByIndex", "(I;)", new Object[] {new Integer(index)});
		return ((String)rc).toString();
	}

	/**
	 * Returns true if the specified label is found, false otherwise.
	 * 
	 * @param label
	 */
	public boolean isExists(String label) {
		Object rc = this.invokeProxyWithGuiDelay("IsExists", "(L.String;)", new Object[] {new String(label)});
		// A null or non-Boolean result throws rather than being treated as false.
		return ((Boolean)rc).booleanValue();
	}

}
