package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/**
 * An object that represents Frame and TopLevel test objects.
 * 
 * @ft.spy com.bravoria.test.ft.object.interfaces.FrameTestObject
 */

public class TopLevelTestObject extends FrameTestObject implements ITopWindow {

/**
 * Constructor for TopLevelTestObject.
 * @param   proto A prototype.
 * @ft.hide
 */
public TopLevelTestObject(SpyMappedTestObject proto) {
	super(proto);
}

/**
 * Constructor for TopLevelTestObject.
 * @param proto a prototype object
 * @param parentObj the parent test object
 * @ft.hide
 */
public TopLevelTestObject(SpyMappedTestObject proto,TestObject parentObj) {
	super(proto,parentObj);
}

/**
 * Constructor for TopLevelTestObject.
 * @param proto a prototype object
 * @param parentObj the parent test object
 * @param index the index in the parent array, -1 for non-array
 * @ft.hide
 */
public TopLevelTestObject(SpyMappedTestObject proto,TestObject parentObj,long index) {
	super(proto,parentObj,index);
}

/**
 * Constructor for TopLevelTestObject.
 * @param ref the TestObjectReference
 * @ft.hide
 */
public TopLevelTestObject(TestObjectReference ref) {
	super(ref);
}

/**
 * Constructor for TopLevelTestObject.
 * @param testobj the test object to wrap
 * @ft.hide
 */
public TopLevelTestObject(TestObject testobj) {
    	super(testobj);
}

/**
 * Sends to the top window a set of event commands for processing.
 * @param     commands A string of event commands.
 * @ft.method
 */
public void inputKeys(java.lang.String commands) {
    // The commands string goes to the proxy as its only argument, under the
    // "(Ljava.lang.String;)V" signature.
    invokeProxyWithGuiDelay(INPUTKEYS_METHOD, "(Ljava.lang.String;)V", 
			    new Object[] {commands});
}

/**
 * Sends keystrokes to the top window.
 * @param     chars A string of characters. 
 * @ft.method
 */
public void inputChars(java.lang.String chars) {
    // Unlike inputKeys, the string is passed as plain characters under its own proxy method name.
    invokeProxyWithGuiDelay(INPUTCHARS_METHOD, "(Ljava.lang.String;)V", 
			    new Object[] {chars});
}


/**
 * Brings the top window to the front of the desktop.
 * @ft.method
 */
public void activate() {
    invokeProxyWithGuiDelay("activate");
}

/**
 * Closes the frame using its window menu.
 * 
 * @ft.method
 */
public void close() {
    try {
		// This repeats the inherited close, so a top window that is already gone ends the call
		// quietly instead of halting the script.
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
    // A null or non-Boolean result from the proxy throws here.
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
    // The arguments are sent under the "(II)V" signature, in width then height order.
    invokeProxyWithGuiDelay("resize", "(II)V", 
	new Object[] {new Integer(w), new Integer(h)});
}

/**
 * Moves a frame to the given coordinates.
 * @param p the new coordinates of the frame.
 * @ft.method
 */
public void move(Point p) {
    // The signature "(Ljava.awt.Point;)V" must match the type of the single Point in the argument
    // array.
    invokeProxyWithGuiDelay("move", "(Ljava.awt.Point;)V", new Object[] {p});
}

/**
 * @ft.method
 * @ft.add
 */
public void contextHelp() {
    // This takes no arguments and forwards the call to the proxy by name.
    invokeProxyWithGuiDelay("contextHelp");
}

/**
 * @ft.method
 * @ft.add
 */
public void clickDisabled() {
    // This takes no arguments and forwards the call to the proxy by name.
    invokeProxyWithGuiDelay("clickDisabled");
}

} // class
