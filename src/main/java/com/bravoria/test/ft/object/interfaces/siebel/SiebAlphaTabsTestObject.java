package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebAlphaTabs class.
*/
public class SiebAlphaTabsTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebAlphaTabs class.
     */
    public final static String CLASSNAME = "SiebAlphaTabs";

    /**
     * Constructs a SiebAlphaTabsTestObject from the object wrapped by the provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebAlphaTabsTestObject(final SpyMappedTestObject mappedObject) {
        // Every constructor passes its arguments unchanged to SiebTestObject; this class adds only
        // the proxy calls below.
        super(mappedObject);
    }

    /**
     * Constructs a SiebAlphaTabsTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebAlphaTabsTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebAlphaTabsTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebAlphaTabsTestObject(final SpyMappedTestObject   mappedObject,
    final TestObject anchor, final long  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebAlphaTabsTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebAlphaTabsTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebAlphaTabsTestObject to copy
     */
    public SiebAlphaTabsTestObject(final TestObject obj) {
        super(obj);
    }

    /**
     * The proxy method is named by a plain string, so it must match the proxy's method name
     * exactly. A misspelling is not caught when compiling and fails only when the call runs. No
     * arguments or signature are sent, so this selects the proxy's no-argument PerformAction.
     */
    public void performAction() {
        invokeProxyWithGuiDelay("PerformAction");
    }


}
