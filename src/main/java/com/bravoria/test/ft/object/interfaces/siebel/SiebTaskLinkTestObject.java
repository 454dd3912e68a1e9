/*
 * Wraps a Siebel task link for test scripts. The five constructors only pass their arguments to
 * SiebTestObject, and performAction sends a single no-argument PerformAction request through the
 * proxy.
 */
package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SiebTaskLinkTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebTask";

	public SiebTaskLinkTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebTaskLinkTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebTaskLinkTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
		
	public SiebTaskLinkTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTaskLinkTestObject(TestObject obj) {
		super(obj);
	}
	

	/**
	 * Executes the action on the siebel Link on a Task UI pane.
	 */
	public void performAction()
	{
	
		// This no-argument form of the proxy call needs no signature string or argument array,
		// unlike the calls that take parameters.
		this.invokeProxyWithGuiDelay("PerformAction");
	}

} /* SiebTaskLinkTestObject */
