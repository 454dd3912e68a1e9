/*
 * Controls a window as a GuiTestObject, forwarding close, maximize, minimize, restore, resize,
 * move, context help and the minimized check to the remote proxy by name. Every call goes through
 * invokeProxyWithGuiDelay, so ObjectManager.delayBeforeGuiAction runs before each one.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/**
 * FrameTestObject represents frames
 */
public class FrameTestObject extends GuiTestObject implements IFrame {

public FrameTestObject(SpyMappedTestObject smto) {
    super(smto);
}
public FrameTestObject(SpyMappedTestObject smto, TestObject parent) {
    super(smto, parent);
}
public FrameTestObject(SpyMappedTestObject smto, TestObject parent, long flags) {
    super(smto, parent, flags);
}
public
/**
     * Creates a FrameTestObject from a TestObjectReference.
     */
FrameTestObject(TestObjectReference tor) {
    super(tor);
}
public
/**
     * Creates a FrameTestObject corresponding to the anchor specified.
     */
FrameTestObject(TestObject anchor) {
    super(anchor);
}

/**
 * Closes the window.
 */
public void close() {
    try {
        // A TargetGoneException is caught and ignored, so the target vanishing while it closes
        // counts as success; any other exception still propagates.
        invokeProxyWithGuiDelay("close");
    } catch( TargetGoneException ex ) {
        //guess the close closed something...
    }
}
/**
 * maximizes the window.
 */
public void maximize() {
    invokeProxyWithGuiDelay("maximize");
}
/**
 * minimizes the window.
 */
public void minimize() {
    invokeProxyWithGuiDelay("minimize");
}
/**
 * Restore window to normal size after maximizing or minimizing
 */
public void restore() {
    invokeProxyWithGuiDelay("restore");
}
/**
 * Determines is the window is minimized
 */
public boolean isIconified() {
    // The result is cast to Boolean and unboxed, so a null reply throws NullPointerException.
    return ((Boolean)invokeProxyWithGuiDelay("isIconified")).booleanValue();
}
/**
 * resizes the window.
 * @param width The width of the rectangle  to which to resize the window.
 * @param height The height of the rectangle to which to resize the window.
 */
public void resize(int width, int height) {
    // Both ints are boxed for the Object array, matching the two int slots of the (II) signature.
    invokeProxyWithGuiDelay("resize", "(II)",
                            new Object[] {new Integer(width),
                            new Integer(height)});
}
/**
 * Move the window to a specified point.
 * @param newTopLeftPoint The point to which to move the top left corner of the window.
 */
public void move(Point newTopLeftPoint) {
    // The Point is passed to the proxy unchanged, in a one-element array.
    invokeProxyWithGuiDelay("move", "(L.Point;)",
                            new Object[] {newTopLeftPoint});
}
/**
 * Invokes the context help of the window.
 */
public void contextHelp() {
    invokeProxyWithGuiDelay("contextHelp");
}
}
