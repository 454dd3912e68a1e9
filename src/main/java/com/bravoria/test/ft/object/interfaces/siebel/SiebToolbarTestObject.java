package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for a Siebel toolbar. Items are named either by repository name or by UI name, and
 * getRepositoryName and getUIName convert between the two.
 */
public class SiebToolbarTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebToolbar";

	public SiebToolbarTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebToolbarTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebToolbarTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
		
	public SiebToolbarTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebToolbarTestObject(TestObject obj) {
		super(obj);
	}

	


/**
	 * The action associated with the toolbar control specified is selected.
	 * @param itemName the repository name of the toolbar item
	 */
	public void performAction(String itemName)
	{
		// A null itemName throws in new String before the action is attempted.
		Object [] args = new Object[] { new String(itemName) };
		this.invokeProxyWithGuiDelay("PerformAction", "(L.String;)", args);
	}



/**
	 * Determines if toolbar control exists.
	 * @param itemRepositoryName the repository name of the object on the toolbar to check
	 * @return <code>true</code> if the toolbar item exists.
	 */
	public boolean isControlExists(String itemRepositoryName)
	{
		Object [] args = new Object[] { new String(itemRepositoryName) };
		Object obj = this.invokeProxyWithGuiDelay("IsControlExists", "(L.String;)", args);
		
		// A null or non-Boolean result throws rather than reading as false.
		return ((Boolean)obj).booleanValue();
	}


/**
	 * Returns the repository name of the Nth object on the toolbar where 0 is the first object.
	 * @param index the index of the toolbar item
	 * @return the repository name of the toolbar item
	 */
	 public String getRepositoryNameByIndex(int index){
	 		
		
	 	// Zero-based, as described above: index 0 is the first toolbar object.
	 	Object [] args = new Object[] { new Integer(index) };
		Object obj = this.invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(I;)", args);
			 		 		
		// A null result throws NullPointerException, so this never returns null.
		return ((String)obj).toString();			 		
	 }

	
/**
	 * Returns the repository name of the toolbar control item that corresponds 
	 * with the specified UI name.
	 * @param itemUIName the UI name of the toolbar item to check
 	 * @return the repository name of the toolbar item
	 */
	 public String getRepositoryName(String itemUIName){
	 		
		
	 	Object [] args = new Object[] { new String(itemUIName) };
	 	// The lookup is by UI name. A null itemUIName throws before the proxy call.
	 	Object obj = this.invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;)", args);
	 		 		
		return ((String)obj).toString();	 		 		
			 		 		
	 }


/**
 * Returns the UI name of the toolbar control item that corresponds with the specified repository name.
 * @param itemRepositoryName the repository name of the toolbar item to check
 * @return the UI name of the toolbar item
 */
	 public String getUIName(String itemRepositoryName){
	 
	 	Object [] args = new Object[] { new String(itemRepositoryName) };
	 	Object obj = this.invokeProxyWithGuiDelay("GetUIName", "(L.String;)", args);
	 		 		
		return ((String)obj).toString();	 		 		
			
	 }

	
/**
	 * Returned a true when the specified button is clickable.
	 * @param itemRepositoryName the repository name of the toolbar item to check
	 * @return <code>true</code> when the for the specified button is enabled
	 */	
	 public boolean isControlEnabled(String itemRepositoryName)
	{
		Object [] args = new Object[] { new String(itemRepositoryName) };
		// The item is named by repository name, not UI name, as with isControlExists.
		Object obj = this.invokeProxyWithGuiDelay("IsControlEnabled", "(L.String;)", args);
		
		return ((Boolean)obj).booleanValue();
	}


} /* SiebToolbarTestObject */
