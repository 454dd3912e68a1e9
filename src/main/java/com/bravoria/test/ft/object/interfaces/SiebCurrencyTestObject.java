package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Currency proxy. It combines click, text entry, popup control and the class-count and
 * repository-name lookups.
 */
public class SiebCurrencyTestObject extends SiebTestObject {

	/** Creates a SiebCurrencyTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCurrencyTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebCurrencyTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebCurrencyTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebCurrencyTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebCurrencyTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebCurrencyTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCurrencyTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebCurrencyTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCurrencyTestObject(TestObject testObj)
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
		invokeProxyWithGuiDelay("Click");
	}


	/**
	 * Set or update value in the change control object.
	 * Parameter = string - control text or value to be set
	 * Return    = none
	 */
	public void setText(String str) {
		// Unlike the other setters, str is passed without new String, so a null value reaches the
		// proxy instead of throwing NullPointerException first.
		invokeProxyWithGuiDelay(
				"SetText", 
				"(L.String;)", 
				new Object[] {str});
	}


	/**
	 * Launch popup window.
	 * Parameter = none
	 * Return    = none
	 */
	public void openPopup() {
		invokeProxyWithGuiDelay("OpenPopup");
	}


	/**
	 * Close opened popup window.
	 * Parameter = none
	 * Return    = none
	 */
	public void closePopup() {
		// Nothing here tracks whether a popup is open, so open and close commands are sent exactly
		// as called.
		invokeProxyWithGuiDelay("ClosePopup");
	}


	/**
	 * Return a count of the controls with the same internal name.
	 * Parameter = string - control internal name
	 * Return    = integer - count of controls with same control internal name
	 */
	public int getClassCount(String nm) {
		Object o = invokeProxyWithGuiDelay(
				"GetClassCount", 
				"(L.String;)", 
				new Object[] {new String(nm)});
		// A null reply throws NullPointerException on unboxing.
		return ((Integer)o).intValue();
	}


	/**
	 * Return the control repository name
	 * Parameter = string - class internal name
	 * 			 = integer - control index
	 * Return    = string - repository name of the control
	 */
	public String getRepositoryNameByIndex(String classInternalName, int index) {
		// The signature order, String then int, must match the array order.
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryNameByIndex", 
				"(L.String;I;)", 
				new Object[] {new String(classInternalName), new Integer(index)});
		return ((String)o).toString();
	}


    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebCurrencyTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a Currency.
     */
	public static final String CLASSNAME = "SiebCurrency";
}
