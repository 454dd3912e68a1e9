package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/**
 * An object that represents JFrame and TopLevel test objects.
 * 
 * @ft.spy com.bravoria.test.ft.object.interfaces.GuiTestObject
 */

public class FrameTestObject extends GuiTestObject implements IFrame {

/**
 * Constructor for FrameTestObject.
 * @param   proto A prototype.
 * @ft.hide
 */
public FrameTestObject(SpyMappedTestObject proto) {
	super(proto);
}

/**
 * Constructor for FrameTestObject.
 * @param proto a prototype object
 * @param parentObj the parent test object
 * @ft.hide
 */
public FrameTestObject(SpyMappedTestObject proto,TestObject parentObj) {
	super(proto,parentObj);
}

/**
 * Constructor for FrameTestObject.
 * @param proto a prototype object
 * @param parentObj the parent test object
 * @param index the index in the parent array, -1 for non-array
 * @ft.hide
 */
public FrameTestObject(SpyMappedTestObject proto,TestObject parentObj,long index) {
	super(proto,parentObj,index);
}

/**
 * Constructor for FrameTestObject.
 * @param ref the TestObjectReference
 * @ft.hide
 */
public FrameTestObject(TestObjectReference ref) {
	super(ref);
}

/**
 * Constructor for FrameTestObject.
 * @param testobj the test object to wrap
 * @ft.hide
 */
public FrameTestObject(TestObject testobj) {
    	super(testobj);
}

/**
 * Closes the frame using its window menu.
 * 
 * @ft.method
 */
public void close() {
    try {
		// A frame that disappears while it is being closed raises TargetGoneException, and that
		// counts as a completed close rather than an error.
		invokeProxyWithGuiDelay ("close");
	} catch (TargetGoneException exc) {
		// Normally, the script will halt on an exception.
		// However for Frames and TopLevel windows we just swallow the exception.
	}
}

/**
 * Maximize the frame using its window menu.
 * 
 * @ft.method
 */
public void maximize() {
    invokeProxyWithGuiDelay("maximize");
}

/**
 * Minimize the frame using its window menu.
 * 
 * @ft.method
 */
public void minimize() {
    invokeProxyWithGuiDelay("minimize");
}

/**
 * Restore the frame using its window menu.
 * 
 * @ft.method
 */
public void restore() {
    invokeProxyWithGuiDelay("restore");
}

/**
 * Gets whether the frame is iconified.
 * @return true if the frame is iconified.
 * @ft.method
 */
public boolean isIconified() {
    // The proxy must return a Boolean here, because a null or any other type makes the cast or the
    // unboxing throw.
    Boolean r = (Boolean) invokeProxyWithGuiDelay("isIconified");
    return r.booleanValue();
}

/**
 * Resizes a frame to the given size.
 * @param w the new frame width in pixels.
 * @param h the new frame height in pixels.
 * @ft.method
 */
public void resize(int w,int h) {
    // Each int is boxed into an Integer because the arguments travel as an Object array that
    // matches the "(II)" signature.
    invokeProxyWithGuiDelay("resize", "(II)", 
	new Object[] {new Integer(w), new Integer(h)});
}

/**
 * Moves a frame to the given coordinates.
 * @param p the new coordinates of the frame.
 * @ft.method
 */
public void move(Point p) {
    // The Point is passed in the argument array as it is, without being unpacked into x and y.
    invokeProxyWithGuiDelay("move", "(Ljava.awt.Point;)", new Object[] {p});
}

} // class
