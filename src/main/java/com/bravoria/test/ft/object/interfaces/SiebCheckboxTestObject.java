package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Checkbox proxy with separate setOn and setOff commands instead of a toggle, so the caller states
 * the wanted value.
 */
public class SiebCheckboxTestObject extends SiebTestObject {

	/** Creates a SiebCheckboxTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCheckboxTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebCheckboxTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebCheckboxTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebCheckboxTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebCheckboxTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebCheckboxTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCheckboxTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebCheckboxTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCheckboxTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Sets the checkbox on.
	 * Parameter = none
	 * Return    = none
	 */
	public void setOn() {
		// No arguments are sent and the reply is discarded, so the new state must be read
		// separately.
		invokeProxyWithGuiDelay("SetOn");
	}


	/**
	 * Sets the checkbox off.
	 * Parameter = none
	 * Return    = none
	 */
	public void setOff() {
		invokeProxyWithGuiDelay("SetOff");
	}


    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebCheckboxTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a Checkbox.
     */
	public static final String CLASSNAME = "SiebCheckbox";
}
