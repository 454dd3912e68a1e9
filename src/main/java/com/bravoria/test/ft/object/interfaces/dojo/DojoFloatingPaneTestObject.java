/*
 * Wraps a floating pane as a top-level test object. Every constructor passes its arguments
 * straight to the parent class. The one action, select, forwards its string to the proxy and waits
 * out the GUI delay.
 */
package com.bravoria.test.ft.object.interfaces.dojo;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TopLevelTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class DojoFloatingPaneTestObject extends TopLevelTestObject {

    public DojoFloatingPaneTestObject(SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    public DojoFloatingPaneTestObject(SpyMappedTestObject mappedObject, TestObject index) {
        super(mappedObject, index);
    }

    public DojoFloatingPaneTestObject(SpyMappedTestObject mappedObject, TestObject index, long defaultScriptCommandFlags) {
        super(mappedObject, index, defaultScriptCommandFlags);
    }

    public DojoFloatingPaneTestObject(TestObjectReference ref) {
        super(ref);
    }

    public DojoFloatingPaneTestObject(TestObject o) {
        super(o);   
    }
    
    /**
     * The signature string must match the argument array: one String parameter, matching the
     * single element passed.
     */
    public void select(String mechanism) {
        this.invokeProxyWithGuiDelay("select", "(L.String;)V", new Object[] { mechanism});
    }
}
