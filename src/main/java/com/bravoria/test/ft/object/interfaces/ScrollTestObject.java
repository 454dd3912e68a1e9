/*
 * Adds scrolling actions to a GUI test object: absolute positioning on each axis, plus page and
 * line steps in four directions. Every method sends its request through the inherited
 * invokeProxyWithGuiDelay, so the object manager's delay always comes before the remote call and
 * nothing is returned. Constructors only delegate to GuiTestObject.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * A ScrollTestObject represents an actual scrollable object as a test object.
 */
public class ScrollTestObject extends GuiTestObject implements IScrollable {
    /**
     * Construct a ScrollTestObject with the given SpyMappedTestObject.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            ScrollTestObject.
     */
    public ScrollTestObject(SpyMappedTestObject smto) {
        super(smto);
    }

    /**
     * Construct a ScrollTestObject with the given SpyMappedTestObject and
     * parent.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            ScrollTestObject.
     * @param parent The parent of the new TestObject.
     */
    public ScrollTestObject(SpyMappedTestObject smto, TestObject parent) {
        super(smto, parent);
    }

    /**
     * Construct a ScrollTestObject with the given SpyMappedTestObject,
     * parent, and flags.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            ScrollTestObject.
     * @param parent The parent of the new TestObject.
     * @param scriptCommandFlags A bitmask of script command flags for the
     *            TestObject.
     */
    public ScrollTestObject(SpyMappedTestObject smto, TestObject parent,
            long scriptCommandFlags) {
        super(smto, parent, scriptCommandFlags);
    }

    /**
     * Construct a ScrollTestObject that represents an existing test object.
     * If the reference cannot be resolved, an exception will be thrown at
     * runtime.
     */
    public ScrollTestObject(TestObjectReference testObjectReference) {
        super(testObjectReference);
    }

    /**
     * Construct a ScrollTestObject that represents an existing test object.
     * Its reference will be copied from the specified test object. If the
     * object has no reference or it can't be resolved, an exception will be
     * thrown at runtime.
     */
    public ScrollTestObject(TestObject testObject) {
        super(testObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#hScrollTo(int)
     */
    public void hScrollTo(int number) {
        // The int is boxed into an Integer for the Object array, while the (I)V descriptor tells
        // the proxy the remote parameter is a primitive int with no result; for example, 40 is
        // sent as Integer 40 for the horizontal axis.
        invokeProxyWithGuiDelay("hScrollTo", "(I)V", //$NON-NLS-1$
                new Object[] { new Integer(number) });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#vScrollTo(int)
     */
    public void vScrollTo(int number) {
        // Vertical counterpart of hScrollTo, with the same descriptor and boxing.
        invokeProxyWithGuiDelay("vScrollTo", "(I)V", //$NON-NLS-1$
                new Object[] { new Integer(number) });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollPageUp()
     */
    public void scrollPageUp() {
        // Page and line steps take no arguments, so they use the name-only helper, which passes a
        // null descriptor and null arguments.
        invokeProxyWithGuiDelay("scrollPageUp");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollPageDown()
     */
    public void scrollPageDown() {
        // Page step in the opposite direction from scrollPageUp, sent by name only.
        invokeProxyWithGuiDelay("scrollPageDown");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollPageLeft()
     */
    public void scrollPageLeft() {
        // Horizontal page step, using the same delayed name-only call.
        invokeProxyWithGuiDelay("scrollPageLeft");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollPageRight()
     */
    public void scrollPageRight() {
        // Horizontal page step to the right, mirroring scrollPageLeft.
        invokeProxyWithGuiDelay("scrollPageRight");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollLineUp()
     */
    public void scrollLineUp() {
        // Line steps take the same form as page steps; only the remote method name differs.
        invokeProxyWithGuiDelay("scrollLineUp");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollLineDown()
     */
    public void scrollLineDown() {
        // Vertical line step down, sent by name only after the delay.
        invokeProxyWithGuiDelay("scrollLineDown");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollLineLeft()
     */
    public void scrollLineLeft() {
        // Horizontal line step, using the same delayed name-only path.
        invokeProxyWithGuiDelay("scrollLineLeft");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IScrollable#scrollLineRight()
     */
    public void scrollLineRight() {
        // Last of the four line steps, mirroring scrollLineLeft.
        invokeProxyWithGuiDelay("scrollLineRight");
    }
}
