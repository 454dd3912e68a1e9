package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebRichText object in the Siebel application.
 */
public class SiebRichTextTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebRichText"; //$NON-NLS-1$

   	/**
	 * Constructor for SiebRichTextTestObject.
	 * 
	 * @param f
	 */
	public SiebRichTextTestObject(SpyMappedTestObject f) {
		// Every constructor only forwards to SiebTestObject. This class keeps no state of its own;
		// setText is all it adds.
		super(f);
	}

	/**
	 * Constructor for SiebRichTextTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebRichTextTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}

	/**
	 * Constructor for SiebRichTextTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebRichTextTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebRichTextTestObject.
	 * 
	 * @param ref
	 */
	public SiebRichTextTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebRichTextTestObject.
	 * 
	 * @param ref
	 */
	public SiebRichTextTestObject(TestObject ref) {
		super(ref);		
	}
	
	
	/**
	 * Performs a complete replacement of the object's text with str.
	 * 
	 * @param str
	 */
	public void setText(String str) {
		// str must be non-null: copying it throws NullPointerException before the proxy is
		// invoked.
		this.invokeProxyWithGuiDelay("SetText", "(L.String;)", new Object[] {new String(str)});
	}

}
