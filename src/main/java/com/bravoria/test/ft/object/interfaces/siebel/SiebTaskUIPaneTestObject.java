package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for a Siebel task UI pane. Every method is a single proxy call, with its arguments
 * copied into an Object array in the order the signature string lists them.
 */
public class SiebTaskUIPaneTestObject
		extends SiebTestObject
{

	public static final String CLASSNAME = "SiebTaskUIPane";

	public SiebTaskUIPaneTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SiebTaskUIPaneTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SiebTaskUIPaneTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}
	
	public SiebTaskUIPaneTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebTaskUIPaneTestObject(TestObject obj) {
		super(obj);
	}
	
/**
 * Gets the number of linked siebel Tasks in this IEView of a Task UI Pane.
 * @return the number of linked siebel Tasks.
 */
	public int getClassCount(String className)
	{
		Object [] args = new Object[] { new String(className) };
		Object obj = this.invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
		
		// Throws if the proxy result is null or not an Integer.
		return ((Integer)obj).intValue();
	}

/**
 * Gets the repository name of the Task class specified index in the current IEView of a Task UI Pane.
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
 * Start a Task
 * @param taskName the name of the Task to start
 * @param taskGroup the group of the Task
 */
	 public void start(String taskName, String taskGroup)
	 {
		// Both taskName and taskGroup must be non-null, since new String throws on null before the
		// task is started.
		Object [] args = new Object[] { new String(taskName), new String(taskGroup) };
		 // The proxy result is discarded, so start reports nothing back to the caller.
		 this.invokeProxyWithGuiDelay("Start", "(L.String;L.String;)", args);
	 }

/**
 * Closes all running Tasks.
 */
	 public void close(){
	 	
		// Takes no arguments, so no signature string is passed.
		this.invokeProxyWithGuiDelay("Close");
	 }


/**
 * Switch to InBox view
 */
 public void gotoInBox()
 {
 	this.invokeProxyWithGuiDelay("GotoInBox");
 }
 
/**
 * Gets the linked Task associated with the specified Task index.
 * @param taskIndex the index of the Task
 * @return the Task repository name of the Task.
 */
 public String getTaskByIndex(int taskIndex)
 {
 	// The int is boxed to Integer to match the "I" entry in the signature.
 	Object [] args = new Object[] { new Integer(taskIndex) };
 	Object obj = this.invokeProxyWithGuiDelay("GetTaskByIndex", "(I;)", args);
		 		 		
	// A null result throws here, so callers never get null back.
	return ((String)obj).toString();		
	
 }
/**
 * Gets the step associated with the specified step index.
 * @param stepIndex the index of the Step
 * @return the Step repository name of the step.
 */
 public String getStepByIndex(int stepIndex)
 {
 	Object [] args = new Object[] { new Integer(stepIndex) };
 	Object obj = this.invokeProxyWithGuiDelay("GetStepByIndex", "(I;)", args);
		 		 		
	return ((String)obj).toString();	
 } 






} /* SiebTaskUIPaneTestObject */
