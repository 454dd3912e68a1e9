package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for a Siebel task. It has the same getClassCount and repository-name lookups as the
 * task step object.
 */
public class SiebTaskTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebTask";

	public SiebTaskTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebTaskTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebTaskTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
		
	public SiebTaskTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTaskTestObject(TestObject obj) {
		super(obj);
	}

	/**
	 * Returns the number of Task linked in a Task UI Pane IEView.
	 * @return the number of Task linked in the Task UI Pane IEView.
	 */
	public int getClassCount(String className)
	{
		// A null className throws NullPointerException in new String before the proxy is called.
		Object [] args = new Object[] { new String(className) };
		Object obj = this.invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
		
		// Unboxing fails if the proxy returns null or a non-Integer.
		return ((Integer)obj).intValue();
	}

	/**
	 * Returns the repository name of the Task class specified index of a Task UI Pane IEView.
	 * @param className the class name of the requested Task 
	 * @param index the index of the Task
	 * @return the repository name of the Task
	 */
	 public String getRepositoryNameByIndex(String className, int index)
	 {
		Object [] args = new Object[] { new String(className), new Integer(index) };
		Object obj = this.invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", args);
			 		 		
		return ((String)obj).toString();		
	 }

	/**
	 * Returns the repository name of the Task class that corresponds with the UI name specified.
	 * @param className the class name of the requested Task 
	 * @param uIName the UI name of the Task 
	 * @return the repository name of the Task
	 */
	 public String getRepositoryName(String className, String uIName)
	 {
		Object [] args = new Object[] { new String(className), new String(uIName) };
		// Both names must be non-null. The signature declares two String arguments, matching args
		// in order.
		Object obj = this.invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", args);
			 		 		
		// Throws NullPointerException rather than returning null when no name comes back.
		return ((String)obj).toString();		
	 }	


} /* SiebTaskTestObject */
