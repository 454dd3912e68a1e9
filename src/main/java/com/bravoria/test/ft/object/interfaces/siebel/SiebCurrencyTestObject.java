package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebCurrency class.
 */
public class SiebCurrencyTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebCurrency class.
     */
    public final static String CLASSNAME = "SiebCurrency";

    /**
     * Constructs a SiebCurrencyTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebCurrencyTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebCurrencyTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebCurrencyTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebCurrencyTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebCurrencyTestObject(final SpyMappedTestObject   mappedObject,
                                  final TestObject            anchor,
                                  final long                  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebCurrencyTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebCurrencyTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebCurrencyTestObject to copy
     */
    public SiebCurrencyTestObject(final TestObject obj) {
        super(obj);
    }

    public void setText(String Text) {
        Object[] args = new Object[1];
        // Unlike the other String arguments, Text is stored as given without a copy, so a null
        // value reaches the proxy instead of throwing here.
        args[0] = Text;
        invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
    }

    /**
     * OpenPopup and ClosePopup are separate no-argument proxy calls; this class keeps no popup
     * state.
     */
    public void openPopup() {
        invokeProxyWithGuiDelay("OpenPopup");
    }

    public void closePopup() {
        invokeProxyWithGuiDelay("ClosePopup");
    }

    /**
     * The count is unboxed from the proxy result; a null result throws NullPointerException rather
     * than giving 0.
     */
    public int getClassCount(String className) {
        Object[] args = new Object[1];
        args[0] = new String(className);
        Object result = invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
        return (Integer) result;
    }

    /**
     * The argument order must follow "(L.String;I;)": the class name first, then the index boxed
     * as Integer.
     */
    public String getRepositoryNameByIndex(String className, int index) {
        Object[] args = new Object[2];
        args[0] = new String(className);
        args[1] = new Integer(index);
        Object result = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", args);
        return (((String)result).toString());
    }

    /**
     * KeyName is copied before sending, so a null value throws NullPointerException here.
     */
    public void processKey(String KeyName) {
      Object[] args = new Object[1];
      args[0] = new String(KeyName);
      invokeProxyWithGuiDelay("ProcessKey", "(L.String;)", args);
    }

}
