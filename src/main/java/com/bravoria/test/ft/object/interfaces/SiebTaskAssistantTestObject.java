package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents the runtime part of the SiebTaskAssistant object in the Siebel application.
 */
public class SiebTaskAssistantTestObject extends SiebTestObject {
	/**
	 * The Siebel class name of this test object.
	 */
	public final static String CLASSNAME					= "SiebTaskAssistant"; //$NON-NLS-1$

   	/**
	 * Constructor for SiebTaskAssistantTestObject.
	 * 
	 * @param f a map test object.
	 */
	public SiebTaskAssistantTestObject(SpyMappedTestObject f) {
		// The constructors pass straight to SiebTestObject; this class holds no state of its own.
		super(f);
	}
	/**
	 * Constructor for SiebTaskAssistantTestObject.
	 * 
	 * @param f a map test object.
	 * @param p the map test object's parent.
	 */
	public SiebTaskAssistantTestObject(SpyMappedTestObject f, TestObject p) {
		super(f, p);
	}

	/**
	 * Constructor for SiebTaskAssistantTestObject.
	 * 
	 * @param f a map test object.
	 * @param p the map test object's parent.
	 * @param l how long to keep trying to find a matching object.
	 */
	public SiebTaskAssistantTestObject(SpyMappedTestObject f, TestObject p, long l) {
		super(f, p, l);
	}
	
	/**
	 * Constructor for SiebTaskAssistantTestObject.
	 * 
	 * @param ref a test object reference.
	 */
	public SiebTaskAssistantTestObject(TestObjectReference ref) {
		super(ref);		
	}
	
	/**
	 * Constructor for SiebTaskAssistantTestObject.
	 * 
	 * @param ref a test object.
	 */
	public SiebTaskAssistantTestObject(TestObject ref) {
		super(ref);		
	}
	
	/**
	 * Starts the specified task assistant using its name or UI name.
	 * 
	 * @param name
	 */
	public void start(String name) {
		// A null name throws NullPointerException from the String copy before the task assistant
		// is started.
		this.invokeProxyWithGuiDelay("Start", "(L.String;)", new Object[] {new String(name)});
	}

	/**
	 * Invokes the Step operation for the named task step.
	 * 
	 * @param taskStep name of the task step
	 */
	public void step(String taskStep) {
		// The same rule applies to taskStep here and viewName below: null throws before the proxy
		// call.
		this.invokeProxyWithGuiDelay("Step", "(L.String;)", new Object[] {new String(taskStep)});
	}

	/**
	 * Invokes the StepView operation for the named view.
	 * 
	 * @param viewName name of the view to navigate to
	 */
	public void stepView(String viewName) {
		this.invokeProxyWithGuiDelay("StepView", "(L.String;)", new Object[] {new String(viewName)});
	}

	/**
	 * Closes the task assistant window.
	 */
	public void close() {
		// Uses the no-argument proxy form. Close, done and next send no arguments and discard any
		// result.
		this.invokeProxyWithGuiDelay("Close");
	}

	/**
	 * Performs the done operation on the task assistant.
	 */
	public void done() {
		this.invokeProxyWithGuiDelay("Done");
	}
	
	/**
	 * Performs the next operation on the task assistant.
	 */
	public void next() {
		this.invokeProxyWithGuiDelay("Next");
	}	

}
