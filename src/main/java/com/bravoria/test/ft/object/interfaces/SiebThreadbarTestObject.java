package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebThreadbar object in the Siebel application.
 */
public class SiebThreadbarTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME = "SiebThreadbar"; //$NON-NLS-1$
   
   	/**
	 * Constructor for SiebThreadbarTestObject.
	 * 
	 * @param f
	 */
	public SiebThreadbarTestObject(SpyMappedTestObject f) {
		super(f);
	}

	/**
	 * Constructor for SiebThreadbarTestObject.
	 * 
	 * @param f
	 * @param p
	 */
	public SiebThreadbarTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}


	/**
	 * Constructor for SiebThreadbarTestObject.
	 * 
	 * @param f
	 * @param p
	 * @param l
	 */
	public SiebThreadbarTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebThreadbarTestObject.
	 * 
	 * @param ref
	 */
	public SiebThreadbarTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebThreadbarTestObject.
	 * 
	 * @param ref
	 */
	public SiebThreadbarTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Navigates to the threadbar address matching text.
	 * 
	 * @param text
	 */
	public void goTo(String text) {
		// A null text throws NullPointerException before navigation is attempted.
		this.invokeProxyWithGuiDelay("Goto", "(L.String;)", new Object[] {new String(text)});
	}

	/**
	 * Retrieves the text of the thread item specified by index.
	 * 
	 * @param index
	 * @return the item text
	 */
	public String getThreadItemByIndex(int index) {
		// The index is boxed so it fits the Object[] argument array.
		Object rc = this.invokeProxyWithGuiDelay("GetThreadItemByIndex", "(I;)", new Object[] {new Integer(index)});
		// A null result throws NullPointerException; a non-String result throws
		// ClassCastException.
		return ((String)rc).toString();
	}

	/**
	 * Returns true if the specified label is found, false otherwise.
	 * 
	 * @param label
	 */
	public boolean isExists(String label) {
		Object rc = this.invokeProxyWithGuiDelay("IsExists", "(L.String;)", new Object[] {new String(label)});
		// Only a Boolean result is accepted; null throws instead of reading as false.
		return ((Boolean)rc).booleanValue();
	}

}
