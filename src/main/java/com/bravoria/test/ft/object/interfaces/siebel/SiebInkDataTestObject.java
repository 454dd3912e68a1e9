package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebInkData class.
 */
public class SiebInkDataTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebInkData class.
     */
    public final static String CLASSNAME = "SiebInkData";

    /**
     * Constructs a SiebInkDataTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebInkDataTestObject(final SpyMappedTestObject mappedObject) {
        // This class adds no methods of its own. All behaviour comes from SiebTestObject, and
        // every constructor passes its arguments through unchanged.
        super(mappedObject);
    }

    /**
     * Constructs a SiebInkDataTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebInkDataTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebInkDataTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebInkDataTestObject(final SpyMappedTestObject   mappedObject,
    final TestObject anchor, final long  scriptCommandFlags) {
        // scriptCommandFlags is forwarded untouched; this class reads none of its bits.
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebInkDataTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebInkDataTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebInkDataTestObject to copy
     */
    public SiebInkDataTestObject(final TestObject obj) {
        super(obj);
    }

}
