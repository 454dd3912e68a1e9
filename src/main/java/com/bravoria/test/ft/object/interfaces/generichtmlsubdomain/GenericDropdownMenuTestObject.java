/*
 * Wraps a generic dropdown menu under test by overriding click and hover from
 * GuiSubitemTestObject. Each override sends the given Subitem path by name through
 * invokeProxyWithGuiDelay. The constructors only forward a mapped object with an optional parent
 * and ordinal, an existing test object, or a reference.
 */
package com.bravoria.test.ft.object.interfaces.generichtmlsubdomain;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class GenericDropdownMenuTestObject extends GuiSubitemTestObject {

    public GenericDropdownMenuTestObject(SpyMappedTestObject testObject) {
        super(testObject);
    }

    public GenericDropdownMenuTestObject(SpyMappedTestObject testObject, TestObject parent) {
        super(testObject, parent);
    }

    public GenericDropdownMenuTestObject(SpyMappedTestObject testObject, TestObject parent, long ordinal) {
        super(testObject, parent, ordinal);
    }

    public GenericDropdownMenuTestObject(TestObjectReference reference) {
        super(reference);
    }

    public GenericDropdownMenuTestObject(TestObject testObject) {
        super(testObject);
    }

    @Override
    public void click(Subitem clickPath) {
        // The Subitem is sent as the only argument, and the descriptor string names its type so
        // the proxy call can be matched.
        invokeProxyWithGuiDelay("click", "(L.script.Subitem;)", new Object[]{clickPath});
    }

    @Override
    public void hover(Subitem itemPath) {
        // Same shape as click, but sends the hover action for the given item path.
        invokeProxyWithGuiDelay("hover", "(L.script.Subitem;)", new Object[]{itemPath});
    }
}
