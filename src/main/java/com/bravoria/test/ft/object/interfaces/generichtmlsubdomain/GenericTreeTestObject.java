/*
 * Wraps a generic tree under test. Clicking, expanding and collapsing a single node take a Subitem
 * path, while expanding or collapsing every node takes no argument. All actions go by name through
 * invokeProxyWithGuiDelay, and the constructors only forward their arguments to
 * GuiSubitemTestObject.
 */
package com.bravoria.test.ft.object.interfaces.generichtmlsubdomain;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class GenericTreeTestObject extends GuiSubitemTestObject {

    public GenericTreeTestObject(SpyMappedTestObject testObject) {
        super(testObject);
    }

    public GenericTreeTestObject(SpyMappedTestObject testObject, TestObject parent) {
        super(testObject, parent);
    }

    public GenericTreeTestObject(SpyMappedTestObject testObject, TestObject parent, long ordinal) {
        super(testObject, parent, ordinal);
    }

    public GenericTreeTestObject(TestObjectReference reference) {
        super(reference);
    }

    public GenericTreeTestObject(TestObject testObject) {
        super(testObject);
    }

    @Override
    public void click(Subitem nodePath) {
        // The override sends the node path as the single argument, with a matching one-parameter
        // descriptor.
        invokeProxyWithGuiDelay("click", "(L.script.Subitem;)", new Object[]{nodePath});
    }

    public void expand(Subitem itemPath) {
        // Expands only the node named by the path; expandAllNodes covers the whole tree.
        invokeProxyWithGuiDelay("expand", "(L.script.Subitem;)", new Object[]{itemPath});
    }

    public void collapse(Subitem nodePath) {
        // Collapses only the node named by the path, using the same descriptor as click and
        // expand.
        invokeProxyWithGuiDelay("collapse", "(L.script.Subitem;)", new Object[]{nodePath});
    }

    public void collapseAllNodes() {
        // Whole-tree actions pass only the method name, with no descriptor or argument array.
        invokeProxyWithGuiDelay("collapseAllNodes");
    }

    public void expandAllNodes() {
        invokeProxyWithGuiDelay("expandAllNodes");
    }
}
