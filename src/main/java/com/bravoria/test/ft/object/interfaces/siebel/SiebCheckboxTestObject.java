package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebCheckbox class.
 */
public class SiebCheckboxTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebCheckbox class.
     */
    public final static String CLASSNAME = "SiebCheckbox";

    /**
     * Constructs a SiebCheckboxTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebCheckboxTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebCheckboxTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebCheckboxTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebCheckboxTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebCheckboxTestObject(final SpyMappedTestObject   mappedObject,
                                  final TestObject            anchor,
                                  final long                  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebCheckboxTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebCheckboxTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebCheckboxTestObject to copy
     */
    public SiebCheckboxTestObject(final TestObject obj) {
        super(obj);
    }

    /**
     * SetOn, SetOff and SetIndeterminate are separate proxy methods, not one setter that takes a
     * value.
     */
    public void setOn() {
        // This class keeps no checkbox state, so every call reaches the proxy, even when the box
        // is already in that state.
        invokeProxyWithGuiDelay("SetOn");
    }

    public void setOff() {
        invokeProxyWithGuiDelay("SetOff");
    }

    /**
     * KeyName is copied before sending, so a null value throws NullPointerException here and never
     * reaches the proxy.
     */
    public void processKey(String KeyName) {
      Object[] args = new Object[1];
      args[0] = new String(KeyName);
      invokeProxyWithGuiDelay("ProcessKey", "(L.String;)", args);
    }

    public void setIndeterminate() {
        invokeProxyWithGuiDelay("SetIndeterminate");
    }

}
