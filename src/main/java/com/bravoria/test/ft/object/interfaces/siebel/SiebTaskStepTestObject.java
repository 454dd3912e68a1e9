package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for a Siebel task step. Each query method forwards to the proxy method of the same
 * name.
 */
public class SiebTaskStepTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebTaskStep";

	public SiebTaskStepTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebTaskStepTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebTaskStepTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
		
	public SiebTaskStepTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTaskStepTestObject(TestObject obj) {
		super(obj);
	}
	
	/**
	 * Returns the number of Task steps linked in a Task UI Pane IEView.
	 * @return the number of Task steps linked in the Task UI Pane IEView.
	 */
	public int getClassCount(String className)
	{
		// new String throws NullPointerException on a null className, so no proxy call is made for
		// null.
		Object [] args = new Object[] { new String(className) };
		Object obj = this.invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
		
		// Throws if the proxy returns null or anything other than an Integer.
		return ((Integer)obj).intValue();
	}

	/**
	 * Returns the repository name of the Task class specified index of a Task UI Pane IEView.
	 * @param className the class name of the requested Task 
	 * @param index the index of the Task
	 * @return the repository name of the Task step
	 */
	 public String getRepositoryNameByIndex(String className, int index)
	 {
		// The signature string lists the argument types in the same order as args: a String, then
		// an int.
		Object [] args = new Object[] { new String(className), new Integer(index) };
		Object obj = this.invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", args);
			 		 		
		// A null result from the proxy throws here rather than being returned as null.
		return ((String)obj).toString();		
	 }

	/**
	 * Returns the repository name of the Task class that corresponds with the UI name specified.
	 * @param className the class name of the requested Task 
	 * @param uIName the UI name of the Task 
	 * @return  the repository name of the Task step
	 */
	 public String getRepositoryName(String className, String uIName)
	 {
		Object [] args = new Object[] { new String(className), new String(uIName) };
		Object obj = this.invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", args);
			 		 		
		return ((String)obj).toString();		
	 }	



} /* SiebTaskStepTestObject */
