/*
 * Wraps a rich editable text control under test so that each action is forwarded by name to a
 * proxy call inherited from FlexObjectTestObject. The constructors only hand their arguments to
 * the superclass: a mapped object with an optional container and index, an existing test object,
 * or a reference. Clicks and selections use invokeProxyWithGuiDelay, while setText and getText use
 * plain invokeProxy.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class SparkRichEditableTextTestObject extends FlexObjectTestObject {

    public SparkRichEditableTextTestObject(SpyMappedTestObject testObject, TestObject container, long index) {
        super(testObject, container, index);
    }

    public SparkRichEditableTextTestObject(SpyMappedTestObject testObject, TestObject container) {
        super(testObject, container);
    }

    public SparkRichEditableTextTestObject(SpyMappedTestObject testObject) {
        super(testObject);
    }

    public SparkRichEditableTextTestObject(TestObject testObject) {
        super(testObject);
    }

    public SparkRichEditableTextTestObject(TestObjectReference reference) {
        super(reference);
    }

    public void click(Subitem characterIndex) {
        // The descriptor string declares a single Subitem parameter, so it must stay in step with
        // the one-element argument array.
        invokeProxyWithGuiDelay("click", "(L.script.Subitem;)", new Object[]{characterIndex});
    }

    public void selectText(Subitem beginIndex, Subitem endIndex) {
        // The descriptor lists two Subitem parameters in the same order as the array: begin first,
        // then end.
        invokeProxyWithGuiDelay("selectText", "(L.script.Subitem;L.script.Subitem;)", new Object[]{beginIndex, endIndex});
    }

    public void setText(String text) {
        // Unlike the click and selection actions, this uses invokeProxy rather than the GUI-delay
        // variant.
        invokeProxy("setText", "(L.String;)", new Object[]{text});
    }

    public String getText() {
        // The cast lets a null result through, and throws ClassCastException if the proxy returns
        // anything other than a String.
        return (String)invokeProxy("getText");
    }
}
