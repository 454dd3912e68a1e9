/*
 * Controls a window that also has subitems, sending close, maximize, minimize, restore, resize,
 * move and context help to the remote proxy by name. Each call goes through
 * invokeProxyWithGuiDelay, so it waits for the GUI delay first. Subitem handling comes from
 * GuiSubitemTestObject, and no state of its own is kept.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/**
 * FrameSubitemTestObject represents frame windows that have subitems
 */
public class FrameSubitemTestObject extends GuiSubitemTestObject implements IFrame {
public FrameSubitemTestObject(SpyMappedTestObject smto) {
    super(smto);
}
public FrameSubitemTestObject(SpyMappedTestObject smto, TestObject parent) {
    super(smto, parent);
}
public FrameSubitemTestObject(SpyMappedTestObject smto, TestObject parent, long flags) {
    super(smto, parent, flags);
}
public
/**
     * Creates a FrameSubitemTestObject from a TestObjectReference.
     */
FrameSubitemTestObject(TestObjectReference tor) {
    super(tor);
}
public
/**
     * Creates a FrameSubitemTestObject corresponding to the anchor specified.
     */
FrameSubitemTestObject(TestObject anchor) {
    super(anchor);
}

/**
 * Closes the window.
 */
public void close() {
    try {
        // A TargetGoneException is swallowed, so close returns normally when the target disappears
        // during the call, which closing a window can cause.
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
    // This call also goes through the GUI delay even though it only reads state; a null or
    // non-Boolean reply fails on the cast or the unboxing.
    return ((Boolean)invokeProxyWithGuiDelay("isIconified")).booleanValue();
}
/**
 * resizes the window.
 * @param width The width of the rectangle  to which to resize the window.
 * @param height The height of the rectangle to which to resize the window.
 */
public void resize(int width, int height) {
    // Width and height are boxed as Integers; the (II) signature marks both slots as int, in
    // width, height order.
    invokeProxyWithGuiDelay("resize", "(II)",
                            new Object[] {new Integer(width),
                            new Integer(height)});
}
/**
 * Move the window to a specified point.
 * @param newTopLeftPoint The point to which to move the top left corner of the window.
 */
public void move(Point newTopLeftPoint) {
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
