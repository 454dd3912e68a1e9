/*
 * Wraps a browser frame on the test side and forwards each navigation request to its remote proxy
 * by method name. Every constructor passes its arguments straight to the superclass, which owns
 * the reference and parent handling. Each navigation method calls the inherited invokeProxy with
 * no added GUI delay and unboxes the Boolean the proxy sends back into a primitive boolean.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * A BrowserTestObject represents an actual html browser frame as a test
 * object.
 */
public class BrowserTestObject extends TopLevelTestObject implements
        IBrowserObject {
    /**
     * Construct a BrowserTestObject with the given SpyMappedTestObject.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            BrowserTestObject.
     */
    public BrowserTestObject(SpyMappedTestObject smto) {
        super(smto);
    }

    /**
     * Construct a BrowserTestObject with the given SpyMappedTestObject and
     * parent.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            BrowserTestObject.
     * @param parent The parent of the new TestObject.
     */
    public BrowserTestObject(SpyMappedTestObject smto, TestObject parent) {
        super(smto, parent);
    }

    /**
     * Construct a BrowserTestObject with the given SpyMappedTestObject,
     * parent, and flags.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            BrowserTestObject.
     * @param parent The parent of the new TestObject.
     * @param scriptCommandFlags A bitmask of script command flags for the
     *            TestObject.
     */
    public BrowserTestObject(SpyMappedTestObject smto, TestObject parent,
            long scriptCommandFlags) {
        super(smto, parent, scriptCommandFlags);
    }

    /**
     * Construct a BrowserTestObject that represents an existing test
     * object. If the reference cannot be resolved, an exception will be
     * thrown at runtime.
     */
    public BrowserTestObject(TestObjectReference testObjectReference) {
        super(testObjectReference);
    }

    /**
     * Construct a BrowserTestObject that represents an existing test
     * object. Its reference will be copied from the specified test object.
     * If the object has no reference or it can't be resolved, an exception
     * will be thrown at runtime.
     */
    public BrowserTestObject(TestObject testObject) {
        super(testObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IBrowserObject#back()
     */
    public boolean back() {
        // The proxy result is cast to Boolean and unboxed, so a null reply throws
        // NullPointerException and a non-Boolean reply throws ClassCastException; this invokeProxy
        // form sends only the method name.
        return ((Boolean) invokeProxy("back")).booleanValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IBrowserObject#forward()
     */
    public boolean forward() {
        // Same pattern as back: a name-only call whose Boolean result is unboxed.
        return ((Boolean) invokeProxy("forward")).booleanValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IBrowserObject#home()
     */
    public boolean home() {
        // Same name-only call and unboxing as back and forward.
        return ((Boolean) invokeProxy("home")).booleanValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bravoria.test.ft.object.interfaces.IBrowserObject#loadUrl(java.lang
     * .String, java.lang.String)
     */
    public boolean loadUrl(String url, String target) {
        // The descriptor lists two String parameters and a boolean (Z) return, so the proxy can
        // pick the two-argument loadUrl overload; url and target travel in that order in the
        // argument array.
        return ((Boolean) invokeProxy("loadUrl",
                "(Ljava.lang.String;Ljava.lang.String;)Z", new Object[] {
                        url, target })).booleanValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IBrowserObject#loadUrl(java.lang
     * .String)
     */
    public boolean loadUrl(String url) {
        // Uses the one-String descriptor, which selects the single-argument loadUrl on the proxy
        // rather than the two-argument form.
        return ((Boolean) invokeProxy("loadUrl", "(Ljava.lang.String;)Z",
                new Object[] { url })).booleanValue();
    }
}
