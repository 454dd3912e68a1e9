package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebTextArea object in the Siebel application.
 */
public class SiebTextAreaTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebTextArea"; //$NON-NLS-1$

   	/**
	 * Constructor for SiebTextAreaTestObject.
	 * 
	 * @param f
	 */
	public SiebTextAreaTestObject(SpyMappedTestObject f) {
		// The constructors only forward to SiebTestObject. This class holds no state, and setText
		// is the only operation it adds.
		super(f);
	}

	/**
	 * Constructor for SiebTextAreaTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebTextAreaTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}

	/**
	 * Constructor for SiebTextAreaTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebTextAreaTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebTextAreaTestObject.
	 * 
	 * @param ref
	 */
	public SiebTextAreaTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebTextAreaTestObject.
	 * 
	 * @param ref
	 */
	public SiebTextAreaTestObject(TestObject ref) {
		super(ref);		
	}
	
	
	/**
	 * Performs a complete replacement of the object's text with str.
	 * 
	 * @param str
	 */
	public void setText(String str) {
		// str must be non-null: the String copy throws NullPointerException before the proxy is
		// invoked.
		this.invokeProxyWithGuiDelay("SetText", "(L.String;)", new Object[] {new String(str)});
	}

}
