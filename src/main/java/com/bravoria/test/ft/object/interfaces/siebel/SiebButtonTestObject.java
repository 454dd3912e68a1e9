package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The test object class for the SiebButton class.
 */
public class SiebButtonTestObject extends SiebTestObject {

    /**
     * The identifier for the SiebButton class.
     */
    public final static String CLASSNAME = "SiebButton";

    /**
     * Constructs a SiebButtonTestObject from the object wrapped by the
     * provided SpyMappedTestObject.
     *
     * @param mappedObject testobject definition for this test object
     */
    public SiebButtonTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    /**
     * Constructs a SiebButtonTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     */
    public SiebButtonTestObject(final SpyMappedTestObject mappedObject,
    final TestObject anchor) {
        super(mappedObject, anchor);
    }

    /**
     * Constructs a SiebButtonTestObject from the object wrapped by
     * the provided SpyMappedTestObject. Uses the supplied anchor
     * object to aid later automatic resolution of this test object
     * at runtime.
     *
     * @param mappedObject testobject definition for this test object
     * @param anchor the object held to reference this test object
     * @param scriptCommandFlags specify flag values
     */
    public SiebButtonTestObject(final SpyMappedTestObject   mappedObject,
                                final TestObject            anchor,
                                final long                  scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    /**
     * Constructs a SiebButtonTestObject from a test object reference.
     *
     * @param ref test object reference
     */
    public SiebButtonTestObject(final TestObjectReference ref) {
        super(ref);
    }

    /**
     * Copy constructor.
     *
     * @param obj SiebButtonTestObject to copy
     */
    public SiebButtonTestObject(final TestObject obj) {
        super(obj);
    }


    public void performAction() {
        invokeProxyWithGuiDelay("PerformAction");
    }
    
    /**
     * The Boolean is unboxed, so passing null throws NullPointerException. True sends "async" and
     * false sends "sync".
     */
    public void performAction(Boolean Asynchronous) {
    	String mode = "sync";
    	if (Asynchronous){
    		mode = "async";
    	}
        // This calls the same proxy method name as the no-argument overload; the one-String
        // signature selects the variant that takes a mode.
        invokeProxyWithGuiDelay("PerformAction",  "(L.String;)", new Object[] {mode});
    }

}
