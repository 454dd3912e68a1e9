/*
 * Wraps a Siebel text area for test scripts. The constructors defer to SiebTestObject, and setText
 * sends the given text through a SetText proxy call whose signature takes one String.
 */
package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SiebTextAreaTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebTextArea";

	public SiebTextAreaTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebTextAreaTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebTextAreaTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
	
	public SiebTextAreaTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTextAreaTestObject(TestObject obj) {
		super(obj);
	}

	/**
		 * Sets text in the textarea specified.
		 * @param text the text to be set
		 */
		public void setText(String text){
		
			// new String(text) throws NullPointerException when text is null, so a null argument
			// fails here, before any proxy call is made.
			Object [] args = new Object[] { new String(text) };
			this.invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
		}

	
} /* SiebTextAreaTestObject */
