package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Applet-level proxy. Each method forwards a named command through invokeProxyWithGuiDelay and
 * casts the reply to the expected type.
 */
public class SiebAppletTestObject extends SiebTestObject {

	/** Creates a SiebAppletTestObject using an existing SpyMappedTestObject
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebAppletTestObject(SpyMappedTestObject obj)
	{
		super(obj);
	}


	/** Creates a SiebAppletTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level
	 */
	public SiebAppletTestObject(SpyMappedTestObject mappedObj, TestObject testObj)
	{
		super(mappedObj, testObj);
	}


	/** Creates a SiebAppletTestObject using an existing SpyMappedTestObject
	 *		and an existing TestObject as the base TestObjects at the 
	 *		Siebel class level, with a retry timeout
	 */
	public SiebAppletTestObject(SpyMappedTestObject mappedObj, TestObject testObj, long retryTimeout)
	{
		super(mappedObj, testObj, retryTimeout);
	}


	/** Creates a SiebAppletTestObject using an existing TestObjectReference 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebAppletTestObject(TestObjectReference testObjRef)
	{
		super(testObjRef);
	}


	/** Creates a SiebAppletTestObject using an existing TestObject 
	 *		as the base TestObject at the Siebel class level
	 */
	public SiebAppletTestObject(TestObject testObj)
	{
		super(testObj);
	}


	/**
	 * Get the name of the active control.
	 * Parameter = none
	 * Return    = string - control name
	 * Notes:  The name that will be returned is the repository name of the active control.
	 */
	public String getActiveControlName() {
		// A null reply throws NullPointerException, and a reply that is not a String throws
		// ClassCastException.
		return ((String) invokeProxyWithGuiDelay("GetActiveControlName")).toString();
	}


	/**
	 * Get control repository name by class name and index.
	 * Parameter = string - internal name of the class
	 * 			 = integer - index
	 * Return    = string - repository name of the control
	 */
	public String getRepositoryNameByIndex(String classInternalName, int index) {
		// The signature string lists argument types in array order, String then int. Change both
		// together or neither.
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryNameByIndex", 
				"(L.String;I;)", 
				new Object[] {new String(classInternalName), new Integer(index)});
		return ((String)o).toString();
	}


	/**
	 * Return control repository name
	 * Parameter = string - control internal name
	 *		 	 = string - class internal name
	 * Return    = string - repository name of the control
	 */
	public String getRepositoryName(String ctrlInternalName, String classInternalName) {
		Object o = invokeProxyWithGuiDelay(
				"GetRepositoryName", 
				"(L.String;L.String;)", 
				new Object[] {new String(ctrlInternalName), new String(classInternalName)});
		return ((String)o).toString();
	}


	/**
	 * Checks if a given control exists in the current applet.
	 * Parameter = string - control internal name
	 * Return    = boolean - true if control exists 
	 */
	public boolean isControlExists(String ctrlInternalName) {
		// new String(ctrlInternalName) throws NullPointerException for a null name, so the proxy
		// is never called with null.
		Object o = invokeProxyWithGuiDelay(
				"IsControlExists", 
				"(L.String;)", 
				new Object[] {new String(ctrlInternalName)});
		// A null reply throws NullPointerException on unboxing rather than returning false.
		return ((Boolean)o).booleanValue();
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
		return ((Integer)o).intValue();
	}


	/**
	 * Returns the control by the repository name.
	 * Parameter = string - control repository name
	 * Return    = SiebTestObject - the control
	 */
	public SiebTestObject getControl(String ctrlRepositoryName) 
	{
		// The cast accepts null, so a missing child comes back as null. A child of another
		// TestObject type throws ClassCastException.
		return (SiebTestObject) getChildOfName(this, ctrlRepositoryName);
	}

 
	/**
	 * Returns a dictionary of the controls of the applet.
	 * Parameter = none
	 * Return    = SiebTestObjectDictionary - a hash table of the controls
	 */
	public SiebTestObjectDictionary getControls() 
	{
		// Keys are each child's RepositoryName property, so two children with the same name share
		// one key.
		return (SiebTestObjectDictionary.createDictionary(this.getChildren(this)));
	}

 
	/**
	 * SiebAppletTestObject is an internal class used in the Siebel proxy
	 * hierarchy to represent a Siebel applet in an HTML interface.
	 */
	public static final String CLASSNAME = "SiebApplet";
}
