package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Communications toolbar proxy. Buttons are addressed by name strings and work items by an int
 * index.
 */
public class SiebCommunicationsToolbarTestObject extends SiebTestObject {

	/** Creates a SiebCommunicationsToolbarTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCommunicationsToolbarTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebCommunicationsToolbarTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebCommunicationsToolbarTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebCommunicationsToolbarTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebCommunicationsToolbarTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebCommunicationsToolbarTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCommunicationsToolbarTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebCommunicationsToolbarTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebCommunicationsToolbarTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Sets text to command field.
	 * Parameter = string - text to search on in command field
	 * Return    = none
	 */
	public void setText(String str) {
		invokeProxyWithGuiDelay(
				"SetText", 
				"(L.String;)", 
				new Object[] {new String(str)});
	}


	/**
	 * Return popup tooltip of a button.
	 * Parameter = string - command button name
	 * Return    = string - tooltip text
	 */ 
	public String getButtonTooltip(String nm) {
		// Reads the tooltip text without showing it. showButtonTooltip displays it instead.
		Object o = invokeProxyWithGuiDelay(
				"GetButtonTooltip", 
				"(L.String;)", 
				new Object[] {new String(nm)});
		return ((String)o).toString();
	}


	/**
	 * Click a button based on supplied name.
	 * Parameter = string - button name
	 * Return    = none
	 */
	public void click(String nm) {
		// A null nm throws NullPointerException from new String before the command is sent.
		invokeProxyWithGuiDelay(
				"Click", 
				"(L.String;)", 
				new Object[] {new String(nm)});
	}


	/**
	 * Navigate work item menu buttons.
	 * Parameter = (int) integer - select item number index
	 * Return    = none
	 */
	public void selectWorkItem(int itemNum) {
		// itemNum goes out with no check, so its base and range are whatever the proxy uses.
		invokeProxyWithGuiDelay(
				"SelectWorkItem", 
				"(I;)", 
				new Object[] {new Integer(itemNum)});
	}


	/**
	 * Return status of a button based on given name.
	 * Parameter = string - button name
	 * Return    = string - button status
	 */
	public String getButtonState(String nm) {
		// The button state comes back as a String, not a boolean, so compare its text.
		Object o = invokeProxyWithGuiDelay(
				"GetButtonState", 
				"(L.String;)", 
				new Object[] {new String(nm)});
		return ((String)o).toString();
	}


	/**
	 * Shows popup tooltip of a button.
	 * Parameter = string - button name
	 * Return    = none
	 */
	public void showButtonTooltip(String nm) {
		invokeProxyWithGuiDelay(
				"ShowButtonTooltip", 
				"(L.String;)", 
				new Object[] {new String(nm)});
	}


    //********************************************************************
    // Constants
    //********************************************************************
    /**
     * SiebCommunicationsToolbarTestObject is an internal class used in the Siebel proxy
     * 		hierarchy to represent a Siebel UI object representing a Communications Toolbar.
     */
	public static final String CLASSNAME = "SiebCommunicationsToolbar";
}
