package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebCalculator class.
 */
public class SiebCalculatorTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebCalculator class.
     */
    public final static String CLASSNAME = "SiebCalculator";

    /**
     * Constructs a SiebCalculatorTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebCalculatorTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebCalculatorTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebCalculatorTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebCalculatorTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebCalculatorTestObject(final SpyMappedTestObject   mappedObject,
                                    final TestObject            anchor,
                                    final long  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebCalculatorTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebCalculatorTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebCalculatorTestObject to copy
     */
    public SiebCalculatorTestObject(final TestObject obj) {
        super(obj);
    }

    /**
     * Copying into a new String means a null text throws NullPointerException before the proxy is
     * called.
     */
    public void setText(String text) {
      Object[] args = new Object[1];
      args[0] = new String(text);
      invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
    }

    public void openPopup() {
        invokeProxyWithGuiDelay("OpenPopup");
    }

    /**
     * PerformAction and PerformActions are separate proxy methods that both take one String. Only
     * the method name tells them apart, not the signature.
     */
    public void performAction(String key) {
      Object[] args = new Object[1];
      args[0] = new String(key);
      invokeProxyWithGuiDelay("PerformAction", "(L.String;)", args);
    }

    public void performActions(String keys) {
      Object[] args = new Object[1];
      args[0] = new String(keys);
      invokeProxyWithGuiDelay("PerformActions", "(L.String;)", args);
    }

    /**
     * KeyName is forwarded unchanged as a String with no check against a list of keys; a null
     * value throws on the copy.
     */
    public void processKey(String KeyName) {
      Object[] args = new Object[1];
      args[0] = new String(KeyName);
      invokeProxyWithGuiDelay("ProcessKey", "(L.String;)", args);
    }

}
