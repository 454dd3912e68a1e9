package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Calculator proxy. setText writes a value directly, while clickKey and clickKeys drive the
 * keypad.
 */
public class SiebCalculatorTestObject extends SiebTestObject {

	/** Creates a SiebCalculatorTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCalculatorTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebCalculatorTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebCalculatorTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebCalculatorTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebCalculatorTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebCalculatorTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCalculatorTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebCalculatorTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCalculatorTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Set or update value in the change control object.
	 * Parameter = string - control text or value to be set
	 * Return    = none
	 */
	public void setText(String str) {
		// A null str throws NullPointerException from new String before any command is sent.
		invokeProxyWithGuiDelay(
				"SetText", 
				"(L.String;)", 
				new Object[] {new String(str)});
	}


	/**
	 * Launch popup calculator window.
	 * Parameter = none
	 * Return    = none
	 */
	public void openPopup() {
		invokeProxyWithGuiDelay("OpenPopup");
	}


	/**
	 * Used when clicking ONLY one key at a time.
	 * Parameter = string - an individual key, enclosed in square brackets
	 * Return    = none
	 * Notes:  Keystrokes (non-navigational) should be separated by
	 *   square brackets.  Example: "[1]" or "[+]".
	 */
	public void clickKey(String key) {
		// One key per call, in square brackets: 1 + 2 takes three calls, "[1]", "[+]", "[2]".
		invokeProxyWithGuiDelay(
				"ClickKey", 
				"(L.String;)", 
				new Object[] {new String(key)});
	}


	/**
	 * Enter arithmetic value to be evaluated.
	 * Parameter = string - keystrokes in arithmetic format
	 * Return    - none
	 * Notes:  Keystrokes should be entered in arithmetic format.
	 *   Example: "6 * 7".
	 */
	public void clickKeys(String keys) {
		// The whole expression goes in one call, such as "6 * 7", written in the arithmetic form
		// shown above rather than as bracketed keys.
		invokeProxyWithGuiDelay(
				"ClickKeys", 
				"(L.String;)", 
				new Object[] {new String(keys)});
	}
	

    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebCalculatorTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel window of type calculator.
     */
	public static final String CLASSNAME = "SiebCalculator";
}
