package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * An object that represents a JInternalFrame test object.
 * 
 * @ft.spy com.bravoria.test.ft.object.interfaces.GuiTestObject
 */


public class InternalFrameTestObject extends FrameTestObject implements IInternalFrame {

/**
 * Constructor for InternalFrameTestObject.
 * @param   proto A prototype.
 * @ft.hide
 */
public InternalFrameTestObject(SpyMappedTestObject proto) {
	// All constructors pass straight through to FrameTestObject, so an internal frame inherits its
	// close, which ignores TargetGoneException.
	super(proto);
}

/**
 * Constructor for InternalFrameTestObject.
 * @param proto a prototype object
 * @param parentObj the parent test object
 * @ft.hide
 */
public InternalFrameTestObject(SpyMappedTestObject proto,TestObject parentObj) {
	super(proto,parentObj);
}

/**
 * Constructor for InternalFrameTestObject.
 * @param proto a prototype object
 * @param parentObj the parent test object
 * @param index the index in the parent array, -1 for non-array
 * @ft.hide
 */
public InternalFrameTestObject(SpyMappedTestObject proto,TestObject parentObj,long index) {
	super(proto,parentObj,index);
}

/**
 * Constructor for InternalFrameTestObject.
 * @param ref the TestObjectReference
 * @ft.hide
 */
public InternalFrameTestObject(TestObjectReference ref) {
	super(ref);
}

/**
 * Constructor for InternalFrameTestObject.
 * @param testobj the test object to wrap
 * @ft.hide
 */
public InternalFrameTestObject(TestObject testobj) {
    	super(testobj);
}

/**
 * Brings frame to front of desktop pane.
 * @ft.method
 * @ft.spy-replace JInternalFrameElement#toFront
 */
public void toFront() {
	// This forwards only the method name and no arguments, so the proxy decides which desktop pane
	// the frame is raised within.
	invokeProxyWithGuiDelay("toFront");
}

} // class
