package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebText object in the Siebel application.
 */
public class SiebTextTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebText"; //$NON-NLS-1$
   
   	/**
	 * Constructor for SiebTextTestObject.
	 * 
	 * @param f
	 */
	public SiebTextTestObject(SpyMappedTestObject f) {
		// The constructors only forward to SiebTestObject; this class keeps no state.
		super(f);
	}

	/**
	 * Constructor for SiebTextTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebTextTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}


	/**
	 * Constructor for SiebTextTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebTextTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebTextTestObject.
	 * 
	 * @param ref
	 */
	public SiebTextTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebTextTestObject.
	 * 
	 * @param ref
	 */
	public SiebTextTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Performs a complete replacement of the object's text with str.
	 * 
	 * @param str
	 */
	public void setText(String str) {
		// A null str throws NullPointerException from the copy, before the text is touched.
		this.invokeProxyWithGuiDelay("SetText", "(L.String;)", new Object[] {new String(str)});
	}

	/**
	 * Invokes the OpenPopup operation on this object.
	 */
	public void openPopup() {
		// Uses the no-argument proxy form: nothing is sent, and any result is ignored.
		this.invokeProxyWithGuiDelay("OpenPopup");
	}

}
