package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Button proxy whose only action is click, forwarded as the "Click" command with no arguments.
 */
public class SiebButtonTestObject extends SiebTestObject {

	/** Creates a SiebButtonTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebButtonTestObject(SpyMappedTestObject obj)
	{
		// All five constructors only delegate to the matching SiebTestObject constructor, and no
		// state is added at this level.
		super(obj);
	}


	/** Creates a SiebButtonTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebButtonTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebButtonTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebButtonTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebButtonTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebButtonTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebButtonTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebButtonTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Click method
	 * Parameter = none
	 * Return    = none
	 * Notes:  This implementation executes the Click method.
	 */
	public void click() {
		// Any reply from the proxy is discarded, so click reports nothing back.
		invokeProxyWithGuiDelay("Click");
	}
	
    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebButtonTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a button.
     */
	public static final String CLASSNAME = "SiebButton";
}
